/*
 * Relays sign-in connection events into a SignInManager, doing each update while holding the
 * manager's lock so its connection state changes as one step. A successful connection and a
 * failure both store a result and then call finishConnecting, so both paths end the same way.
 * Suspension is routed one of two ways, based on the manager's state.
 */
package api.connection;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public final class SignInCallbacks implements SignInCallbackListener {

    public interface Listener {
        void onSignInStateChanged(boolean signedIn);
    }

    public final SignInManager manager;

    public SignInCallbacks(SignInManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onConnected(Bundle bundle) {
        SignInManager.getLock(this.manager).lock();
        try {
            SignInManager.setConnectionHint(this.manager, bundle);
            SignInManager.setConnectionResult(this.manager, ConnectionResult.RESULT_SUCCESS);
            SignInManager.finishConnecting(this.manager);
        } finally {
            SignInManager.getLock(this.manager).unlock();
        }
    }

    @Override
    public final void onConnectionSuspended(int i, boolean z) {
        SignInManager.getLock(this.manager).lock();
        try {
            // A suspension counts as remote only when the manager is not already suspended and
            // holds a successful remote result; otherwise the flag is cleared and notifySuspended
            // receives both arguments.
            if (SignInManager.isSuspended(this.manager) || SignInManager.getRemoteResult(this.manager) == null || !SignInManager.getRemoteResult(this.manager).isSuccess()) {
                SignInManager.setSuspendedRemotely(this.manager, false);
                SignInManager.notifySuspended(this.manager, i, z);
                return;
            }
            SignInManager.setSuspendedRemotely(this.manager, true);
            // Only the remote case reaches the manager's callbacks, and it passes only the cause,
            // dropping the boolean.
            SignInManager.getCallbacks(this.manager).onConnectionSuspended(i);
        } finally {
            SignInManager.getLock(this.manager).unlock();
        }
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        SignInManager.getLock(this.manager).lock();
        try {
            // The failure result replaces any stored result before finishConnecting reads it.
            SignInManager.setConnectionResult(this.manager, connectionResult);
            SignInManager.finishConnecting(this.manager);
        } finally {
            SignInManager.getLock(this.manager).unlock();
        }
    }
}
