/*
 * The object ApiManager delegates to. connect and disconnect start and stop the clients, and
 * enqueue takes a call and returns it with the same static type.
 */
package api.connection;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import api.Api;
import api.Result;

/**
 * Connects a set of clients and runs calls on them; ApiManager drives it.
 */
public interface ConnectionHandler {
    <A extends Api.AnyClient, T extends TypedCall<? extends Result, A>> T enqueue(T call);

    void connect();

    void disconnect();

    boolean isConnected();

    /** Told when no result task is pending any more, so a deferred disconnect can go on. */
    void onSignInNotNeeded();

    void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);
}
