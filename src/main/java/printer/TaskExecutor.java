/*
 * Hands out one shared executor wrapper.
 */
package printer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the printer jobs one after another on a background thread. */
public class TaskExecutor {
    private static TaskExecutor instance;

    /**
     * Jobs run in submission order on one thread named TaskExecutor.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("TaskExecutor"));

    /** The executor; a new one after shutdown(). */
    public static synchronized TaskExecutor getInstance() {
        // After shutdown, jobs already queued on the old executor still finish, while a caller
        // that kept the old instance is rejected on execute.
        if (instance == null || instance.executor.isShutdown()) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void shutdown() {
        executor.shutdown();
    }
}
