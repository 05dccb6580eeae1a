/*
 * Carries the sign-in client's answer back to the connecting state and does every step while
 * holding that state's lock.
 */
package api.connection;

import com.google.android.gms.common.ConnectionResult;

/**
 * Handed to the sign-in client, which reports its outcome here: success lets the connection go on,
 * a failure fails it.
 */
public final class SignInConnectedTask {
    public final ConnectingState state;

    public SignInConnectedTask(ConnectingState state) {
        this.state = state;
    }

    public void onSignInComplete(ConnectionResult result) {
        ConnectingState.getLock(this.state).lock();
        // The unlock sits in finally, so an exception from any step still releases the lock for
        // other threads.
        try {
            if (result.isSuccess()) {
                ConnectingState.clearPending(this.state);
                ConnectingState.continueConnecting(this.state);
            } else {
                ConnectingState.failConnection(this.state, result);
            }
        } finally {
            ConnectingState.getLock(this.state).unlock();
        }
    }
}
