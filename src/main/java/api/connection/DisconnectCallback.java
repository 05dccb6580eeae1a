/*
 * Passes availability-check completions on to a delegate until disconnect is called; after that
 * they are dropped.
 */
package api.connection;

import tasks.OnCompleteListener;
import tasks.Task;

import java.util.Map;

public final class DisconnectCallback implements OnCompleteListener<Map<ApiKey<?>, String>> {
    public final OnCompleteListener<Map<ApiKey<?>, String>> delegate;
    /**
     * Volatile, so a disconnect made on one thread is seen by the thread that delivers the
     * completion.
     */
    public volatile boolean disconnected;

    public DisconnectCallback(OnCompleteListener<Map<ApiKey<?>, String>> delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onComplete(Task<Map<ApiKey<?>, String>> task) {
        // After disconnect, a check that completes is no longer passed on.
        if (!this.disconnected) {
            this.delegate.onComplete(task);
        }
    }

    public final void disconnect() {
        this.disconnected = true;
    }
}
