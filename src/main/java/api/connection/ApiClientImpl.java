/*
 * Drives one client connection as a state machine. The current state object receives every
 * connect, disconnect and enqueue, plus the connection callbacks. The state field is replaced
 * under the shared lock by startConnecting, switchToConnected and switchToDisconnected. Each of
 * these calls the new state's onSignInNotNeeded and wakes any thread waiting on stateCondition.
 * Platform callbacks take the lock before forwarding. Deferred work is posted to the message
 * handler as a StateOperation and runs only if the state that posted it is still current.
 */
package api.connection;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

import javax.annotation.concurrent.GuardedBy;

import api.Api;
import api.Result;
import signin.SignInOptions;
import signin.SignInClient;
import commoninternal.ClientSettings;
import common.AvailabilityChecker;

public final class ApiClientImpl implements ConnectionHandler, GoogleApiClient.ConnectionCallbacks {
	public final Lock lock;
	public final Condition stateCondition;
	public final ClientMessageHandler handler;
	public int pendingCount;
	public final ClientSettings clientSettings;
	public final Context context;
	public final SignInCallbackListener callbacks;
	public final AvailabilityChecker settingsProvider;
	public final Api.ClientBuilder<? extends SignInClient, SignInOptions> clientBuilder;
	/**
	 * ConnectedState fails a call with status 17 when the call's client is down and this map has
	 * an entry for its key. The map is cleared only when disconnect actually switches state.
	 */
	public final Map<Api.ClientKey<?>, ConnectionResult> connectionErrors;
	public final Map<Api<?>, Boolean> optionalApis;
	public final Map<Api.ClientKey<?>, Api.Client> clients;
	public final ApiManager manager;
	/**
	 * Volatile, so isConnected and the static getState can read it without the lock. The switch
	 * methods write it under the lock.
	 */
	public volatile ConnectionController state;

    public ApiClientImpl(Context context, ApiManager manager, Lock lock, Looper looper, ClientSettings clientSettings, Map<Api.ClientKey<?>, Api.Client> clients, AvailabilityChecker settingsProvider, Map<Api<?>, Boolean> optionalApis, Api.ClientBuilder<? extends SignInClient, SignInOptions> clientBuilder, ArrayList<ClientSettingsEntry> callbacks, SignInCallbackListener forwarder) {
        this.connectionErrors = new HashMap<Api.ClientKey<?>, ConnectionResult>();
        this.context = context;
        this.lock = lock;
        this.clientSettings = clientSettings;
        this.clients = clients;
        this.settingsProvider = settingsProvider;
        this.optionalApis = optionalApis;
        this.clientBuilder = clientBuilder;
        this.manager = manager;
        this.callbacks = forwarder;

        // Registration runs before handler, stateCondition and state are assigned, so those fields
        // are still null at this point.
        for (final ClientSettingsEntry cb : callbacks) {
            cb.register(this);
        }

        this.handler = new ClientMessageHandler(this, looper);
        this.stateCondition = lock.newCondition();
        this.state = new DisconnectedState(this);
    }

    /**
     * These static accessors let a StateOperation reach the lock and the current state from
     * outside this class.
     */
    public static Lock getLock(ApiClientImpl client) {
        return client.lock;
    }

    public static ConnectionController getState(ApiClientImpl client) {
        return client.state;
    }

    @Override
    @GuardedBy(value = "mLock")
    public void connect() {
        this.state.connect();
    }

    @Override
    public void onConnectionSuspended(int i) {
        this.lock.lock();
        try {
            this.state.onConnectionSuspended(i);
        }
        finally {
            this.lock.unlock();
        }
    }
    
    @Override
	public void onConnected(Bundle bundle) {
        this.lock.lock();
        try {
            this.state.onConnected(bundle);
        }
        finally {
            this.lock.unlock();
        }
	}

	public void onConnectionResult(ConnectionResult result, Api<?> api, boolean isOptional) {
        this.lock.lock();
        try {
            this.state.onConnectionResult(result, api, isOptional);
        }
        finally {
            this.lock.unlock();
        }
	}

    @Override
    @GuardedBy(value = "mLock")
    public void disconnect() {
        // disconnect returns true only when it really switched state. A ConnectedState with
        // pending calls defers and returns false, so recorded errors remain until the real switch.
        if(this.state.disconnect()) {
            this.connectionErrors.clear();
        }
    }

    @Override
    @GuardedBy(value = "mLock")
    public <A extends Api.AnyClient, T extends TypedCall<? extends Result, A>> T enqueue(T call) {
        // The call is prepared before the current state sees it, whatever that state is.
        call.prepare();
        return this.state.enqueue(call);
    }

    @Override
    public boolean isConnected() {
        return this.state instanceof ConnectedState;
    }

    @Override
    @GuardedBy(value = "mLock")
    public void onSignInNotNeeded() {
        // Only a connected state can hold a deferred disconnect. resumeDisconnect finishes it if
        // one is pending and otherwise does nothing.
        if (this.isConnected()) {
            ConnectedState current = (ConnectedState)this.state;
            current.resumeDisconnect();
        }
    }

    @Override
    public void dump(String str, FileDescriptor fd, PrintWriter pw, String[] args) {
        // String.valueOf turns a null prefix into "null", so concat cannot throw. Nested client
        // output is indented two more spaces.
        String newPrefix = String.valueOf(str).concat("  ");
        pw.append(str).append("mState=").println(this.state);

        // Only APIs listed in optionalApis are dumped, each through the client stored under its
        // client key.
        for(Api<?> api : this.optionalApis.keySet()) {
            pw.append(str).append(api.getName()).println(":");
            this.clients.get(api.getClientKey()).dump(newPrefix, fd, pw, args);
        }
    }

    public void startConnecting() {
        this.lock.lock();

        try {
            this.state = new ConnectingState(this, this.settingsProvider, this.optionalApis, this.clientSettings, this.clientBuilder, this.lock, this.context);
            this.state.onSignInNotNeeded();
            // signalAll must be called while holding the lock; it wakes threads waiting for the
            // state to change.
            this.stateCondition.signalAll();
        }
        finally {
            this.lock.unlock();
        }
    }

    public void switchToConnected() {
        this.lock.lock();

        try {
            this.manager.release();
            this.state = new ConnectedState(this);
            this.state.onSignInNotNeeded();
            this.stateCondition.signalAll();
        }
        finally {
            this.lock.unlock();
        }
    }

    public void switchToDisconnected(ConnectionResult result) {
        this.lock.lock();

        try {
            this.state = new DisconnectedState(this);
            this.state.onSignInNotNeeded();
            this.stateCondition.signalAll();
        }
        finally {
            this.lock.unlock();
        }
    }

    public void postOperation(StateOperation operation) {
        // Message 1 carries a StateOperation, which the handler runs only if its state is still
        // current.
        Message msg = this.handler.obtainMessage(1, operation);
        this.handler.sendMessage(msg);
    }

    public void postFailure(RuntimeException e) {
        // Message 2 carries an exception, which the handler rethrows on the looper thread.
        Message msg = this.handler.obtainMessage(2, e);
        this.handler.sendMessage(msg);
    }
}
