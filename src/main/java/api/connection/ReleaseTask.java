/*
 * Runs a result transform on an executor thread and posts its output or its exception to the
 * task's handler. It then releases the source result and tells a still-live client that the
 * chained result is done.
 */
package api.connection;

import api.Result;
import api.PendingResult;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.BasePendingResult;

public final class ReleaseTask implements Runnable {
    public final ResultTask task;
    public final Result result;

    public ReleaseTask(ResultTask task, Result result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public final void run() {
        try {
            try {
                // transformRunning is set only around the transform call and is cleared in
                // finally, even when the transform throws.
                BasePendingResult.transformRunning.set(true);
                PendingResult<?> transformed = ResultTask.getTransform(this.task).onSuccess(this.result);
                // Message 0 carries the transformed pending result, and message 1 carries a
                // RuntimeException thrown by the transform.
                ResultTask.getHandler(this.task).sendMessage(ResultTask.getHandler(this.task).obtainMessage(0, transformed));
            } catch (RuntimeException e) {
                ResultTask.getHandler(this.task).sendMessage(ResultTask.getHandler(this.task).obtainMessage(1, e));
            }
        } finally {
            BasePendingResult.transformRunning.set(false);
            ResultTask.releaseAndDeliver(this.task, this.result);
            GoogleApiClient client = (GoogleApiClient) ResultTask.getClientRef(this.task).get();
            if (client != null) {
                client.onChainedResultDone(this.task);
            }
        }
    }

}
