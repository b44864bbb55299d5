/*
 * Thin wrappers over android.util.Log: log writes at info level, d at debug level.
 */
package com.weldevo.demo.utils;

import android.util.Log;

public class LogUtils {
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
