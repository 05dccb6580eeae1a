/*
 * Receives a result and routes it. On success it goes to a transform run through ReleaseTask on an
 * executor, or else to the listener; on failure the status goes through the transform's onFailure
 * to the chained result, or else to the listener. Routing happens under syncToken, and the client
 * is held weakly, so the listener gets nothing once the client is collected. Failed results are
 * released here, and results passed to a transform are released by ReleaseTask.
 */
package api.connection;

import android.util.Log;

import api.PendingResult;
import api.Releasable;
import api.Result;
import api.ResultCallback;
import api.ResultListener;
import api.ResultTransform;
import internal.Preconditions;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;

import javax.annotation.concurrent.GuardedBy;

/**
 * Pending result that hands its outcome on to a transform or to a callback.
 *
 * @param <R> type of the result
 */
public final class ResultTask<R extends Result> extends PendingResult<R> implements ResultListener<R> {

    /**
     * Volatile and cleared by dispose; while it is null, nothing is delivered to a listener.
     */
    public volatile ResultCallback<? super R> resultListener;

    public Status status;

    public ResultTransform<? super R, ? extends Result> transform;
    public ResultTask<? extends Result> chainedResult;
    public WeakReference<GoogleApiClient> clientRef;

    /**
     * Lock object for all routing. setFailedStatus calls notifyFailure while holding it, which
     * Java monitor reentrancy allows.
     */
    public Object syncToken;
    public FallbackHandler handler;

    public ResultTask(GoogleApiClient client) {
        this.syncToken = new Object();
        this.clientRef = new WeakReference<>(client);
        this.handler = new FallbackHandler();
    }

    public static void releaseAndDeliver(ResultTask task, Result result) {
        releaseResult(result);
    }

    /**
     * A Releasable result is released, and an exception from release is logged, not rethrown.
     * Other results are left alone.
     */
    public static void releaseResult(Result result) {
        if (result instanceof Releasable) {
            try {
                ((Releasable) result).release();
            } catch (RuntimeException e) {
                Log.w("ResultTask", "Unable to release " + result, e);
            }
            return;
        }
    }

    public static ResultTransform getTransform(ResultTask task) {
        return task.transform;
    }

    public static FallbackHandler getHandler(ResultTask task) {
        return task.handler;
    }

    public static WeakReference getClientRef(ResultTask task) {
        return task.clientRef;
    }

    /**
     * Called when this pending result completes.
     *
     * @param result the result.
     */
    @Override
    public final void onResult(R result) {
        synchronized (this.syncToken) {
            Status status = result.getStatus();
            if (status.isSuccess()) {

                // A transform takes precedence: when both a transform and a listener are set, only
                // the transform receives the result.
                if (this.transform != null) {
                    ExecutorHolder.getExecutor().submit(new ReleaseTask(this, result));

                } else if (this.hasListenerAndClient()) {
                    this.resultListener.onSuccess(result);
                }

            } else {
                // The failure is routed first and the result released afterwards.
                setFailedStatus(status);
                releaseResult(result);
            }
            return;
        }
    }

    /**
     * Returns true if there is an active listener and a live GoogleApiClient.
     */
    @GuardedBy("mSyncToken")
    public final boolean hasListenerAndClient() {
        GoogleApiClient client = this.clientRef.get();
        return (this.resultListener != null) && (client != null);
    }

    public final void setFailedStatus(Status status) {
        synchronized (this.syncToken) {
            this.status = status;
            notifyFailure(this.status);
        }
    }

    public final void notifyFailure(Status status) {
        synchronized (this.syncToken) {
            // The transform's onFailure output goes to the chained result, so both
            // transform and chainedResult must be set together.
            if (this.transform != null) {
                Status failureStatus = this.transform.onFailure(status);
                Preconditions.checkNotNull(failureStatus, "onFailure must not return null");
                // The chained result locks its own syncToken, so each task down a chain receives
                // the transformed failure in turn.
                this.chainedResult.setFailedStatus(failureStatus);
            } else if (this.hasListenerAndClient()) {
                this.resultListener.onFailure(status);
            }
        }
    }

    /**
     * Stops delivering to the listener; a transform already running still finishes.
     */
    public final void dispose() {
        synchronized (this.syncToken) {
            this.resultListener = null;
        }
    }
}
