/*
 * Link message config that carries a URL, a title and a body alongside the base config fields.
 */
package app.push2;

public class LinkMessage extends BaseConfig {
    private String url;
    private String body;
    private String title;
    
    public void setUrl(String url) { this.url = url; }
    public void setBody(String b) { body = b; }
    public void setTitle(String t) { title = t; }
}
