/*
 * A single shared provider that hands out fixed-size thread pools built by Executors.
 */
package util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class ExecutorProvider {
    private static final ExecutorProvider instance = new ExecutorProvider();

    public static ExecutorProvider instance() {
        return instance;
    }

    /**
     * A pool of the given number of threads from the factory. The priority is left to the
     * factory's threads.
     */
    public ExecutorService newExecutor(int threads, ThreadFactory factory, int priority) {
        // Executors rejects a thread count below one with IllegalArgumentException and a null
        // factory with NullPointerException.
        return Executors.newFixedThreadPool(threads, factory);
    }
}
