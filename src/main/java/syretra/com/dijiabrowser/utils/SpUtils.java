/*
 * Static get and put helpers for strings and booleans in the dijia_settings store, opened from the
 * Application singleton so callers need no context.
 */
package syretra.com.dijiabrowser.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dijiabrowser.app.iApplicationContext;

/**
 * The app's one settings store, reached through the Application context, so that what the browser
 * writes (USER_URL_HEADER, KILL ...) is what the widgets read.
 */
public class SpUtils {
    private static final String NAME = "dijia_settings";

    private static SharedPreferences prefs() {
        return iApplicationContext.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // apply makes the value readable at once and writes the file in the background; the
        // write's outcome is not reported.
        prefs().edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        // Reading a key stored as another type, e.g. one written by putString, throws
        // ClassCastException.
        return prefs().getBoolean(key, defValue);
    }
}
