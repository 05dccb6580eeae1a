/*
 * Exercises the api.connection classes through small fakes. TestClient answers a connect with a
 * preset ConnectionResult, and Echo is a call that replies with the client's name and its input.
 * Each test builds a connection manager or ApiClientImpl over the shared client and flag maps. It
 * drives that object through the main looper, whose queued work runs only when
 * shadowOf(looper).idle() is called. It then checks call results, the connection state and the
 * manager's recorded failure. Later tests cover failure statuses, feature checks, trackers,
 * chained results and listener release.
 */
package api.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import api.Api;
import api.ApiException;
import api.PendingResult;
import api.Result;
import api.ResultCallback;
import api.ResultTransform;
import common.AvailabilityChecker;
import commoninternal.ClientSettings;
import signin.SignInClient;
import tasks.TaskCompletionSource;

/** Job 11: api/connection as a library. */
@RunWith(RobolectricTestRunner.class)
public class ApiConnectionTest {
    /**
     * A Result with a status and a string, so tests can assert both the value a call produced and
     * its status code.
     */
    static class Reply implements Result {
        final Status status;
        final String value;

        Reply(Status status, String value) {
            this.status = status;
            this.value = value;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }

    /** Answers a connect with its answer, at once or when the test calls answer(). */
    static class TestClient implements Api.Client {
        final String name;
        /**
         * The default answer is success; tests replace it with a ConnectionResult code to make the
         * next connect fail.
         */
        ConnectionResult answer = ConnectionResult.RESULT_SUCCESS;
        boolean waits, connected;
        IBinder binder;
        GoogleApiClient.ConnectionCallbacks callbacks;
        GoogleApiClient.OnConnectionFailedListener failedListener;

        TestClient(String name) {
            this.name = name;
        }

        @Override
        public void connect(GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
            this.callbacks = callbacks;
            this.failedListener = failedListener;
            // Without waits the answer arrives inside connect itself, so a connect finishes at
            // once. Set waits and call answer() to observe the connecting state.
            if (!waits) {
                answer();
            }
        }

        void answer() {
            // connected is set before the callback runs, so the callback already sees the client
            // as connected or not.
            connected = answer.isSuccess();
            if (connected) {
                callbacks.onConnected(null);
            } else {
                failedListener.onConnectionFailed(answer);
            }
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

        /**
         * Null unless a test sets it; the tracker test installs a proxy here for client B.
         */
        public IBinder getBinder() {
            return binder;
        }

        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }
    }

    /** Replies with the client's name and its input; "boom" throws. */
    static class Echo extends TypedCall<Reply, TestClient> {
        final String input;

        Echo(Api.ClientKey<TestClient> key, String input) {
            super(key);
            this.input = input;
        }

        @Override
        public void execute(TestClient client) {
            // Throwing here lets the session test check the status built from an exception.
            if (input.equals("boom")) {
                throw new IllegalStateException("boom");
            }
            // The client's name is prefixed, so "A:hi" proves that the call ran on client A.
            setResult(new Reply(new Status(0), client.name + ":" + input));
        }

        @Override
        protected Reply createFailedResult(Status status) {
            return new Reply(status, null);
        }
    }

    static Api.ClientBuilder<TestClient, Api.ApiOptions> priority(final int priority) {
        return new Api.ClientBuilder<TestClient, Api.ApiOptions>() {
            @Override
            public int getPriority() {
                return priority;
            }
        };
    }

    final Api.ClientKey<TestClient> keyA = new Api.ClientKey<>(), keyB = new Api.ClientKey<>();
    /**
     * apiA gets priority 2 and apiB gets 1; the failure tests depend on B having the lower value.
     */
    final Api<Api.ApiOptions> apiA = new Api<>("A", priority(2), keyA), apiB = new Api<>("B", priority(1), keyB);
    final TestClient a = new TestClient("A"), b = new TestClient("B");
    final Map<Api.ClientKey<?>, Api.Client> clients = new HashMap<>();
    /**
     * A LinkedHashMap keeps A before B. Each Boolean is a per-API flag that a test can flip, as
     * the flag test does for B.
     */
    final Map<Api<?>, Boolean> required = new LinkedHashMap<>();
    final Looper looper = Looper.getMainLooper();
    /**
     * Shares the client map with the code under test. Each test points connectionHandler at that
     * code so that manager.connect() reaches it.
     */
    final ApiManager manager = new ApiManager(looper, clients);

    {
        // JUnit creates a new instance for every test method, so this block gives each test fresh
        // clients and maps.
        clients.put(keyA, a);
        clients.put(keyB, b);
        required.put(apiA, false);
        required.put(apiB, false);
    }

    /**
     * Builds a connection manager over the shared maps with its own lock and registers it as the
     * manager's handler.
     */
    ApiConnectionManager connectionManager() {
        ApiConnectionManager acm = new ApiConnectionManager(RuntimeEnvironment.getApplication(), new ReentrantLock(), looper, new AvailabilityChecker(),
                clients, null, required, null, new ArrayList<>(), manager, true);
        manager.connectionHandler = acm;
        return acm;
    }

    @Test
    public void connectionManagerRunsQueuedCallsOnceTheCheckSucceeds() {
        ApiConnectionManager acm = connectionManager();
        // A call queued while disconnected stays pending rather than failing.
        Echo call = acm.enqueue(new Echo(keyA, "hi"));
        // A's first answer fails, so the first connect cannot succeed.
        a.answer = new ConnectionResult(7);
        manager.connect();
        // A call enqueued while the check is under way is queued as well.
        Echo during = acm.enqueue(new Echo(keyB, "during"));
        shadowOf(looper).idle();
        assertFalse(acm.isConnected() || call.isReady() || during.isReady());
        // After the failed attempt both calls are still waiting; neither was dropped or failed.
        assertEquals(2, acm.pendingCalls.size());

        a.answer = ConnectionResult.RESULT_SUCCESS;
        manager.connect();
        // Even a successful connect delivers nothing until the looper runs, so results arrive
        // through posted work.
        assertFalse(call.isReady());
        shadowOf(looper).idle();
        assertTrue(acm.isConnected());
        // The queued calls ran on their own clients: A for the first call and B for the second.
        assertEquals("A:hi", call.result.value);
        assertEquals("B:during", during.result.value);
        assertTrue(acm.getResult(apiB).isSuccess());
        // Once connected, enqueue runs the call straight away, with no idle needed.
        Echo later = acm.enqueue(new Echo(keyB, "later"));
        assertEquals("B:later", later.result.value);

        acm.disconnect();
        // After disconnect a new call waits again. The second disconnect cancels it and clears the
        // queue.
        Echo cancelled = acm.enqueue(new Echo(keyA, "after"));
        acm.disconnect();
        assertTrue(cancelled.canceled && acm.pendingCalls.isEmpty());
    }

    @Test
    public void aFailedCheckReportsThePickedFailure() {
        // Both clients fail at once, so the manager has to pick which failure to report.
        a.answer = new ConnectionResult(8);
        b.answer = new ConnectionResult(4);
        ApiConnectionManager acm = connectionManager();
        acm.connect();
        shadowOf(looper).idle();
        assertFalse(acm.isConnected());
        // The sign-in failure wins: its API's priority value (1) is below the other's (2).
        assertSame(b.answer, manager.lastFailure);
        // With auto resolve, a call for the client that needs sign-in fails with code 4.
        assertEquals(4, acm.enqueue(new Echo(keyB, "x")).result.status.statusCode);

        // Of two other failures, the lower priority value wins.
        b.answer = new ConnectionResult(13);
        // The same rule applies with a code other than 4: B's failure is still the one reported.
        acm.connect();
        shadowOf(looper).idle();
        assertSame(b.answer, manager.lastFailure);
    }

    @Test
    public void clientImplConnectsRunsCallsAndDefersADisconnect() {
        ApiClientImpl impl = new ApiClientImpl(RuntimeEnvironment.getApplication(), manager, new ReentrantLock(), looper, null, clients,
                new AvailabilityChecker(), required, null, new ArrayList<>(), manager);
        manager.connectionHandler = impl;
        // A holds back its answer, so after connect the client stays in ConnectingState until the
        // test calls answer().
        a.waits = true;
        // Enqueueing does not start a connection; the state is still DisconnectedState afterwards.
        Echo early = impl.enqueue(new Echo(keyA, "early"));
        assertTrue(impl.state instanceof DisconnectedState);
        manager.connect();
        assertTrue(impl.state instanceof ConnectingState);
        // B answered inside its own connect, so A's answer is the last one missing. Connecting
        // then finishes and the early call runs.
        a.answer();
        assertTrue(impl.isConnected());
        assertEquals("A:early", early.result.value);
        assertEquals("B:now", impl.enqueue(new Echo(keyB, "now")).result.value);

        // A result task placed in manager.resultTasks keeps the disconnect below from taking
        // effect.
        ResultTask<Reply> pending = new ResultTask<>(manager);
        manager.resultTasks.add(pending);
        impl.disconnect();
        assertTrue(impl.isConnected());
        // Reporting the task done carries out the deferred disconnect, which also disconnects both
        // clients.
        manager.onChainedResultDone(pending);
        assertTrue(impl.state instanceof DisconnectedState);
        assertFalse(a.connected || b.connected);
    }

    @Test
    public void aRequiredClientThatFailsLeavesItDisconnected() {
        ApiClientImpl impl = new ApiClientImpl(RuntimeEnvironment.getApplication(), manager, new ReentrantLock(), looper, null, clients,
                new AvailabilityChecker(), required, null, new ArrayList<>(), manager);
        manager.connectionHandler = impl;
        // Flipping B's flag changes how a failure from B is treated.
        required.put(apiB, true);
        b.answer = new ConnectionResult(7);
        impl.connect();
        // B failed, yet the client still connected, and B's failure is kept under its key for
        // later calls.
        assertTrue(impl.isConnected());
        assertSame(b.answer, impl.connectionErrors.get(keyB));
        // A call for the failed client gets status 17 instead of running.
        assertEquals(17, impl.enqueue(new Echo(keyB, "x")).result.status.statusCode);

        impl.disconnect();
        // A failure from A, whose flag is still false, leaves the client disconnected and makes
        // A's result the manager's last failure.
        a.answer = new ConnectionResult(7);
        impl.connect();
        assertTrue(impl.state instanceof DisconnectedState);
        assertSame(a.answer, manager.lastFailure);
    }

    /** A caller's sign-in client: it signs in once the test answers the task it was started with. */
    static class SignIn extends TestClient implements SignInClient {
        /**
         * Kept so the test can answer the sign-in later, in place of a real sign-in client.
         */
        SignInConnectedTask task;

        SignIn() {
            super("S");
        }

        @Override
        public boolean providesSignIn() {
            return true;
        }

        @Override
        public void start(SignInConnectedTask task) {
            this.task = task;
        }
    }

    @Test
    public void theSignInClientHoldsTheConnectionUntilItSignsIn() {
        SignIn s = new SignIn();
        Api.ClientKey<TestClient> keyS = new Api.ClientKey<>();
        clients.put(keyS, s);
        required.put(new Api<>("S", priority(3), keyS), false);
        // Unlike the earlier tests, this one passes a ClientSettings, though both of its fields
        // are null.
        ApiClientImpl impl = new ApiClientImpl(RuntimeEnvironment.getApplication(), manager, new ReentrantLock(), looper, new ClientSettings(null, null),
                clients, new AvailabilityChecker(), required, null, new ArrayList<>(), manager);
        manager.connectionHandler = impl;
        impl.connect();
        // All clients have connected, yet the connection still waits in ConnectingState for the
        // sign-in task.
        assertTrue(impl.state instanceof ConnectingState && s.connected && a.connected);
        // Success from the task is what completes the connection.
        s.task.onSignInComplete(ConnectionResult.RESULT_SUCCESS);
        assertTrue(impl.isConnected());

        impl.disconnect();
        impl.connect();
        // A failed sign-in ends the attempt, and its code becomes the last failure.
        s.task.onSignInComplete(new ConnectionResult(4));
        assertTrue(impl.state instanceof DisconnectedState);
        assertEquals(4, manager.lastFailure.getErrorCode());

        // A failure the checker calls resolvable lets the connection go on; another fails it.
        s.answer = new ConnectionResult(2);
        impl.connect();
        // Connected at once, without the sign-in task being answered.
        assertTrue(impl.isConnected());
        impl.disconnect();
        s.answer = new ConnectionResult(7);
        impl.connect();
        assertSame(s.answer, manager.lastFailure);
        assertTrue(impl.state instanceof DisconnectedState);
    }

    @Test
    public void callsTurnFailuresIntoAStatus() throws Exception {
        // Marked connected by hand so that the session runs calls without a connect.
        a.connected = true;
        GoogleApiManager.ClientSession<?> session = new GoogleApiManager.ClientSession<>(GoogleApiManager.getInstance(), a);
        Echo boom = new Echo(keyA, "boom");
        // The thrown exception becomes status 10, with the exception's simple class name and
        // message as the status text.
        session.run(new ApiCallTask(0, boom));
        assertEquals(10, boom.result.status.statusCode);
        assertEquals("IllegalStateException: boom", boom.result.status.statusMessage);

        TaskCompletionSource<Void> remote = new TaskCompletionSource<>();
        // A RemoteException from the call fails its task with an ApiException that carries status
        // 8.
        new TaskApiCall<Void>(0, remote) {
            public void doExecute(GoogleApiManager.ClientSession<?> s) throws RemoteException {
                throw new RemoteException("gone");
            }

            public Feature[] getRequiredFeatures(GoogleApiManager.ClientSession<?> s) {
                return null;
            }

            public boolean canRun(GoogleApiManager.ClientSession<?> s) {
                return true;
            }

            public void onResult(PendingResultsTracker tracker, boolean force) {
            }
        }.run(session);
        assertEquals(8, ((ApiException) remote.getTask().getException()).status.statusCode);

        ListenerHolder.ListenerKey<Object> key = new ListenerHolder.ListenerKey<>();
        key.type = "updates";
        TaskCompletionSource<Boolean> none = new TaskCompletionSource<>();
        // With nothing registered under the key the check cannot run, and running it anyway yields
        // false rather than an error.
        FeatureCheckTask check = new FeatureCheckTask(key, none);
        assertFalse(check.canRun(session));
        session.run(check);
        assertEquals(Boolean.FALSE, none.getTask().getResult());

        List<String> seen = new ArrayList<>();
        ApiRegistry registration = new ApiRegistry();
        // The registration callback records the client it ran on and completes its task with true.
        registration.registration = new RegistrationCallback<Api.Client, Object>() {
            public void register(Api.Client client, TaskCompletionSource<Boolean> task) {
                seen.add("registered on " + ((TestClient) client).name);
                task.setResult(true);
            }
        };
        // The method's unregister records itself, and its features list the one the check needs.
        registration.method = new RegistrationMethod<Api.Client, Object>(true) {
            public void register(Api.Client client, TaskCompletionSource<Void> callback) {
            }

            public void unregister() {
                seen.add("unregistered");
            }

            public Feature[] getFeatures() {
                return new Feature[]{new Feature("updates")};
            }
        };
        // Registering under the key makes the check runnable and gives it the method's features.
        session.getClients().put(key, registration);
        TaskCompletionSource<Boolean> done = new TaskCompletionSource<>();
        check = new FeatureCheckTask(key, done);
        assertTrue(check.canRun(session));
        assertEquals("updates", check.getRequiredFeatures(session)[0].name);
        session.run(check);
        assertEquals(Boolean.TRUE, done.getTask().getResult());
        // Running the check registers on A, then unregisters, then removes the entry from the
        // session's map.
        assertEquals(List.of("registered on A", "unregistered"), seen);
        assertTrue(session.getClients().isEmpty());
    }

    @Test
    public void trackersCancelAsTheirCommentsSay() {
        PendingResultsTracker results = new PendingResultsTracker();
        Echo plain = new Echo(keyA, "1"), cancelable = new Echo(keyA, "2"), done = new Echo(keyA, "3");
        // The boolean marks which results cancelNonForced may cancel; done is finished before any
        // cancel happens.
        results.addPendingResult(plain, false);
        results.addPendingResult(cancelable, true);
        results.addPendingResult(done, false);
        done.setResult(new Reply(new Status(0), "done"));
        results.cancelNonForced();
        // Only the flagged result was cancelled; the plain one is untouched and still counts as
        // pending.
        assertSame(GoogleApiManager.CONNECTION_CANCELLED, cancelable.result.status);
        assertNull(plain.result);
        assertTrue(results.hasPending());
        results.cancelAllForced();
        // cancelAllForced ends the remaining results with CONNECTION_LOST and leaves nothing
        // pending.
        assertSame(PendingCallTracker.CONNECTION_LOST, plain.result.status);
        assertFalse(results.hasPending());

        PendingCallTracker calls = new PendingCallTracker(clients);
        Echo finished = new Echo(keyA, "f"), lost = new Echo(keyA, "l"), local = new Echo(keyA, "x"), remote = new Echo(keyA, "r");
        calls.trackPendingResult(finished);
        calls.trackPendingResult(lost);
        finished.setResult(new Reply(new Status(0), "ok"));
        // A result that has finished is no longer tracked, so only lost remains.
        assertEquals(1, calls.pendingResults.size());
        calls.cancelAll();
        assertSame(PendingCallTracker.CONNECTION_LOST, lost.result.status);
        assertTrue(calls.pendingResults.isEmpty());

        calls.trackPendingResult(local);
        calls.trackPendingResult(remote);
        // Setting a result id is what makes a result count as remote here.
        remote.setResultId(7);
        calls.releaseDeadResults();
        // A remote result whose binder is gone is cancelled and dropped; a local one waits.
        assertTrue(remote.canceled);
        assertEquals(1, calls.pendingResults.size());
        assertTrue(calls.pendingResults.contains(local));
        // One whose binder dies before it is linked is cancelled and dropped too.
        b.binder = (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class<?>[]{IBinder.class}, (proxy, method, args) -> {
            // The proxy fails linkToDeath while reporting the binder alive, so only the linking
            // step fails.
            if (method.getName().equals("linkToDeath")) {
                throw new RemoteException("died");
            }
            return method.getName().equals("isBinderAlive");
        });
        Echo died = new Echo(keyB, "d");
        calls.trackPendingResult(died);
        died.setResultId(8);
        calls.releaseDeadResults();
        assertTrue(died.canceled);
        assertEquals(1, calls.pendingResults.size());
    }

    @Test
    public void resultTaskHandsResultsToItsCallbackOrTransform() throws Exception {
        CountDownLatch chainedDone = new CountDownLatch(1);
        // Overrides onChainedResultDone to count down a latch, so the test can wait for the
        // chained step.
        GoogleApiClient client = new ApiManager(looper, clients) {
            @Override
            public void onChainedResultDone(PendingResult<?> task) {
                chainedDone.countDown();
            }
        };
        List<String> seen = new ArrayList<>();
        ResultCallback<Reply> callback = new ResultCallback<Reply>() {
            public void onSuccess(Reply result) {
                seen.add("success " + result.value);
            }

            public void onFailure(Status status) {
                seen.add("failure " + status.statusCode);
            }
        };
        ResultTask<Reply> task = new ResultTask<>(client);
        task.resultListener = callback;
        // Status 0 reaches onSuccess and status 13 reaches onFailure.
        task.onResult(new Reply(new Status(0), "one"));
        task.onResult(new Reply(new Status(13), null));
        assertEquals(List.of("success one", "failure 13"), seen);
        task.dispose();
        // After dispose the task ignores results, so the list stays at two entries.
        task.onResult(new Reply(new Status(0), "two"));
        assertEquals(2, seen.size());

        ResultTask<Reply> transformed = new ResultTask<>(client);
        transformed.chainedResult = new ResultTask<Reply>(client);
        transformed.chainedResult.resultListener = (ResultCallback) callback;
        // The transform's onSuccess records the value and returns null. Its onFailure adds 100 to
        // the code, so 7 becomes 107.
        transformed.transform = new ResultTransform<Reply, Reply>() {
            public PendingResult<Reply> onSuccess(Reply result) {
                seen.add("transformed " + result.value);
                return null;
            }

            public Status onFailure(Status status) {
                return new Status(status.statusCode + 100);
            }
        };
        transformed.onResult(new Reply(new Status(0), "three"));
        // The chained step may finish later, so the test waits up to five seconds on the latch.
        assertTrue(chainedDone.await(5, TimeUnit.SECONDS));
        // A failure goes through the transform's onFailure, and the chained task's listener then
        // reports failure 107.
        transformed.onResult(new Reply(new Status(7), null));
        assertEquals(List.of("success one", "failure 13", "transformed three", "failure 107"), seen);
    }

    @Test
    public void registryReleasesEveryHolder() {
        ListenerRegistry registry = new ListenerRegistry();
        ListenerHolder<Runnable> first = new ListenerHolder<>(() -> { }), second = new ListenerHolder<>(() -> { });
        registry.listeners.add(first);
        registry.listeners.add(second);
        // clearAll sets every holder's listener to null and empties the list.
        registry.clearAll();
        assertNull(first.listener);
        assertNull(second.listener);
        assertTrue(registry.listeners.isEmpty());
    }
}
