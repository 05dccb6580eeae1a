package api.connection;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class SignInConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public final SignInClient client;

    public SignInConnectionCallbacks(SignInClient client) {
        this.client = client;
    }

    public SignInConnectionCallbacks(SignInClient client, ClientFactory factory) {
        this(client);
    }

    @Override
    public final void onConnected(Bundle bundle) {
        // Lock is taken only when the settings require it; while held, a null remote turns this
        // callback into a no-op.
        if (SignInClient.getSettings(this.client).requiresLock()) {
            SignInClient.getLock(this.client).lock();
            try {
                if (SignInClient.getRemote(this.client) == null) {
                    return;
                }
                SignInClient.getRemote(this.client).start(new SignInConnectedTask(this.client));
                return;
            } finally {
                SignInClient.getLock(this.client).unlock();
            }
        }
        SignInClient.getRemote(this.client).start(new SignInConnectedTask(this.client));
    }

    @Override
    public final void onConnectionSuspended(int i) {
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        // Failure handling always runs under the lock, whatever the settings say.
        SignInClient.getLock(this.client).lock();
        try {
            // When the result should be resolved, pending state is cleared before connecting
            // continues; otherwise the client fails with this result.
            if (SignInClient.shouldResolve(this.client, connectionResult)) {
                SignInClient.clearPending(this.client);
                SignInClient.continueConnecting(this.client);
            } else {
                SignInClient.failConnection(this.client, connectionResult);
            }
        } finally {
            SignInClient.getLock(this.client).unlock();
        }
    }
}
