/*
 * Config that holds one content string, set through setKey.
 */
package app.push2;

public class ContentSettings extends BaseConfig {
    private String content;
    
    /**
     * Stores the argument in content, so the key field inherited from BaseConfig is left
     * untouched.
     */
    @Override
    public void setKey(String k) { content = k; }
}
