/*
 * Builds an ActionConfig typed startmyactivity that carries a uri and a do_failed fallback besides
 * the key and value; incomplete or failing input gives null.
 */
package app.action;

import android.text.TextUtils;

import app.push2.ActionConfig;
import app.push2.BaseConfig;

import org.json.JSONObject;

public class StartActivityParser implements ActionParser {
    @Override
    public BaseConfig parse(JSONObject jsonObject) {
        try {
            // All five keys must be present; type is required even though its value is never used,
            // since the type is fixed below.
            if (jsonObject.has("do")
                    && jsonObject.has("actionid")
                    && jsonObject.has("type")
                    && jsonObject.has("uri")
                    && jsonObject.has("do_failed")) {
                String uri = jsonObject.optString("uri");
                // A uri that is present but empty still yields null.
                if (!TextUtils.isEmpty(uri)) {
                    ActionConfig actionSettings = new ActionConfig();
                    actionSettings.setType("startmyactivity");
                    actionSettings.setKey(jsonObject.getString("actionid"));
                    actionSettings.setValue(jsonObject.getString("do"));
                    actionSettings.setUri(uri);
                    actionSettings.setDoFailed(jsonObject.optString("do_failed"));
                    return actionSettings;
                }
            }
        } catch (Exception exception) {
        }
        return null;
    }
}
