/*
 * Keeps one ClientSession per ApiKey for the whole process; getSession creates them lazily, and
 * nothing here removes them. A session connects its client only when asked. It queues calls until
 * the connection answers, then runs them or fails them with the failure's error code, and tells
 * every waiting AnswerListener the result. checkAvailability gathers these answers into one result
 * per key, and reset clears cached failures so the next check reconnects. A session's monitor
 * guards its state, but listeners and calls run outside that lock.
 */
package api.connection;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import api.Api;
import api.AvailabilityException;
import tasks.Task;
import tasks.TaskCompletionSource;

/**
 * The process-wide manager of client sessions, one for each ClientConnection's key.
 */
public final class GoogleApiManager {
    public static final Status CONNECTION_CANCELLED = new Status(16, "The connection was cancelled");
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static GoogleApiManager instance;

    /**
     * A handler on the main thread, exposed through getHandler.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A ConcurrentHashMap, whose computeIfAbsent is atomic, so concurrent callers get a single
     * session per key.
     */
    public final Map<ApiKey<?>, ClientSession<?>> sessions = new ConcurrentHashMap<>();

    public static synchronized GoogleApiManager getInstance() {
        if (instance == null) {
            instance = new GoogleApiManager();
        }
        return instance;
    }

    public static Handler getHandler(GoogleApiManager manager) {
        return manager.handler;
    }

    @SuppressWarnings("unchecked")
    public <O extends Api.ApiOptions> ClientSession<O> getSession(ClientConnection<O> connection) {
        // The first connection seen for a key supplies the client. Later connections with an equal
        // key get that same session, and their own client is not used.
        return (ClientSession<O>) this.sessions.computeIfAbsent(connection.getApiKey(), key -> new ClientSession<>(this, connection.getClient()));
    }

    /** Forgets the results of the previous check, so each client is asked again. */
    public void reset() {
        for (ClientSession<?> session : this.sessions.values()) {
            synchronized (session) {
                // A connected client keeps its success. Anything else becomes null, so
                // whenAnswered treats the session as unanswered and connects again.
                session.result = session.client.isConnected() ? ConnectionResult.RESULT_SUCCESS : null;
            }
        }
    }

    /**
     * Connects every client that is not connected. When all have answered, the task gives each
     * key's API name, or fails with an AvailabilityException holding every client's result.
     */
    public Task<Map<ApiKey<?>, String>> checkAvailability(Collection<ClientConnection<?>> connections) {
        final TaskCompletionSource<Map<ApiKey<?>, String>> source = new TaskCompletionSource<>();
        final Map<ApiKey<?>, ConnectionResult> results = new HashMap<>();
        // A one-element array, so the lambda can decrement a captured counter.
        final int[] remaining = {connections.size()};
        // An empty collection completes at once with an empty map, because no answer would ever
        // arrive to complete it.
        if (connections.isEmpty()) {
            source.setResult(new HashMap<>());
        }
        for (final ClientConnection<?> connection : connections) {
            // A session that has already answered calls back at once on this thread; otherwise the
            // callback comes when the client connects or fails.
            getSession(connection).whenAnswered(result -> {
                synchronized (results) {
                    results.put(connection.getApiKey(), result);
                    // The put and the countdown share one lock, so only the last answer reaches
                    // zero and goes on. With two connections, the first answer leaves 1 and
                    // returns, and the second brings it to 0.
                    if (--remaining[0] > 0) {
                        return;
                    }
                }
                Map<ApiKey<?>, String> names = new HashMap<>();
                for (Map.Entry<ApiKey<?>, ConnectionResult> entry : results.entrySet()) {
                    // One failed client fails the whole task, but the exception still carries
                    // every client's result.
                    if (!entry.getValue().isSuccess()) {
                        source.setException(new AvailabilityException(results));
                        return;
                    }
                    names.put(entry.getKey(), entry.getKey().getApiName());
                }
                source.setResult(names);
            });
        }
        return source.getTask();
    }

    /** The resolution of the key's last failure, if it has one. */
    public PendingIntent createResolution(ApiKey<?> key, int requestCode) {
        ClientSession<?> session = this.sessions.get(key);
        // A key with no session, or a session that has not answered yet, gives null.
        ConnectionResult result = session == null ? null : session.result;
        return result == null ? null : result.resolution;
    }

    public interface AnswerListener {
        void onAnswer(ConnectionResult result);
    }

    /**
     * One client: it connects on demand, runs the calls queued for it once connected, tracks their
     * results and holds the listener registrations made on the client.
     */
    public static final class ClientSession<O extends Api.ApiOptions> implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
        public final GoogleApiManager manager;
        public final Api.Client client;
        public final PendingResultsTracker tracker = new PendingResultsTracker();
        /**
         * Listener registrations made on this client, by listener key.
         */
        public final Map<ListenerHolder.ListenerKey<?>, ApiRegistry> registrations = new HashMap<>();
        /**
         * Calls waiting for the connection; answer empties it.
         */
        public final List<ApiCall> queued = new ArrayList<>();
        public final List<AnswerListener> answerListeners = new ArrayList<>();
        /**
         * Null means no answer yet. answer sets it, and reset may clear it again.
         */
        public ConnectionResult result;
        /**
         * Stops client.connect from being called again while an attempt is running; answer lowers
         * it.
         */
        public boolean connecting;

        public ClientSession(GoogleApiManager manager, Api.Client client) {
            this.manager = manager;
            this.client = client;
        }

        public static void cancelClient(ClientSession<?> session) {
            // Only the non-forced results are cancelled.
            session.tracker.cancelNonForced();
        }

        /** An idle client is let go. */
        public static void deliverTimeout(ClientSession<?> session) {
            // A client is disconnected only when the tracker has nothing pending.
            if (!session.tracker.hasPending()) {
                session.client.disconnect();
            }
        }

        public Api.Client getClient() {
            return this.client;
        }

        public Map<ListenerHolder.ListenerKey<?>, ApiRegistry> getClients() {
            return this.registrations;
        }

        public void whenAnswered(AnswerListener listener) {
            synchronized (this) {
                // The check and the registration happen under the lock that answer also takes, so
                // a concurrent answer either has already set result or will find this listener.
                if (this.result == null) {
                    this.answerListeners.add(listener);
                    connect();
                    return;
                }
            }
            // Called outside the lock, so the listener can call back into the session.
            listener.onAnswer(this.result);
        }

        public void execute(ApiCall call) {
            synchronized (this) {
                // Calls that find the client not connected are queued under the same lock answer
                // uses, so answer's copy of the queue includes them.
                if (!this.client.isConnected()) {
                    this.queued.add(call);
                    connect();
                    return;
                }
            }
            // Runs outside the lock.
            run(call);
        }

        public synchronized void connect() {
            // Repeated calls while connecting do nothing.
            if (!this.connecting) {
                this.connecting = true;
                this.client.connect(this, this);
            }
        }

        /** A lost connection fails every result still pending. */
        public void run(ApiCall call) {
            call.onResult(this.tracker, false);
            try {
                call.run(this);
            } catch (DeadObjectException e) {
                // A dead remote process cancels every pending result through cancelAllForced, the
                // same path a suspension takes.
                this.tracker.cancelAllForced();
            }
        }

        @Override
        public void onConnected(Bundle connectionHint) {
            answer(ConnectionResult.RESULT_SUCCESS);
        }

        @Override
        public void onConnectionSuspended(int cause) {
            // Unlike a failure, a suspension leaves result and the queue untouched.
            this.tracker.cancelAllForced();
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            answer(result);
        }

        public void answer(ConnectionResult result) {
            List<AnswerListener> listeners;
            List<ApiCall> calls;
            synchronized (this) {
                // Everything is copied and cleared under the lock, and the copies are used outside
                // it, so a listener or call that re-enters the session finds an empty queue.
                this.connecting = false;
                this.result = result;
                listeners = new ArrayList<>(this.answerListeners);
                calls = new ArrayList<>(this.queued);
                this.answerListeners.clear();
                this.queued.clear();
            }
            for (ApiCall call : calls) {
                if (result.isSuccess()) {
                    run(call);
                } else {
                    // Each queued call fails with a Status built only from the failure's error
                    // code.
                    call.onFailure(new Status(result.getErrorCode()));
                }
            }
            // Listeners are told only after every queued call has run or failed.
            for (AnswerListener listener : listeners) {
                listener.onAnswer(result);
            }
        }
    }
}
