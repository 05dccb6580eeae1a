/*
 * Only a container for ConnectionListener, which is notified on connect and receives no arguments.
 */
package internal;

public final class ConnectionCallbacks {
    public interface ConnectionListener {
        void onConnected();
    }
}
