/*
 * Wraps each API client in a ClientConnection and connects them all through one availability
 * check. connect starts the check under the lock, and MapResultCallback then fills
 * connectionResults and pendingFailure. After that it either builds the required scopes and
 * flushes the queued calls, or reports the failure to the ApiManager. enqueue holds calls back
 * until isConnected sees results with no failure, and disconnect cancels whatever is still queued.
 * The state fields are read and written under the shared lock, and condition is signalled after
 * each check result and on disconnect.
 */
package api.connection;

import android.content.Context;
import android.os.Looper;

import api.Api;
import api.Result;
import common.AvailabilityChecker;
import commoninternal.ClientSettings;
import app.concurrent.MainThreadExecutor;
import signin.SignInClient;
import signin.SignInOptions;
import tasks.Task;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

import javax.annotation.concurrent.GuardedBy;

/**
 * Connects a set of API clients together.
 * Calls made while the connection is not done yet are queued and run once it succeeds.
 */
public final class ApiConnectionManager implements ConnectionHandler {

    /**
     * Shared lock. It must be reentrant, because MapResultCallback holds it while calling
     * isConnected and getResult, which lock it again.
     */
    public final Lock lock;
    public final Looper looper;

    // client api connections
    public final Map<Api.ClientKey<?>, ClientConnection<?>> clientsByKey = new HashMap<>();
    /**
     * Holds the connections whose client provides sign-in, under the same client keys as
     * clientsByKey.
     */
    public final Map<Api.ClientKey<?>, ClientConnection<?>> signInClients = new HashMap<>();
    /**
     * Set by connect and cleared by disconnect or by a failed check. A successful check leaves it
     * set, so a later connect returns early until disconnect.
     */
    @GuardedBy("mLock")
    public boolean connecting;
    /**
     * Keyed by each connection's ApiKey. It stays null until a check completes, and isConnected
     * and getResult test for that.
     */
    @GuardedBy("mLock")
    public Map<ApiKey<?>, ConnectionResult> connectionResults;
    @GuardedBy("mLock")
    public Map<ApiKey<?>, ConnectionResult> unsupportedResults;
    @GuardedBy("mLock")
    public DisconnectCallback signInClient;
    /**
     * The failure chosen by pickFailureResult. While it is non-null, isConnected is false even
     * though results are present.
     */
    @GuardedBy("mLock")
    public ConnectionResult pendingFailure;

    // calls waiting for the connection to finish
    public final Queue<TypedCall<?, ?>> pendingCalls = new LinkedList<>();

    // signalled whenever the connection state changes
    public final Condition condition;

    public final GoogleApiManager connectionHelper;
    public final ApiManager manager;
    public final ClientSettings clientSettings;

    /**
     * Maps each API to a flag that is true when the API is optional. get on it is unboxed, so
     * every API of a supplied client needs an entry.
     */
    public final Map<Api<?>, Boolean> optionalApis;
    public final boolean hasSignInConnections;
    /**
     * When true, code 4 failures are ranked on their own in pickFailureResult, and enqueue fails
     * calls whose client last got code 4.
     */
    public final boolean autoResolve;
    public final AvailabilityChecker availability;

    public ApiConnectionManager(Context context, Lock lock, Looper looper, AvailabilityChecker availability,
                                Map<Api.ClientKey<?>, Api.Client> clients, ClientSettings clientSettings,
                                Map<Api<?>, Boolean> optionalApis, Api.ClientBuilder<? extends SignInClient, SignInOptions> signInClientBuilder,
                                ArrayList<ClientSettingsEntry> settingsEntries, ApiManager clientFacade,
                                boolean autoResolve) {
        this.lock = lock;
        this.looper = looper;
        this.condition = lock.newCondition();
        this.availability = availability;
        this.manager = clientFacade;
        this.optionalApis = optionalApis;
        this.clientSettings = clientSettings;
        this.autoResolve = autoResolve;

        // gather client key -> api in temporary Map
        Map<Api.ClientKey<?>, Api<?>> entries = new HashMap<>();
        {
            // Maps each client key back to its Api, so that clients can be matched with their
            // settings entry and optional flag.
            for (Api<?> api : optionalApis.keySet()) {
                Api.ClientKey<?> key = api.getClientKey();
                entries.put(key, api);
            }
        }

        // Entries are looked up by Api. A client whose API has no entry passes a null entry to its
        // ClientConnection.
        final Map<Api<?>, ClientSettingsEntry> settingsEntryMap = new HashMap<>();
        {
            for (ClientSettingsEntry entry : settingsEntries) {
                settingsEntryMap.put(entry.api, entry);
            }
        }

        // wrap all client instances to ClientConnections
        {
            boolean availableSignInClient = false;
            boolean optionalClient = false;
            boolean allSignInClients = true;

            for (Map.Entry<Api.ClientKey<?>, Api.Client> entry : clients.entrySet()) {
                Api<?> api = entries.get(entry.getKey());

                Api.Client client = entry.getValue();
                // optionalClient notes that some client requires sign-in, and
                // availableSignInClient that such a client's API is not optional. allSignInClients
                // stays true only while every client requires sign-in.
                if (client.requiresSignIn()) {
                    optionalClient = true;
                    if (!this.optionalApis.get(api)) {
                        availableSignInClient = true;
                    }
                } else {
                    allSignInClients = false;
                }

                ClientSettingsEntry settingsEntry = settingsEntryMap.get(api);
                //noinspection unchecked
                ClientConnection<?> connection = new ClientConnection(context, api, looper, client, settingsEntry, clientSettings, signInClientBuilder);

                this.clientsByKey.put(entry.getKey(), connection);
                if (client.providesSignIn()) {
                    signInClients.put(entry.getKey(), connection);
                }
            }

            // Example: client A needs sign-in and has an optional API, client B needs none; this
            // gives true. Making A's API non-optional, or making B need sign-in too, gives false.
            // With no clients it is false.
            hasSignInConnections = optionalClient && !allSignInClients && !availableSignInClient;
        }

        // The shared GoogleApiManager runs the availability check and builds the resolution used
        // by shouldFailCall.
        this.connectionHelper = GoogleApiManager.getInstance();
    }

    // accessors used by MapResultCallback

    public static ConnectionResult pendingFailure(ApiConnectionManager manager, ConnectionResult result) {
        return manager.pendingFailure = result;
    }

    public static Map connectionResults(ApiConnectionManager manager, Map results) {
        return manager.connectionResults = results;
    }

    public static Lock getLock(ApiConnectionManager manager) {
        return manager.lock;
    }

    public static boolean isResultAcceptable(ApiConnectionManager manager, ClientConnection<?> connection, ConnectionResult result) {
        return manager.isValidResult(connection, result);
    }

    public static boolean setConnecting(ApiConnectionManager manager, boolean connecting) {
        manager.connecting = false;
        return false;
    }

    public static boolean isConnecting(ApiConnectionManager manager) {
        return manager.connecting;
    }

    public static Map getClients(ApiConnectionManager manager) {
        return manager.clientsByKey;
    }

    public static Map getConnectionResults(ApiConnectionManager manager) {
        return manager.connectionResults;
    }

    public static boolean hasSignInConnectionsFlag(ApiConnectionManager manager) {
        return manager.hasSignInConnections;
    }

    public static ConnectionResult computeBestResult(ApiConnectionManager manager) {
        return manager.pickFailureResult();
    }

    public static Map getUnsupportedResults(ApiConnectionManager manager) {
        return manager.unsupportedResults;
    }

    public static ConnectionResult getPendingFailure(ApiConnectionManager manager) {
        return manager.pendingFailure;
    }

    public static void buildRequiredScopes(ApiConnectionManager manager) {
        manager.buildRequiredScopes();
    }

    public static void flushPendingCalls(ApiConnectionManager manager) {
        manager.flushPendingCalls();
    }

    public static ApiManager getManager(ApiConnectionManager manager) {
        return manager.manager;
    }

    public static Condition getCondition(ApiConnectionManager manager) {
        return manager.condition;
    }

    @Override
    public final <A extends Api.AnyClient, T extends TypedCall<? extends Result, A>> T enqueue(T task) {
        Api.ClientKey<?> api = task.getClientKey();
        // shouldFailCall runs only under autoResolve. A call it fails is returned without being
        // queued or executed.
        if (this.autoResolve && this.shouldFailCall(task)) {
            // failed because sign-in is required
            return task;
        }
        // Until a check succeeds the call waits; flushPendingCalls hands it on, disconnect cancels it.
        if (!isConnected()) {
            this.pendingCalls.add(task);
            return task;
        }

        // Registers the call with the manager's pending-call tracker, then runs it on the
        // connection found for its client key.
        this.manager.pendingCallTracker.trackPendingResult(task);
        ClientConnection connection = this.clientsByKey.get(api);
        connection.execute(task);
        return task;
    }

    @Override
    public final void onSignInNotNeeded() {
        // Nothing.
    }

    @Override
    public final void connect() {
        this.lock.lock();
        try {
            // A second connect while a check runs, or after one succeeded, returns here without
            // starting a new check.
            if (this.connecting) {
                // Connection is in progress. Nothing to do.
                return;
            }

            this.connecting = true;
            // Clearing the results makes isConnected false until the new check completes, so calls
            // enqueued meanwhile are queued.
            this.connectionResults = null;
            this.unsupportedResults = null;
            this.pendingFailure = null;

            this.connectionHelper.reset();
            // Checks availability of all wrapped connections. The listener runs on this manager's
            // looper through MainThreadExecutor and takes the lock itself.
            Task<Map<ApiKey<?>, String>> task = this.connectionHelper.checkAvailability(this.clientsByKey.values());

            task.addOnCompleteListener(new MainThreadExecutor(this.looper), new MapResultCallback(this));
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public final void disconnect() {
        this.lock.lock();
        try {
            // With connecting false, MapResultCallback ignores a check that completes later.
            this.connecting = false;
            this.connectionResults = null;
            this.unsupportedResults = null;
            if (this.signInClient != null) {
                this.signInClient.disconnect();
            }

            this.pendingFailure = null;
            // cancel the calls still waiting
            while (!this.pendingCalls.isEmpty()) {
                TypedCall<?, ?> call = this.pendingCalls.remove();
                // Calls are taken off the queue in order, each with its removal listener cleared
                // before it is cancelled.
                call.setRemovalListener(null);
                call.cancel();
            }
            // Wakes threads waiting on condition so that they see the disconnected state.
            this.condition.signalAll();

        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public final void dump(String containerId, FileDescriptor descriptor, PrintWriter writer, String[] ss) {
    }

    @Override
    public final boolean isConnected() {
        this.lock.lock();
        try {
            // Example: before any check, after a failed check, or after disconnect this is false;
            // it is true only after a check completed with no chosen failure.
            return this.connectionResults != null && this.pendingFailure == null;
        } finally {
            this.lock.unlock();
        }
    }

    public final ConnectionResult getResult(Api.ClientKey<?> key) {
        this.lock.lock();
        try {
            ClientConnection<?> connection = this.clientsByKey.get(key);
            // Returns null before a check completes, after disconnect, or for a key with no
            // connection.
            if ((this.connectionResults != null) && (connection != null)) {
                return this.connectionResults.get(connection.getApiKey());
            }
            return null;
        } finally {
            this.lock.unlock();
        }
    }

    public final ConnectionResult getResult(Api<?> api) {
        return getResult(api.getClientKey());
    }

    // true for a failed, unresolved result of a sign-in client whose api is optional and whose error the user can resolve
    public final boolean isValidResult(ClientConnection<?> connection, ConnectionResult result) {
        // When hasSignInConnections is set, MapResultCallback replaces the results accepted here
        // with ConnectionResult(16).
        return !result.isSuccess() && !result.hasResolution() && this.optionalApis.get(connection.getApi())
                && connection.getClient().requiresSignIn() && this.availability.isResolvable(result.getErrorCode());
    }

    @GuardedBy("mLock")
    public final void buildRequiredScopes() {
        // With no client settings, the required scopes become an empty set.
        if (this.clientSettings == null) {
            this.manager.requiredScopes = Collections.emptySet();
            return;
        }

        // Copies the required scopes into a new set, so adding optional scopes leaves the
        // settings' set unchanged.
        final Set<Scope> scopes = new HashSet<>(this.clientSettings.getRequiredScopes());
        Map<Api<?>, ClientSettings.OptionalApiSettings> optionalApiSettings = this.clientSettings.getOptionalApiSettings();
        for (Api<?> api : optionalApiSettings.keySet()) {
            // getResult locks the shared lock again, which the reentrant lock allows while the
            // caller holds it.
            ConnectionResult result = getResult(api);
            // An optional api adds its scopes only when its result is a success; an api with no
            // result adds none.
            if ((result != null) && result.isSuccess()) {
                scopes.addAll(optionalApiSettings.get(api).scopes);
            }
        }

        this.manager.requiredScopes = scopes;
    }

    /**
     * Runs the queued calls, then reports the connection to the manager.
     */
    @GuardedBy("mLock")
    public final void flushPendingCalls() {
        // Calls taken from the queue find the manager connected now, so enqueue executes them
        // instead of queueing them again; otherwise this loop would not end.
        while (!this.pendingCalls.isEmpty()) {
            enqueue(this.pendingCalls.remove());
        }
        // onConnected gets a null hint, and only after the queue is drained.
        this.manager.onConnected(null);
    }

    /**
     * Picks the failed result to report.
     * Of the failures that count, the one whose api has the lowest priority value wins;
     * a sign-in-required failure (when auto resolving) is only returned if its priority value
     * is lower than that of the best other failure.
     *
     * @return the failure to report, or null if there is none.
     */
    @GuardedBy("mLock")
    public final ConnectionResult pickFailureResult() {
        int highPriority = 0;
        ConnectionResult highPriorityResult = null;

        int mediumPriority = 0;
        ConnectionResult mediumPriorityResult = null;

        for (ClientConnection<?> connection : this.clientsByKey.values()) {
            Api<?> api = connection.getApi();
            // Precondition: connectionResults is set and holds a result for each connection,
            // because the result is dereferenced at once.
            ConnectionResult result = this.connectionResults.get(connection.getApiKey());
            // Skips successes, and optional APIs whose failure has no resolution and is not
            // resolvable; such failures do not stop the connection.
            if (result.isSuccess() || (this.optionalApis.get(api) && !result.hasResolution() && !this.availability.isResolvable(result.getErrorCode()))) {
                continue;
            }

            int priority;

            // Within each group the lowest priority value wins. On equal values, the connection
            // met first in map iteration order stays.
            if ((result.getErrorCode() == 4) && this.autoResolve) {
                priority = api.getBuilder().getPriority();
                if ((mediumPriorityResult == null) || (mediumPriority > priority)) {
                    mediumPriorityResult = result;
                    mediumPriority = priority;
                }
            } else {
                priority = api.getBuilder().getPriority();
                if ((highPriorityResult == null) || (highPriority > priority)) {
                    highPriorityResult = result;
                    highPriority = priority;
                }
            }
        }

        // Example: another failure at priority 3 and a code 4 failure at priority 1 return the
        // code 4 one; at equal priorities the other failure wins. If only code 4 failures count,
        // null is returned, so the connection is treated as made and shouldFailCall later fails
        // those clients' calls.
        if ((highPriorityResult != null) && (mediumPriorityResult != null) && (highPriority > mediumPriority)) {
            return mediumPriorityResult;
        }
        return highPriorityResult;
    }


    /**
     * Fails the call when the last result of its client says that sign-in is required.
     *
     * @param task the call to check.
     * @param <T>
     * @return true if the call was failed
     */
    public final <T extends TypedCall<? extends Result, ? extends Api.AnyClient>> boolean shouldFailCall(T task) {
        Api.ClientKey<?> api = task.getClientKey();
        // getResult is null until a check completes, so no call is failed before then.
        ConnectionResult result = getResult(api);
        if ((result != null) && (result.getErrorCode() == 4)) {
            // The failed status carries code 4 and a resolution built from the client's ApiKey and
            // the identity hash code of the ApiManager.
            task.fail(new Status(4, null, this.connectionHelper.createResolution(this.clientsByKey.get(api).getApiKey(), System.identityHashCode(this.manager))));
            return true;
        }
        return false;
    }

}
