/*
 * Exposes the ApiManager's connection state as connection info. isConnected asks the manager on
 * each call, and getBundle supplies no bundle.
 */
package api.connection;

import android.os.Bundle;

import commoninternal.ConnectionEventManager;

/**
 * Wrapper of the {@link ApiManager} connection state.
 */
public final class ConnectionStatusWrapper implements ConnectionEventManager.ConnectionInfo {

    public final ApiManager client;

    public ConnectionStatusWrapper(ApiManager client) {
        this.client = client;
    }

    @Override
    public final boolean isConnected() {
        return this.client.isConnected();
    }

    @Override
    public final Bundle getBundle() {
        return null;
    }
}
