/*
 * Refuses any action within two seconds of the last allowed one, tracked by one shared static
 * timestamp.
 */
package com.weldevo.demo.utils;

/**
 * 防止一直点击
 */
public class ActionThrottle {
    private static long lastActionTime;

    public static boolean allowAction() {
        long now = System.currentTimeMillis();
        long diff = now - lastActionTime;
        if (0 < diff && diff < 2000) {
            return false;
        }
        lastActionTime = now;
        return true;
    }
}
