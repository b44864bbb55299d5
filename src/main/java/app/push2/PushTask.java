/*
 * Holds one push task: its ids, app key, extras map, config list, priority and payload bytes.
 * parseFromJson reads the ids from a JSON object and copies them in only when the appid matches
 * CodecKey.APP_ID. On that path it fills a missing or empty app key from CodecKey.APP_KEY and sets
 * status to 1. All other fields are set directly through their setters.
 */
package app.push2;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import push.CodecKey;

public class PushTask {
    private int status;
    private String appId;
    // 消息id
    private String messageId;
    // 任务ID
    private String taskId;
    // 推送ID（JSON 中的 "id"）
    private String pushId;
    private String appKey;
    private Map<String, String> extras;
    private List<BaseConfig> configs;
    private int priority;
    private boolean online = false;
    private boolean offline = false;
    // 是否使用CDN
    private boolean cdnType = false;
    private byte[] payload;
    
    public String getAppKey() { return appKey; }
    public Map<String, String> getExtras() { return extras; }
    public int getPriority() { return priority; }
    
    // 只有 appid 与本应用一致时才填充字段
    public void parseFromJson(JSONObject json) throws JSONException {
        // getString throws JSONException when a key is absent, so id, appid, messageid and taskid
        // are all required. A missing one stops parsing before any field is set.
        String pushId = json.getString("id");
        String appId = json.getString("appid");
        String messageId = json.getString("messageid");
        String taskId = json.getString("taskid");
        // appkey is optional and stays null when the JSON has no such key.
        String appKey = null;
        if (json.has("appkey")) {
            appKey = json.getString("appkey");
        }
        if (appId != null && pushId != null && messageId != null && taskId != null) {
            // Any other appid leaves this object unchanged, and no error is raised.
            if (appId.equals(CodecKey.APP_ID)) {
                setAppId(appId);
                setMessageId(messageId);
                setTaskId(taskId);
                setPushId(pushId);
                // This covers both a missing appkey (null) and an empty string.
                if (TextUtils.isEmpty(appKey)) {
                    appKey = CodecKey.APP_KEY;
                }
                setAppKey(appKey);
                // Status becomes 1 only on this matching path. Otherwise it keeps its prior value,
                // which is 0 for a new object.
                setStatus(1);
                // cdnType is optional. When it is absent, the previous value remains, which is
                // false by default.
                if (json.has("cdnType")) {
                    setCdnType(json.getBoolean("cdnType"));
                }
            }
        }
    }
    
    public void setCdnType(boolean cdn) { cdnType = cdn; }
    public void setPayload(byte[] data) { payload = data; }
    public String getAppId() { return appId; }
    public String getMessageId() { return messageId; }
    public boolean isCdnType() { return cdnType; }
    public void setAppId(String id) { appId = id; }
    public void setMessageId(String id) { messageId = id; }
    public String getTaskId() { return taskId; }
    public void setAppKey(String key) { appKey = key; }
    public void setPushId(String id) { pushId = id; }
    public void setConfigs(List<BaseConfig> list) { configs = list; }
    public void setStatus(int s) { status = s; }
    public void setExtras(Map<String, String> map) { extras = map; }
    public void setTaskId(String id) { taskId = id; }
    public void setPriority(int p) { priority = p; }
}
