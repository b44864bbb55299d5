/*
 * Runs work on a shared cached thread pool, which starts threads as needed and reuses idle ones,
 * or posts it to the main looper.
 */
package syretra.com.dijiabrowser.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static final ExecutorService background = Executors.newCachedThreadPool();
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void runOnBackground(Runnable runnable) {
        background.execute(runnable);
    }

    public static void runOnMain(Runnable runnable) {
        // Always posts, even when called on the main thread, so the runnable runs after the
        // current message.
        main.post(runnable);
    }
}
