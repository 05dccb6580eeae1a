/*
 * Tracks one connection attempt across several clients. It keeps a countdown in remaining, the
 * connection hint, and the first failure of a required API. Each client event decrements the
 * countdown and then calls continueConnecting. The attempt finishes only when the count is zero,
 * no sign-in client is pending, and this object is still the owner's current state. Calls made in
 * the meantime go to the manager's queue.
 */
package api.connection;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.Map;
import java.util.concurrent.locks.Lock;

import api.Api;
import api.Result;
import common.AvailabilityChecker;
import commoninternal.ClientSettings;
import signin.SignInClient;
import signin.SignInOptions;

/**
 * Controller while the clients connect. Once every client has reported, and no sign-in is
 * pending, the owner switches to connected, or to disconnected when a required API failed.
 */
public final class ConnectingState implements ConnectionController {
    public final ApiClientImpl owner;
    public final AvailabilityChecker checker;
    /**
     * Keys are the APIs to connect and values are their optional flags; its size sets the starting
     * countdown.
     */
    public final Map<Api<?>, Boolean> optionalApis;
    public final ClientSettings settings;
    public final Api.ClientBuilder<? extends SignInClient, SignInOptions> signInClientBuilder;
    public final Lock lock;
    public final Context context;
    /** The sign-in client, while its sign-in is pending. */
    public SignInClient remote;
    /**
     * Clients that have not reported yet. The sign-in client is taken off this count as soon as it
     * starts, and is tracked through remote instead.
     */
    public int remaining;
    /**
     * A later non-null hint replaces an earlier one.
     */
    public Bundle hint;
    /**
     * Only the first required failure is kept here; every failure also goes into the owner's
     * connectionErrors.
     */
    public ConnectionResult failure;

    public ConnectingState(ApiClientImpl owner, AvailabilityChecker checker, Map<Api<?>, Boolean> optionalApis, ClientSettings settings,
                           Api.ClientBuilder<? extends SignInClient, SignInOptions> signInClientBuilder, Lock lock, Context context) {
        this.owner = owner;
        this.checker = checker;
        this.optionalApis = optionalApis;
        this.settings = settings;
        this.signInClientBuilder = signInClientBuilder;
        this.lock = lock;
        this.context = context;
    }

    public static ClientSettings getSettings(ConnectingState state) {
        return state.settings;
    }

    public static Lock getLock(ConnectingState state) {
        return state.lock;
    }

    public static SignInClient getRemote(ConnectingState state) {
        return state.remote;
    }

    /** A failed sign-in that the user can resolve later does not stop the connection. */
    public static boolean shouldResolve(ConnectingState state, ConnectionResult result) {
        return state.checker.isResolvable(result.getErrorCode());
    }

    public static void clearPending(ConnectingState state) {
        state.remote = null;
    }

    public static void continueConnecting(ConnectingState state) {
        // The state check drops events that arrive after the owner has moved to another state. For
        // example, with three APIs of which one provides sign-in, remaining starts at 3 and drops
        // to 2 when the sign-in client starts. Finishing then needs two more reports and remote
        // cleared by clearPending.
        if (state.remaining > 0 || state.remote != null || ApiClientImpl.getState(state.owner) != state) {
            return;
        }
        if (state.failure != null) {
            failConnection(state, state.failure);
        } else {
            // The owner switches first, so the onConnected callback already sees the connected
            // state.
            state.owner.switchToConnected();
            state.owner.callbacks.onConnected(state.hint);
        }
    }

    /**
     * Serves both the failure of a required API and a suspension during connecting.
     */
    public static void failConnection(ConnectingState state, ConnectionResult result) {
        state.owner.switchToDisconnected(result);
        state.owner.callbacks.onConnectionFailed(result);
    }

    /**
     * Entered: every API's client connects, reporting through its own ClientSettingsEntry; the
     * client that provides sign-in is kept as remote and connects through SignInConnectionCallbacks,
     * so the connection waits for its sign-in.
     */
    @Override
    public void onSignInNotNeeded() {
        // The counter is set before any client connects, because a client may report synchronously
        // and decrement it inside the loop.
        this.remaining = this.optionalApis.size();
        for (Api<?> api : this.optionalApis.keySet()) {
            Api.Client client = this.owner.clients.get(api.getClientKey());
            if (client.providesSignIn()) {
                this.remote = (SignInClient) client;
                this.remaining--;
                SignInConnectionCallbacks callbacks = new SignInConnectionCallbacks(this);
                // The same object receives both the success and the failure of the sign-in client.
                client.connect(callbacks, callbacks);
                continue;
            }
            // The Boolean from optionalApis is unboxed into the entry's isOptional flag.
            ClientSettingsEntry entry = new ClientSettingsEntry(api, this.optionalApis.get(api));
            entry.register(this.owner);
            client.connect(entry, entry);
        }
        // Covers the case where nothing is left to report, such as an empty map, so the attempt
        // can still complete here.
        continueConnecting(this);
    }

    @Override
    public void onConnected(Bundle hint) {
        // A null hint does not erase a hint kept from an earlier client.
        if (hint != null) {
            this.hint = hint;
        }
        this.remaining--;
        continueConnecting(this);
    }

    /**
     * A failed client is recorded; only a required API's failure fails the connection.
     */
    @Override
    public void onConnectionResult(ConnectionResult result, Api<?> api, boolean isOptional) {
        // A successful result counts down like onConnected and leaves failure untouched.
        if (!result.isSuccess()) {
            this.owner.connectionErrors.put(api.getClientKey(), result);
            if (!isOptional && this.failure == null) {
                this.failure = result;
            }
        }
        this.remaining--;
        continueConnecting(this);
    }

    @Override
    public void onConnectionSuspended(int reason) {
        // A suspension during connecting ends the whole attempt at once, whatever remaining is.
        failConnection(this, new ConnectionResult(8));
    }

    @Override
    public <A extends Api.AnyClient, T extends TypedCall<? extends Result, A>> T enqueue(T call) {
        // Held in the manager's queue until ApiManager.onConnected hands them to the handler.
        this.owner.manager.queuedCalls.add(call);
        return call;
    }

    @Override
    public void connect() {
    }

    @Override
    public boolean disconnect() {
        // Abandons the attempt. Clients that report later are ignored, because continueConnecting
        // checks that this object is still the owner's state.
        this.owner.switchToDisconnected(null);
        return true;
    }
}
