/*
 * Wires api/connection by hand: an Api with a client key, a client that connects at once, and a
 * typed call whose result carries the time. The test builds an ApiManager over the one client and
 * an ApiClientImpl over that manager. It then links the manager back to the connection before
 * using either. It enqueues a call before connecting and prints the connection state, the call's
 * result and the client's state across connect and disconnect, with no assertions.
 */
package examples;

import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import api.Api;
import api.Result;
import api.connection.ApiClientImpl;
import api.connection.ApiManager;
import api.connection.TypedCall;
import common.AvailabilityChecker;

/** api/connection as a caller uses it: an API and its client, connected through the ApiManager facade. */
@RunWith(RobolectricTestRunner.class)
public class ApiConnectionExample {
    /** A clock service's client: it connects at once and tells the time. */
    static class ClockClient implements Api.Client {
        boolean connected;

        /**
         * Reports success synchronously with a null hint, so connecting completes inside this
         * call.
         */
        public void connect(GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
            connected = true;
            callbacks.onConnected(null);
        }

        public void disconnect() {
            connected = false;
        }

        public boolean isConnected() {
            return connected;
        }

        public boolean requiresSignIn() {
            return false;
        }

        public boolean providesSignIn() {
            return false;
        }

        public IBinder getBinder() {
            return null;
        }

        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }
    }

    static class Time implements Result {
        final Status status;
        final long millis;

        Time(Status status, long millis) {
            this.status = status;
            this.millis = millis;
        }

        public Status getStatus() {
            return status;
        }
    }

    static class GetTime extends TypedCall<Time, ClockClient> {
        GetTime(Api.ClientKey<ClockClient> key) {
            super(key);
        }

        public void execute(ClockClient client) {
            // Answers with status code 0 and the current wall-clock time.
            setResult(new Time(new Status(0), System.currentTimeMillis()));
        }

        /**
         * A failed call gets -1 as its time, which no real clock reading here returns.
         */
        protected Time createFailedResult(Status status) {
            return new Time(status, -1);
        }
    }

    @Test
    public void run() {
        // One key ties the Api, the client map and the call to the same client instance.
        Api.ClientKey<ClockClient> key = new Api.ClientKey<>();
        Api<Api.ApiOptions> clock = new Api<>("clock", new Api.ClientBuilder<ClockClient, Api.ApiOptions>() {
        }, key);
        ClockClient client = new ClockClient();
        Map<Api.ClientKey<?>, Api.Client> clients = Collections.singletonMap(key, client);
        ApiManager manager = new ApiManager(Looper.getMainLooper(), clients);
        ApiClientImpl connection = new ApiClientImpl(RuntimeEnvironment.getApplication(), manager, new ReentrantLock(), Looper.getMainLooper(), null,
                clients, new AvailabilityChecker(), Collections.singletonMap(clock, false), null, new ArrayList<>(), manager);
        // The manager and the connection refer to each other, so the link back is set once both
        // exist.
        manager.connectionHandler = connection;

        // Enqueued before connecting, so the first print shows the state and the call's readiness
        // before any client is connected.
        GetTime call = connection.enqueue(new GetTime(key));
        System.out.println("before connecting: state " + connection.state.getClass().getSimpleName() + ", call done: " + call.isReady());
        manager.connect();
        System.out.println("connected: " + manager.isConnected() + ", the call returned " + call.result.millis + " with " + call.result.status);
        manager.disconnect();
        // Prints both the manager's view and the client's own flag after disconnecting.
        System.out.println("after disconnecting: connected " + manager.isConnected() + ", client connected " + client.isConnected());
    }
}
