/*
 * Example: setResult(x) followed by setException(e) leaves the task successful with x, because
 * complete returns false the second time.
 */
package tasks;

/**
 * Completes its task with a result or an exception; only the first completion counts.
 */
public class TaskCompletionSource<T> {
    private final Task<T> task = new Task<>();

    public void setResult(T result) {
        task.complete(result, null);
    }

    public void setException(Exception exception) {
        task.complete(null, exception);
    }

    public Task<T> getTask() {
        return task;
    }
}
