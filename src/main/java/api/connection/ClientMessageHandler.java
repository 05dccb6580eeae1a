/*
 * Runs ApiClientImpl's messages on its looper. Message 1 executes a state operation under the lock
 * if its state is still current. Message 2 rethrows a posted runtime exception on this thread.
 */
package api.connection;

import android.os.Looper;
import android.os.Message;

import util.SafeHandler;

public final class ClientMessageHandler extends SafeHandler {
   public final ApiClientImpl manager;

   public ClientMessageHandler(ApiClientImpl manager, Looper looper) {
       super(looper);
       this.manager = manager;
   }

   @Override
   public void handleMessage(Message message) {
      switch(message.what) {
      case 1:
         ((StateOperation)message.obj).executeIfCurrent(this.manager);
         break;
      case 2:
         throw (RuntimeException)message.obj;
      default:
         new StringBuilder(31).append("Unknown message id: ").append(message.what).toString();
      }

   }
}
