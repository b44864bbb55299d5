/*
 * Serializes an object to JSON with a new default Gson per call.
 */
package com.weldevo.demo.utils;

import com.google.gson.Gson;

public  class JsonUtils {
    public static String toJson(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }

}
