/*
 * Relays sign-in state changes to the manager's handler as message 1 carrying the boolean, so they
 * are handled on that handler's looper.
 */
package api.connection;

public final class ConnectionCallbackForwarder implements SignInCallbacks.Listener {
    public final GoogleApiManager owner;

    public ConnectionCallbackForwarder(GoogleApiManager manager) {
        this.owner = manager;
    }

    @Override
    public void onSignInStateChanged(boolean signedIn) {
        GoogleApiManager.getHandler(this.owner).sendMessage(GoogleApiManager.getHandler(this.owner).obtainMessage(1, Boolean.valueOf(signedIn)));
    }
}
