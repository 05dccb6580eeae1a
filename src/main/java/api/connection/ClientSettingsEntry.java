/*
 * Forwards one client's connection events to the owning ApiClientImpl. register must be called
 * before the client connects, because every callback dereferences owner. A failure is passed on
 * with its API and optional flag, so the owner can decide whether it stops the whole connection.
 */
package api.connection;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import api.Api;

/**
 * The callbacks of one API's client: once registered, they pass the client's events on to the
 * owning ApiClientImpl, naming the API.
 */
public final class ClientSettingsEntry implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public final Api<?> api;
    public final boolean isOptional;
    public ApiClientImpl owner;

    public ClientSettingsEntry(Api<?> api, boolean isOptional) {
        this.api = api;
        this.isOptional = isOptional;
    }

    public void register(ApiClientImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        this.owner.onConnected(connectionHint);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        this.owner.onConnectionSuspended(cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        this.owner.onConnectionResult(result, this.api, this.isOptional);
    }
}
