/*
 * Stores one outcome together with the listeners waiting for it. A listener added after completion
 * runs straight away. Each listener is handed to its own executor, which decides the thread it
 * runs on.
 */
package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The outcome of some work, completed once by its TaskCompletionSource. Listeners run on their
 * executor when it completes, or at once when it already has.
 */
public final class Task<T> {
    private final List<Runnable> listeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    public Task<T> addOnCompleteListener(Executor executor, final OnCompleteListener<T> listener) {
        Runnable notify = () -> executor.execute(() -> listener.onComplete(this));
        synchronized (this) {
            if (!complete) {
                listeners.add(notify);
                return this;
            }
        }
        // Runs outside the lock, so an executor that calls back on another thread is not blocked
        // waiting for this one.
        notify.run();
        return this;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized T getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    boolean complete(T result, Exception exception) {
        synchronized (this) {
            if (complete) {
                return false;
            }
            complete = true;
            this.result = result;
            this.exception = exception;
        }
        // The list is walked after the lock is released. No listener can join once complete is
        // true, because addOnCompleteListener checks that flag under the same lock.
        for (Runnable listener : listeners) {
            listener.run();
        }
        return true;
    }
}
