/*
 * Maps a JSON action with do and actionid onto a plain BaseConfig and takes its type from the
 * input; a missing key or a JSONException yields null.
 */
package app.action;

import app.push2.BaseConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class GenericActionParser implements ActionParser {
    @Override
    public BaseConfig parse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("do") && jsonObject.has("actionid")) {
                BaseConfig actionSettings = new BaseConfig();
                // type is read but not checked above, so its absence ends in the catch and a null
                // result.
                actionSettings.setType(jsonObject.getString("type"));
                actionSettings.setKey(jsonObject.getString("actionid"));
                actionSettings.setValue(jsonObject.getString("do"));
                return actionSettings;
            }
        } catch (JSONException e) {
        }
        return null;
    }
}
