/*
 * Used by TaskExecutor's single-thread executor.
 */
package printer;

import java.util.concurrent.ThreadFactory;

/** Makes threads that carry the given name. */
public class NamedThreadFactory implements ThreadFactory {
    private final String name;

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // All threads share one name; daemon status and priority come from the creating thread.
        return new Thread(runnable, name);
    }
}
