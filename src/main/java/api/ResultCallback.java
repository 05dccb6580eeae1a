/*
 * Splits an outcome into a success value or a failure Status.
 */
package api;

import com.google.android.gms.common.api.Status;

public interface ResultCallback<R> {
    void onSuccess(R result);

    void onFailure(Status status);
}
