/*
 * Lazily created singleton that writes the push interval and failure settings into PushConfig,
 * then reloads the PushClient and starts the JobQueue.
 */
package push;

import f2.JobQueue;
import app.config.PushClient;
import app.config.PushConfig;

public class PushController {
    private static PushController instance;

    public static PushController getInstance() {
        if (instance == null) {
            instance = new PushController();
        }
        return instance;
    }

    public void initialize(int intervalIndex, int maxFailures, String tag) {
        PushConfig.intervalIndex = intervalIndex;
        PushConfig.maxFailures = maxFailures;
        // The settings are written first, so reload and queue start are called only after the new
        // values are in place.
        PushClient.getInstance().reload();
        JobQueue.getInstance().start();
    }

    private PushController() {
    }
}
