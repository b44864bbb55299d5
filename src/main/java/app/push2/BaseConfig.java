/*
 * Common base for the push config types: a type, key and value string, plus an enabled flag that
 * starts true. All four are written only through the setters below.
 */
package app.push2;

/**
 * 基础配置
 */
public class BaseConfig {
    // 配置类型
    private String type;
    // 配置的值
    private String value;
    // 配置的key
    private String key;
    // 配置是否启用
    private boolean enabled = true;
    
    public void setKey(String key) { this.key = key; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setValue(String value) { this.value = value; }
    public void setType(String type) { this.type = type; }
}
