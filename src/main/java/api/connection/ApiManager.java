/*
 * Front for one ConnectionHandler. The constructor leaves that handler null, so it must be set
 * before connect, disconnect, isConnected or dump is called. Calls made before the connection wait
 * in queuedCalls; onConnected hands them to the handler in FIFO order, and disconnect cancels
 * them. The connecting flag covers the span from connect to its outcome. A ClientHandler on the
 * given looper carries deferred messages, such as the resume after a suspension. Chained result
 * tasks live in a synchronized set, and the handler is told when that set becomes empty.
 */
package api.connection;

import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import api.Api;
import api.PendingResult;

/**
 * The client facade over one ConnectionHandler (an ApiClientImpl or an ApiConnectionManager):
 * it holds the calls made before the connection, the results it tracks and the result tasks
 * chained on it, and resumes a suspended connection.
 */
public class ApiManager extends GoogleApiClient implements SignInCallbackListener {
    public final Map<Api.ClientKey<?>, Api.Client> clients;
    public final PendingCallTracker pendingCallTracker;
    /**
     * The synchronized wrapper serializes add, remove and isEmpty on concurrent callers.
     */
    public final Set<ResultTask<?>> resultTasks = Collections.synchronizedSet(new HashSet<>());
    /**
     * A concurrent queue, so calls can be added from any thread while onConnected or disconnect
     * drains it.
     */
    public final Queue<TypedCall<?, ?>> queuedCalls = new ConcurrentLinkedQueue<>();
    public final ClientHandler clientHandler;
    public Set<Scope> requiredScopes = Collections.emptySet();
    public ConnectionHandler connectionHandler;
    /**
     * Cleared on a successful connection, so it only reflects a failure since the last success.
     */
    public ConnectionResult lastFailure;
    public boolean connecting;

    public ApiManager(Looper looper, Map<Api.ClientKey<?>, Api.Client> clients) {
        this.clients = clients;
        this.pendingCallTracker = new PendingCallTracker(clients);
        // The handler gets this manager so its messages can call back into it.
        this.clientHandler = new ClientHandler(this, looper);
    }

    /** Resumes after a suspension. */
    public static void resume(ApiManager manager) {
        // Goes through connect, so the connecting flag is raised again before the handler acts.
        manager.connect();
    }

    public static void reconnect(ApiManager manager) {
        // disconnect cancels the queued calls first, so calls made before a reconnect do not
        // survive it.
        manager.disconnect();
        manager.connect();
    }

    public boolean hasPendingCalls() {
        // Counts only chained result tasks, not queued calls.
        return !this.resultTasks.isEmpty();
    }

    /** Stops a pending resume or reconnect. */
    public void release() {
        // Drops both kinds of deferred message still waiting in the handler's queue; a message
        // already being handled is not affected.
        this.clientHandler.removeMessages(1);
        this.clientHandler.removeMessages(2);
    }

    public boolean isConnected() {
        return this.connectionHandler.isConnected();
    }

    @Override
    public void connect() {
        // The flag is set before the handoff, so isConnecting is already true if the handler
        // reports back synchronously.
        this.connecting = true;
        this.connectionHandler.connect();
    }

    @Override
    public void disconnect() {
        this.connecting = false;
        // Each queued call is cancelled rather than left to run on a later connect.
        for (TypedCall<?, ?> call; (call = this.queuedCalls.poll()) != null; ) {
            call.cancel();
        }
        this.connectionHandler.disconnect();
    }

    @Override
    public boolean isConnecting() {
        return this.connecting;
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        this.connectionHandler.dump(prefix, fd, writer, args);
    }

    /** A chained result task is done; with none left, a deferred disconnect goes on. */
    @Override
    public void onChainedResultDone(PendingResult<?> task) {
        this.resultTasks.remove(task);
        // The check runs on every removal, including removal of a task that was not in the set, so
        // an empty set signals again each time.
        if (this.resultTasks.isEmpty()) {
            this.connectionHandler.onSignInNotNeeded();
        }
    }

    /** Connected: the calls made before run now, in order. */
    @Override
    public void onConnected(Bundle connectionHint) {
        this.connecting = false;
        this.lastFailure = null;
        // Draining with poll also hands over calls that are added while the loop runs.
        for (TypedCall<?, ?> call; (call = this.queuedCalls.poll()) != null; ) {
            this.connectionHandler.enqueue(call);
        }
    }

    /** A lost connection is resumed, unless a disconnect was asked for. */
    @Override
    public void onConnectionSuspended(int cause, boolean disconnectPending) {
        if (!disconnectPending) {
            // The resume is posted instead of called directly, so it runs later on the looper and
            // release can still remove it.
            this.clientHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        this.connecting = false;
        this.lastFailure = result;
    }
}
