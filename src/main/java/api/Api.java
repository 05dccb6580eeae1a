/*
 * Describes one API as a name, a ClientBuilder and a ClientKey. The options type parameter keeps
 * the builder and the options in agreement. Clients are looked up in maps by their ClientKey. The
 * connection code drives a client through the Client interface: connect, disconnect, isConnected
 * and the two sign-in flags.
 */
package api;

import android.os.IBinder;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Describes an API: its name, the key of its client and the builder of its clients.
 */
public final class Api<O extends Api.ApiOptions> {
    public final String name;
    public final ClientBuilder<?, O> builder;
    public final ClientKey<?> clientKey;

    /**
     * The method's type parameter ties the builder and the key to the same client type C. The
     * fields then keep them only as wildcards.
     */
    public <C extends Client> Api(String name, ClientBuilder<C, O> builder, ClientKey<C> clientKey) {
        this.name = name;
        this.builder = builder;
        this.clientKey = clientKey;
    }

    public String getName() {
        return name;
    }

    public ClientKey<?> getClientKey() {
        return clientKey;
    }

    public ClientBuilder<?, O> getBuilder() {
        return builder;
    }

    public interface ApiOptions {
    }

    public interface AnyClient {
    }

    /**
     * A client of one API. connect starts connecting; the client reports the outcome to the given
     * callbacks, on any thread.
     */
    public interface Client extends AnyClient {
        /**
         * Success and failure callbacks are passed separately, but ClientSettingsEntry and
         * ClientSession pass one object for both.
         */
        void connect(GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener);

        void disconnect();

        boolean isConnected();

        boolean requiresSignIn();

        /**
         * ConnectingState connects a client that returns true here through
         * SignInConnectionCallbacks, and casts it to SignInClient.
         */
        boolean providesSignIn();

        IBinder getBinder();

        void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);
    }

    /**
     * Identifies the client of an API; keys are equal only to themselves.
     */
    public static final class ClientKey<C extends AnyClient> {
    }

    /**
     * Builds the clients of an API. Of two failed APIs, the one whose builder has the lower
     * priority value is reported.
     */
    public abstract static class ClientBuilder<T extends Client, O> {
        /**
         * Integer.MAX_VALUE is the largest possible value, so under that rule the default always
         * loses to any builder that overrides this method with a smaller one.
         */
        public int getPriority() {
            return Integer.MAX_VALUE;
        }
    }
}
