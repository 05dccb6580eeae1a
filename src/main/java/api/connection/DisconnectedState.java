/*
 * While disconnected, connection events are ignored, disconnect does nothing and reports success,
 * and connect asks the owner to start connecting.
 */
package api.connection;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import api.Api;
import api.Result;

/**
 * Controller while disconnected: calls wait in the manager's queue until connected.
 */
public final class DisconnectedState implements ConnectionController {
    public final ApiClientImpl owner;

    public DisconnectedState(ApiClientImpl owner) {
        this.owner = owner;
    }

    @Override
    public <A extends Api.AnyClient, T extends TypedCall<? extends Result, A>> T enqueue(T call) {
        this.owner.manager.queuedCalls.add(call);
        return call;
    }

    @Override
    public boolean disconnect() {
        // There is nothing to tear down, so a repeated disconnect just reports success.
        return true;
    }

    @Override
    public void connect() {
        this.owner.startConnecting();
    }

    /**
     * Late events from the clients of an abandoned attempt can arrive here and are dropped.
     */
    @Override
    public void onConnected(Bundle hint) {
    }

    @Override
    public void onConnectionSuspended(int reason) {
    }

    @Override
    public void onConnectionResult(ConnectionResult result, Api<?> api, boolean isOptional) {
    }

    /**
     * On entering: the clients are disconnected and the calls still tracked fail.
     */
    @Override
    public void onSignInNotNeeded() {
        // Tracked calls are cancelled first, then every client is disconnected, whether it is
        // connected or not.
        this.owner.manager.pendingCallTracker.cancelAll();
        for (Api.Client client : this.owner.clients.values()) {
            client.disconnect();
        }
    }
}
