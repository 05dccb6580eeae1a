/*
 * Wraps cancelClient for a session so it can be posted and run later.
 */
package api.connection;

public final class CancelRunnable implements Runnable {
   public final GoogleApiManager.ClientSession task;

   public CancelRunnable(GoogleApiManager.ClientSession task) {
       this.task = task;
   }

   @Override
   public void run() {
      GoogleApiManager.ClientSession.cancelClient(this.task);
   }
}
