/*
 * Runnable that, when run, reports a ConnectionResult with code 4 to the callbacks of the given
 * ResultDispatcher.
 */
package api.connection;

import com.google.android.gms.common.ConnectionResult;

public final class ConnectionFailureTask implements Runnable {
    public final ResultDispatcher manager;

    public ConnectionFailureTask(ResultDispatcher manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        ResultDispatcher.getCallbacks(this.manager).onConnectionFailed(new ConnectionResult(4));
    }
}
