/*
 * Adapts an Android looper to the Executor interface by posting each command through a handler
 * bound to it.
 */
package app.concurrent;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.RecentlyNonNull;

import util.SafeHandler;

import java.util.concurrent.Executor;

/* Runs submitted tasks on the thread of the given looper. */
public class MainThreadExecutor implements Executor {
    public final Handler handler;

    public MainThreadExecutor(@RecentlyNonNull Looper looper) {
        this.handler = new SafeHandler(looper);
    }

    @Override
    public final void execute(@RecentlyNonNull Runnable command) {
        // Returns at once; commands run later, in posting order.
        this.handler.post(command);
    }
}
