/*
 * Builds a ContentSettings whose type is always goto, whatever the input says, with key from
 * actionid and value from do; if either key is missing getString throws and null is returned.
 */
package app.action;

import app.push2.BaseConfig;
import app.push2.ContentSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoActionParser implements ActionParser {
    @Override
    public BaseConfig parse(JSONObject jsonObject) {
        try {
            ContentSettings actionSettings = new ContentSettings();
            actionSettings.setType("goto");
            actionSettings.setKey(jsonObject.getString("actionid"));
            actionSettings.setValue(jsonObject.getString("do"));
            return actionSettings;
        } catch (JSONException e) {
            return null;
        }
    }
}
