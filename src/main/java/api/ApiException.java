/*
 * An exception whose message joins the status code and status message, with the Status kept for
 * callers to inspect.
 */
package api;

import com.google.android.gms.common.api.Status;

/**
 * A call that failed with a status.
 */
public class ApiException extends Exception {
    public final Status status;

    public ApiException(Status status) {
        super(status.statusCode + ": " + status.statusMessage);
        this.status = status;
    }
}
