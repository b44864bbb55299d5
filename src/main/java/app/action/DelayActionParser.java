/*
 * Builds a DelayConfig from a JSON action that holds do, actionid and duration, copying type, key,
 * value and a numeric duration; any JSONException gives null.
 */
package app.action;

import app.push2.BaseConfig;
import app.push2.DelayConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class DelayActionParser implements ActionParser {
    @Override
    public BaseConfig parse(JSONObject jsonObject) {
        try {
            // The type key is not among the checked keys, so if it is absent getString throws and
            // the method returns null.
            if (jsonObject.has("do")
                    && jsonObject.has("actionid") && jsonObject.has("duration")) {
                DelayConfig actionSettings = new DelayConfig();
                actionSettings.setType(jsonObject.getString("type"));
                actionSettings.setKey(jsonObject.getString("actionid"));
                actionSettings.setValue(jsonObject.getString("do"));
                if (jsonObject.has("duration")) {
                    // A duration that is not decimal long text throws NumberFormatException, which
                    // passes out of this method.
                    actionSettings.setDuration(Long.valueOf(jsonObject.getString("duration")));
                }
                return actionSettings;
            }
        } catch (JSONException e) {
        }
        return null;
    }
}
