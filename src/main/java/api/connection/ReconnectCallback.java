package api.connection;

import internal.ConnectionCallbacks;

/**
 * On connection, a ReleaseRunnable is posted to the manager's handler, so the follow-up
 * runs on that looper.
 */
public final class ReconnectCallback implements ConnectionCallbacks.ConnectionListener {
   public final GoogleApiManager.ClientSession owner;

   public ReconnectCallback(GoogleApiManager.ClientSession owner) {
       this.owner = owner;
   }

   @Override
   public void onConnected() {
       GoogleApiManager.getHandler(this.owner.manager).post(new ReleaseRunnable(this.owner));
   }
}
