/*
 * Adds a URI and a doFailed string to the base config fields.
 */
package app.push2;

public class ActionConfig extends BaseConfig {
    private String doFailed;
    private String uri;
    
    public void setUri(String uri) { this.uri = uri; }
    public void setDoFailed(String doFailed) { this.doFailed = doFailed; }
}
