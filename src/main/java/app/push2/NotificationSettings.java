/*
 * Notification sound and display options: a ringtone name plus vibrate and badge flags, both false
 * by default.
 */
package app.push2;

public class NotificationSettings extends BaseConfig {
    private String ringtone;
    private boolean vibrate;
    private boolean badge;
    
    public void setRingtone(String v) { ringtone = v; }
    public void setVibrate(boolean v) { vibrate = v; }
    public void setBadge(boolean v) { badge = v; }
}
