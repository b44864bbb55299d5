/*
 * Reads string values from private SharedPreferences files; the static field only keeps whichever
 * file was opened last.
 */
package com.weldevo.demo.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    private static SharedPreferences preferences;

    public static String getPreference(Context context, String fileName,String key) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    public static String getSystemFirmValue(Context context,String key){
        preferences = context.getSharedPreferences("system_firm", Context.MODE_PRIVATE);
        // A missing key in the system_firm file yields "0", not the empty string getPreference
        // returns.
        return preferences.getString(key, "0");
    }
}
