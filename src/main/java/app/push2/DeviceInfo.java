/*
 * Device details carried as a config. Token, id and platform start as empty strings rather than
 * null. debugMode is a text value that starts as "false".
 */
package app.push2;

public class DeviceInfo extends BaseConfig {
    private String deviceToken = "";
    private String deviceId = "";
    private String platform = "";
    private String debugMode = "false";
    
    public void setDeviceToken(String v) { deviceToken = v; }
    public void setDebugMode(String v) { debugMode = v; }
    public void setPlatform(String v) { platform = v; }
    public void setDeviceId(String v) { deviceId = v; }
}
