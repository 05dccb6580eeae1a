/*
 * Turns the outcome of the availability check into per-API connection results and a chosen
 * failure, all under the manager's lock. A successful task marks every client as a success, an
 * AvailabilityException supplies a result for each client, and any other failure gives an empty
 * map and a code 8 failure. With no failure, the required scopes are built and the queued calls
 * are flushed. Otherwise connecting is cleared and the ApiManager is told of the failure.
 */
package api.connection;

import api.AvailabilityException;
import android.util.ArrayMap;
import tasks.OnCompleteListener;
import tasks.Task;

import com.google.android.gms.common.ConnectionResult;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/** Handles the availability check started by {@link ApiConnectionManager#connect}. */
public final class MapResultCallback implements OnCompleteListener<Map<ApiKey<?>, String>> {
    public final ApiConnectionManager manager;

    public MapResultCallback(ApiConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onComplete(Task<Map<ApiKey<?>, String>> task) {
        ApiConnectionManager.getLock(this.manager).lock();
        try {
            // After disconnect, connecting is false, so a late completion is dropped here without
            // touching any state.
            if (!ApiConnectionManager.isConnecting(this.manager)) {
                // no longer connecting
                return;
            }

            if (task.isSuccessful()) {
                // The new map is sized to the number of clients, and every client gets
                // RESULT_SUCCESS.
                ApiConnectionManager.connectionResults(this.manager, new ArrayMap<>(ApiConnectionManager.getClients(this.manager).size()));
                for (ClientConnection<?> connection : (Collection<ClientConnection<?>>) ApiConnectionManager.getClients(this.manager).values()) {
                    ApiConnectionManager.getConnectionResults(this.manager).put(connection.getApiKey(), ConnectionResult.RESULT_SUCCESS);
                }
            } else if (task.getException() instanceof AvailabilityException) {
                AvailabilityException exception = (AvailabilityException) task.getException();
                // With hasSignInConnections set, results accepted by isValidResult are replaced by
                // ConnectionResult(16), so pickFailureResult ranks that result instead of the
                // original failure.
                if (ApiConnectionManager.hasSignInConnectionsFlag(this.manager)) {
                    ApiConnectionManager.connectionResults(this.manager, new ArrayMap<>(ApiConnectionManager.getClients(this.manager).size()));
                    for (ClientConnection<?> connection : (Collection<ClientConnection<?>>) ApiConnectionManager.getClients(this.manager).values()) {
                        ApiKey<?> key = connection.getApiKey();
                        ConnectionResult result = exception.getConnectionResult(connection);
                        if (ApiConnectionManager.isResultAcceptable(this.manager, connection, result)) {
                            ApiConnectionManager.getConnectionResults(this.manager).put(key, new ConnectionResult(16));
                        } else {
                            ApiConnectionManager.getConnectionResults(this.manager).put(key, result);
                        }
                    }
                } else {
                    // Use each client's error result from the exception as the result.
                    ApiConnectionManager.connectionResults(this.manager, exception.getResults());
                }

                // The chosen failure may be null when no counted failure remains, and the
                // connection then proceeds.
                ApiConnectionManager.pendingFailure(this.manager, ApiConnectionManager.computeBestResult(this.manager));

            } else {
                task.getException();
                // The empty map still marks the check as completed, while the code 8 failure keeps
                // isConnected false.
                ApiConnectionManager.connectionResults(this.manager, Collections.emptyMap());
                ApiConnectionManager.pendingFailure(this.manager, new ConnectionResult(8));
            }

            // Unsupported results, when present, override entries with the same key, and the
            // failure is chosen again.
            if ((ApiConnectionManager.getUnsupportedResults(this.manager) != null)) {
                ApiConnectionManager.getConnectionResults(this.manager).putAll(ApiConnectionManager.getUnsupportedResults(this.manager));
                ApiConnectionManager.pendingFailure(this.manager, ApiConnectionManager.computeBestResult(this.manager));
            }

            if (ApiConnectionManager.getPendingFailure(this.manager) == null) {
                ApiConnectionManager.buildRequiredScopes(this.manager);
                // flushPendingCalls also calls onConnected on the ApiManager. connecting stays
                // true after success.
                ApiConnectionManager.flushPendingCalls(this.manager);
            } else {
                // Clearing connecting lets a later connect start a new check; the queued calls
                // stay queued until then or until disconnect.
                ApiConnectionManager.setConnecting(this.manager, false);
                ApiConnectionManager.getManager(this.manager).onConnectionFailed(ApiConnectionManager.getPendingFailure(this.manager));
            }

            // Wakes threads waiting on the condition in both outcomes.
            ApiConnectionManager.getCondition(this.manager).signalAll();
        } finally {
            ApiConnectionManager.getLock(this.manager).unlock();
        }
    }

}
