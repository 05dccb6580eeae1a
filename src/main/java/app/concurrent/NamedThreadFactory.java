/*
 * Builds threads from the JVM default factory that all carry one fixed name and run their task
 * through PriorityRunnable, which sets the default thread priority first.
 */
package app.concurrent;

import android.os.Process;

import androidx.annotation.RecentlyNonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import internal.Preconditions;

public class NamedThreadFactory implements ThreadFactory {
    public final ThreadFactory defaultFactory;
    public final String threadName;

    public NamedThreadFactory(@RecentlyNonNull String name) {
        this.defaultFactory = Executors.defaultThreadFactory();
        Preconditions.checkNotNull(name, "Name must not be null");
        this.threadName = name;
    }

    @Override
    @RecentlyNonNull
    public final Thread newThread(@RecentlyNonNull Runnable r) {
        Thread thread = this.defaultFactory.newThread(new PriorityRunnable(r, Process.THREAD_PRIORITY_DEFAULT));
        // Replaces the pool-style name the default factory gave, so threads from one factory share
        // one name.
        thread.setName(this.threadName);
        return thread;
    }
}
