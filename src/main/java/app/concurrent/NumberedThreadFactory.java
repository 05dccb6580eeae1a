/*
 * Like a fixed-name factory, but each thread's name gets a running counter suffix so threads from
 * one factory can be told apart; tasks run through PriorityRunnable at the default priority.
 */
package app.concurrent;

import android.os.Process;

import androidx.annotation.RecentlyNonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import internal.Preconditions;

public class NumberedThreadFactory implements ThreadFactory {
    public final AtomicInteger threadCount = new AtomicInteger();
    public final ThreadFactory defaultFactory;
    public final String threadName;

    public NumberedThreadFactory(@RecentlyNonNull String name) {
        this.defaultFactory = Executors.defaultThreadFactory();
        Preconditions.checkNotNull(name, "Name must not be null");
        this.threadName = name;
    }

    @Override
    @RecentlyNonNull
    public final Thread newThread(@RecentlyNonNull Runnable r) {
        Thread thread = this.defaultFactory.newThread(new PriorityRunnable(r, Process.THREAD_PRIORITY_DEFAULT));
        // Atomic, so concurrent calls get distinct numbers; counting starts at 0, so a factory
        // named io yields io[0], io[1], and so on.
        int threadNumber = this.threadCount.getAndIncrement();
        thread.setName(this.threadName + "[" + threadNumber + "]");
        return thread;
    }
}
