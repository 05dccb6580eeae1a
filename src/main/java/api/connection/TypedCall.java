/*
 * Pairs a pending result with the key of the client it belongs to. execute receives a client of
 * type A, sets the result, and may throw DeadObjectException.
 */
package api.connection;

import android.os.DeadObjectException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import api.Api;
import api.Result;

/**
 * A call for the client under one key; execute runs it on the client and sets its result.
 */
public abstract class TypedCall<R extends Result, A extends Api.AnyClient> extends BasePendingResult<R> {
    public final Api.ClientKey<A> clientKey;

    protected TypedCall(Api.ClientKey<A> clientKey) {
        this.clientKey = clientKey;
    }

    public Api.ClientKey<A> getClientKey() {
        return this.clientKey;
    }

    /**
     * Subclasses also implement createFailedResult from BasePendingResult, as the test's Echo
     * does, and fail depends on it to build the failed result.
     */
    public abstract void execute(A client) throws DeadObjectException;

    /** Runs before any controller sees the call. */
    public void prepare() {
    }

    /** Completes the call with a failed result carrying the status, unless it has a result. */
    public void fail(Status status) {
        forceFailureUnlessReady(status);
    }
}
