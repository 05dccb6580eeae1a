/*
 * Wraps deliverTimeout for a session. ReconnectCallback posts it to the manager's handler when the
 * connection is made.
 */
package api.connection;

public final class ReleaseRunnable implements Runnable {
   public final GoogleApiManager.ClientSession task;

   public ReleaseRunnable(GoogleApiManager.ClientSession task) {
       this.task = task;
   }

   @Override
   public void run() {
      GoogleApiManager.ClientSession.deliverTimeout(this.task);
   }
}
