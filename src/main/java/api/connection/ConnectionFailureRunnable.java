/*
 * Carries a connection result to a session's onConnectionFailed, so the failure is reported later
 * on whichever thread runs this runnable.
 */
package api.connection;

import com.google.android.gms.common.ConnectionResult;

public final class ConnectionFailureRunnable implements Runnable {
   public final GoogleApiManager.ClientSession client;
   public final ConnectionResult result;

   public ConnectionFailureRunnable(GoogleApiManager.ClientSession client, ConnectionResult result) {
      this.client = client;
      this.result = result;
   }

   @Override
   public void run() {
      this.client.onConnectionFailed(this.result);
   }
}
