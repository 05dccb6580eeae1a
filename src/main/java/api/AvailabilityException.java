/*
 * Carries every client's ConnectionResult from an availability check, keyed by ApiKey, so a caller
 * can find which API failed and why. The map is kept by reference as it is passed in.
 */
package api;

import com.google.android.gms.common.ConnectionResult;

import java.util.Map;

import api.connection.ApiKey;
import api.connection.ClientConnection;

/**
 * An availability check in which some client failed: the result of every client, by its key.
 */
public final class AvailabilityException extends Exception {
    public final Map<ApiKey<?>, ConnectionResult> results;

    public AvailabilityException(Map<ApiKey<?>, ConnectionResult> results) {
        super("Some APIs are not available: " + results);
        this.results = results;
    }

    public ConnectionResult getConnectionResult(ClientConnection<?> connection) {
        // Looks up by the connection's ApiKey; a connection that was not in the check gives null.
        return results.get(connection.getApiKey());
    }

    public Map<ApiKey<?>, ConnectionResult> getResults() {
        return results;
    }
}
