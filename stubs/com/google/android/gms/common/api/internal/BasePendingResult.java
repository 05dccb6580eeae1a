// Stand-in for Google Play services (a sign-in and API service, not rebuilt), under the names api/connection calls:
// a result that completes once and then tells its listeners. setRemovalListener(listener): the
// listener told when it leaves; the result id is its remote result's; transformRunning is set while
// a transform runs.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

import api.PendingResult;
import api.Result;
import api.connection.PendingResultListener;

public abstract class BasePendingResult<R extends Result> {
    public static final ThreadLocal<Boolean> transformRunning = new ThreadLocal<>();

    public R result;
    public boolean canceled;
    public Integer resultId;
    public PendingResultListener removalListener;
    public final List<PendingResult.StatusListener> statusListeners = new ArrayList<>();

    protected abstract R createFailedResult(Status status);

    public void setResult(R result) {
        PendingResultListener removal;
        List<PendingResult.StatusListener> listeners;
        synchronized (this) {
            // A second result is dropped silently here, while the real class throws
            // IllegalStateException unless the result was canceled.
            if (this.result != null) {
                return;
            }
            this.result = result;
            removal = removalListener;
            listeners = new ArrayList<>(statusListeners);
        }
        for (PendingResult.StatusListener listener : listeners) {
            listener.onResult(result.getStatus());
        }
        if (removal != null) {
            removal.onResultRemoved(this);
        }
    }

    public void forceFailureUnlessReady(Status status) {
        if (!isReady()) {
            setResult(createFailedResult(status));
        }
    }

    public void cancel() {
        synchronized (this) {
            if (isReady()) {
                return;
            }
            canceled = true;
        }
        setResult(createFailedResult(new Status(16, "canceled")));
    }

    public synchronized void setRemovalListener(PendingResultListener listener) {
        removalListener = listener;
    }

    public void addStatusListener(PendingResult.StatusListener listener) {
        synchronized (this) {
            if (result == null) {
                statusListeners.add(listener);
                return;
            }
        }
        listener.onResult(result.getStatus());
    }

    public synchronized Integer getResultId() {
        return resultId;
    }

    public synchronized void setResultId(Integer resultId) {
        this.resultId = resultId;
    }

    public synchronized boolean isReady() {
        return result != null;
    }

    public boolean isCompleted() {
        return isReady();
    }
}
