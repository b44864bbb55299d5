/*
 * Provides static logging helpers: writeLog stamps a message with the local time and passes it to
 * LogWriter, while logInfo and logDebug forward to Android Log only in debug mode.
 */
package com.igexin.log;

import android.app.Activity;
import android.util.Log;

import app.config.DefaultConfig;

import push.CodecKey;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import logging.LogWriter;

public class AppLog extends Activity implements Thread.UncaughtExceptionHandler {

    /**
     * Fixed once, at class initialization, from DefaultConfig.defaultValue.
     */
    public static
    boolean debugMode = DefaultConfig.defaultValue.equals("debug");

    public static void writeLog(String message) {
        // Writes only in debug mode or while logging is enabled and not yet expired
        if (!debugMode && (!CodecKey.logEnabled || CodecKey.logExpireTime < System.currentTimeMillis())) {
            return;
        }

        // A new formatter is built on each call because SimpleDateFormat instances are not
        // thread-safe.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
        String logLine = fmt.format(new Date()) + "|" + message;
        LogWriter.getInstance().write(logLine);
    }

    public static void logInfo(String tag, String message) {
        if (debugMode) {
            Log.i(tag, message);
        }
    }

    public static void logDebug(String tag, String message) {
        if (debugMode) {
            Log.d(tag, message);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
    }
}
