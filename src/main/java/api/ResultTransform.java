package api;

import com.google.android.gms.common.api.Status;

/**
 * Turns a successful result into a new pending result; a failure passes on as its status unless
 * onFailure maps it.
 */
public abstract class ResultTransform<R, S extends Result> {
    public abstract PendingResult<S> onSuccess(R result);

    /**
     * The default returns the same Status unchanged, so a subclass that overrides only onSuccess
     * keeps the original failure code and message.
     */
    public Status onFailure(Status status) {
        return status;
    }
}
