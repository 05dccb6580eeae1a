/*
 * Holds only the nested StatusListener type, which is notified with a Status.
 */
package api;

import com.google.android.gms.common.api.Status;

/**
 * A result that arrives later.
 */
public abstract class PendingResult<R extends Result> {
    public interface StatusListener {
        void onResult(Status status);
    }
}
