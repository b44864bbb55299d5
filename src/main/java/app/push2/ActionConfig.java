package app.push2;

/**
 * Also inherits type, value, key and enabled from BaseConfig.
 */
public class ActionConfig extends BaseConfig {
    private String label;
    private String action;
    
    public void setAction(String a) { action = a; }
    public void setLabel(String l) { label = l; }
}
