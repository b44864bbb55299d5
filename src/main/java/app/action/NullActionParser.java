/*
 * Produces a BaseConfig typed null that carries only the actionid as its key; no value is set, and
 * a missing actionid yields null.
 */
package app.action;

import app.push2.BaseConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class NullActionParser implements ActionParser {
    @Override
    public BaseConfig parse(JSONObject jsonObject) {
        try {
            BaseConfig actionSettings = new BaseConfig();
            actionSettings.setType("null");
            actionSettings.setKey(jsonObject.getString("actionid"));
            return actionSettings;
        } catch (JSONException e) {
            return null;
        }
    }
}
