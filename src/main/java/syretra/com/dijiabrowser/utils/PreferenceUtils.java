/*
 * Reads and writes string values in the dijia_settings store through the application context, the
 * same file SpUtils opens, so either class sees the other's writes.
 */
package syretra.com.dijiabrowser.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Text values kept in the app's settings store ("dijia_settings", as SpUtils).
 */
public class PreferenceUtils {
    private static final String NAME = "dijia_settings";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        // defaultValue must be a String or null; any other type makes the cast throw
        // ClassCastException.
        return prefs(context).getString(key, (String) defaultValue);
    }

    public static void put(Context context, String key, Object value) {
        // String.valueOf turns any value into text, a null into "null"; apply makes the value
        // readable at once and writes the file later.
        prefs(context).edit().putString(key, String.valueOf(value)).apply();
    }
}
