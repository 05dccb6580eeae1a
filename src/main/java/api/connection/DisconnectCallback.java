package api.connection;

import tasks.OnCompleteListener;

import java.util.Map;

/**
 * Completion listener for the availability map; ApiConnectionManager.disconnect calls disconnect
 * on it when one is set.
 */
public final class DisconnectCallback implements OnCompleteListener<Map<ApiKey<?>, String>> {

    public final void disconnect() {
        throw null;
    }
}
