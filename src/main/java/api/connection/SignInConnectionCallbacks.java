/*
 * Connection callbacks for a ConnectingState, used while a connection is being made. A successful
 * connection starts a SignInConnectedTask on the state's remote object, and a failure either
 * continues connecting or fails the whole attempt. Failure handling always runs under the state's
 * lock, while connect handling takes the lock only when the settings ask for it.
 */
package api.connection;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class SignInConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public final ConnectingState client;

    public SignInConnectionCallbacks(ConnectingState client) {
        this.client = client;
    }

    @Override
    public final void onConnected(Bundle bundle) {
        // When the lock is required, a null remote makes this call return without starting a task.
        if (ConnectingState.getSettings(this.client).requiresLock()) {
            ConnectingState.getLock(this.client).lock();
            try {
                if (ConnectingState.getRemote(this.client) == null) {
                    return;
                }
                ConnectingState.getRemote(this.client).start(new SignInConnectedTask(this.client));
                return;
            } finally {
                ConnectingState.getLock(this.client).unlock();
            }
        }
        ConnectingState.getRemote(this.client).start(new SignInConnectedTask(this.client));
    }

    @Override
    public final void onConnectionSuspended(int i) {
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        ConnectingState.getLock(this.client).lock();
        try {
            // A resolvable failure clears the pending work and moves on to the next step, while
            // any other failure ends the attempt with this result.
            if (ConnectingState.shouldResolve(this.client, connectionResult)) {
                ConnectingState.clearPending(this.client);
                ConnectingState.continueConnecting(this.client);
            } else {
                ConnectingState.failConnection(this.client, connectionResult);
            }
        } finally {
            ConnectingState.getLock(this.client).unlock();
        }
    }
}
