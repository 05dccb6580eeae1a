/*
 * Abstract base for a call run against a client session, with callbacks for a result, a failure
 * status and a runtime exception. Its static helpers turn a RemoteException into a Status with
 * code 8.
 */
package api.connection;

import android.os.DeadObjectException;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;

import com.google.android.gms.common.api.Status;

import util.PlatformVersion;

/**
 * Base for a call run against a connected client.
 */
public abstract class ApiCall {

    public abstract void run(GoogleApiManager.ClientSession<?> client) throws DeadObjectException;
    public abstract void onResult(PendingResultsTracker response, boolean ok);
    public abstract void onFailure(Status status);
    public abstract void onException(RuntimeException exception);

    public ApiCall(int i) {
    }

    public static Status toFailureStatus(RemoteException exception) {
        return toStatus(exception);
    }

    /**
     * Example: on Android N or later, a TransactionTooLargeException with message "x" gives
     * "TransactionTooLargeException: x". A null message is appended by StringBuilder as "null".
     */
    public static Status toStatus(RemoteException exception) {
        StringBuilder builder = new StringBuilder();
        if (PlatformVersion.isAtLeastN() && (exception instanceof TransactionTooLargeException)) {
            builder.append("TransactionTooLargeException: ");
        }
        builder.append(exception.getLocalizedMessage());
        return new Status(8, builder.toString());
    }
}
