/*
 * Notification display options layered on the base config: channel, group, icon, sound, color,
 * priority, badge count and several display flags. Most flags start true, while category and style
 * start as "Default". The setters store values as given, without range or format checks.
 */
package app.push2;

/**
 * 通知配置
 */
public class NotificationConfig extends BaseConfig {
    // 通知ID
    private String channelId;
    // 通知分组
    private String group;
    // 通知优先级
    private int priority;
    // 通知图标
    private String icon;
    // 通知声音
    private String sound;
    // 通知是否自动取消
    private boolean autoCancel = true;
    // 通知是否显示时间
    private boolean showWhen = true;
    // 通知是否持续显示
    private boolean sticky = true;
    // 通知是否静音
    private boolean silent = true;
    private boolean enabled2 = true;
    private int importance = 0;
    // 应用图标数量
    private int badgeCount = 0;
    /**
     * Unlike most of the other flags, lights and ongoing start as false.
     */
    private boolean lights;
    private boolean ongoing;
    // 通知的颜色
    private String color;
    // 通知的类别
    private String category = "Default";
    // 通知的样式
    private String style = "Default";
    
    /**
     * Starts at 3. setMaxRetries accepts any int, including zero or a negative value.
     */
    private int maxRetries = 3;
    
    public void setMaxRetries(int count) { maxRetries = count; }
    
    /**
     * The priority is stored as given, with no range enforced.
     */
    public void setPriority(int p) { priority = p; }
    public void setShowWhen(boolean v) { showWhen = v; }
    public void setCategory(String c) { category = c; }
    public void setOngoing(boolean o) { ongoing = o; }
    public void setIcon(String icon) { this.icon = icon; }
    public void setLights(boolean lights) { this.lights = lights; }
    public void setChannelId(String id) { channelId = id; }
    public void setAutoCancel(boolean auto) { autoCancel = auto; }
    public void setGroup(String group) { this.group = group; }
    public void setColor(String color) { this.color = color; }
    public void setSticky(boolean sticky) { this.sticky = sticky; }
    public void setSound(String sound) { this.sound = sound; }
    public void setStyle(String style) { this.style = style; }
}
