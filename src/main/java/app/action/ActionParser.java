/*
 * Contract for turning one JSON action object into a BaseConfig.
 */
package app.action;

import app.push2.BaseConfig;

import org.json.JSONObject;

public interface ActionParser {
    public BaseConfig parse(JSONObject jsonObject);
}
