/*
 * Collects the local connection's hint and result, then turns them into one listener call when
 * finishConnecting runs: onConnected with the saved hint when the result succeeded, else
 * onConnectionFailed with that result. State lives in public fields that static helpers reach
 * through the manager passed to them. The lock is only stored here and handed out by getLock; no
 * method in this class takes it. The suspended flag is set by notifySuspended and cleared by a
 * successful finish, so isSuspended reports whether the latest event was a suspension.
 */
package api.connection;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.concurrent.locks.Lock;

/**
 * A connection with a local half and a remote sign-in half: it reports to its listener once the
 * local result is known.
 */
public final class SignInManager {
    public final Lock lock;
    public final GoogleApiClient.ConnectionCallbacks callbacks;
    public final SignInCallbackListener listener;
    public Bundle connectionHint;
    public ConnectionResult connectionResult;
    public ConnectionResult remoteResult;
    public boolean suspended;
    public boolean suspendedRemotely;

    public SignInManager(Lock lock, GoogleApiClient.ConnectionCallbacks callbacks, SignInCallbackListener listener) {
        this.lock = lock;
        this.callbacks = callbacks;
        this.listener = listener;
    }

    public static Lock getLock(SignInManager manager) {
        return manager.lock;
    }

    public static void setConnectionHint(SignInManager manager, Bundle hint) {
        manager.connectionHint = hint;
    }

    public static void setConnectionResult(SignInManager manager, ConnectionResult result) {
        manager.connectionResult = result;
    }

    /**
     * setConnectionResult must run first, because with connectionResult still null the isSuccess
     * call throws a NullPointerException.
     */
    public static void finishConnecting(SignInManager manager) {
        if (manager.connectionResult.isSuccess()) {
            manager.suspended = false;
            manager.listener.onConnected(manager.connectionHint);
        } else {
            manager.listener.onConnectionFailed(manager.connectionResult);
        }
    }

    public static boolean isSuspended(SignInManager manager) {
        return manager.suspended;
    }

    public static ConnectionResult getRemoteResult(SignInManager manager) {
        return manager.remoteResult;
    }

    public static void setSuspendedRemotely(SignInManager manager, boolean suspendedRemotely) {
        manager.suspendedRemotely = suspendedRemotely;
    }

    public static void notifySuspended(SignInManager manager, int cause, boolean disconnectPending) {
        // The flag is set before the listener runs, so a listener that checks isSuspended already
        // sees true.
        manager.suspended = true;
        manager.listener.onConnectionSuspended(cause, disconnectPending);
    }

    public static GoogleApiClient.ConnectionCallbacks getCallbacks(SignInManager manager) {
        return manager.callbacks;
    }
}
