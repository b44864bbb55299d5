/*
 * Exposes the PushConfig poll and idle intervals as the short and long timeouts.
 */
package app.push;

import app.config.PushConfig;

public class TimeoutConstants {

    public static final long TIMEOUT_SHORT = PushConfig.pollIntervalMs;
    public static final long TIMEOUT_LONG = PushConfig.idleIntervalMs;

}
