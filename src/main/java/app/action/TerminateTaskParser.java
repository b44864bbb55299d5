/*
 * Builds a TerminateTaskConfig typed terminatetask that names the task to end and whether to force
 * it; any exception while reading turns into null.
 */
package app.action;

import app.push2.BaseConfig;
import app.push2.TerminateTaskConfig;

import org.json.JSONObject;

public class TerminateTaskParser implements ActionParser {
    @Override
    public BaseConfig parse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("do")
                    && jsonObject.has("actionid")
                    && jsonObject.has("taskid")) {
                TerminateTaskConfig actionSettings = new TerminateTaskConfig();
                actionSettings.setType("terminatetask");
                actionSettings.setKey(jsonObject.getString("actionid"));
                actionSettings.setValue(jsonObject.getString("do"));
                actionSettings.setTaskId(jsonObject.getString("taskid"));
                // optBoolean gives false when force is absent or cannot be read as a boolean, so
                // forcing must be asked for.
                actionSettings.setForce(jsonObject.optBoolean("force"));
                return actionSettings;
            }
        } catch (Exception exception) {
        }
        return null;
    }
}
