package app.action;

import app.push2.BaseConfig;
import app.push2.TokenCache;

import org.json.JSONObject;

public class TerminateTaskParser implements ActionParser {
    @Override
    public BaseConfig parse(JSONObject jsonObject) {
        try {
            // "force" is optional; optBoolean makes a missing value false.
            if (jsonObject.has("do")
                    && jsonObject.has("actionid")
                    && jsonObject.has("taskid")) {
                TokenCache actionSettings = new TokenCache();
                actionSettings.setType("terminatetask");
                actionSettings.setKey(jsonObject.getString("actionid"));
                actionSettings.setValue(jsonObject.getString("do"));
                // The "taskid" value is stored as the token.
                actionSettings.setToken(jsonObject.getString("taskid"));
                actionSettings.setCached(jsonObject.optBoolean("force"));
                return actionSettings;
            }
        } catch (Exception exception) {
        }
        return null;
    }
}
