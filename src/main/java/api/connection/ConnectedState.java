/*
 * Connection state in which calls run at once on their client. disconnect defers while the manager
 * still has pending calls: it sets pendingDisconnect and disposes every result task.
 * resumeDisconnect later releases dead results and completes the disconnect. Calling connect
 * during the deferral cancels it and posts an operation that reports onConnected(null) to the
 * callbacks. A dead binder during a call posts a SuspendStateOp, which switches the owner to
 * disconnected.
 */
package api.connection;

import android.os.Bundle;
import android.os.DeadObjectException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

import api.Api;
import api.Result;
import internal.ClientWrapper;
import internal.Preconditions;

public final class ConnectedState implements ConnectionController {
   /**
    * Set while a disconnect waits for pending calls. Its value is passed to onConnectionSuspended
    * callbacks.
    */
   public boolean pendingDisconnect;
   public final ApiClientImpl owner;

   public ConnectedState(ApiClientImpl owner) {
      this.pendingDisconnect = false;
      this.owner = owner;
   }

   public static ApiClientImpl getOwner(ConnectedState state) {
      return state.owner;
   }

   @Override
   public void connect() {
      if(this.pendingDisconnect) {
         this.pendingDisconnect = false;
         this.owner.postOperation(new ClearClientOp(this, this));
      }
   }

   @Override
   @SuppressWarnings("unchecked")
   public <A extends Api.AnyClient, T extends TypedCall<? extends Result, A>> T enqueue(T call) {
      try {
         // The call is tracked before the client lookup, so even a call failed with status 17 is
         // in the tracker's set.
         this.owner.manager.pendingCallTracker.trackPendingResult(call);
         ApiManager manager = this.owner.manager;
         Api.ClientKey key = call.getClientKey();
         Api.Client client = manager.clients.get(key);
         Api.AnyClient anyClient = client;
         Preconditions.checkNotNull(anyClient, "Appropriate Api was not requested.");
         // Status 17 applies only when the client is down and an error was recorded for its key. A
         // disconnected client with no recorded error still receives the call.
         if(!client.isConnected() && this.owner.connectionErrors.containsKey(call.getClientKey())) {
            call.fail(new Status(17));
         } else {
            // A wrapped client is unwrapped so the call runs against the inner client.
            if(anyClient instanceof ClientWrapper) {
                anyClient = ((ClientWrapper)anyClient).getClient();
            }

            call.execute((A) anyClient);
         }
      } catch (DeadObjectException e) {
         // Suspension is posted rather than run here, so it happens on the handler looper and only
         // if this state is still current. The call is returned either way.
         this.owner.postOperation(new SuspendStateOp(this, this));
      }

      return call;
   }

   @Override
   public void onConnected(Bundle bundle) {
   }

   @Override
   public void onConnectionResult(ConnectionResult result, Api<?> api, boolean isOptional) {
   }

   @Override
   public void onConnectionSuspended(int cause) {
      this.owner.switchToDisconnected(null);
      this.owner.callbacks.onConnectionSuspended(cause, this.pendingDisconnect);
   }

   @Override
   public void onSignInNotNeeded() {
   }

   public void resumeDisconnect() {
      if(this.pendingDisconnect) {
         this.pendingDisconnect = false;
         this.owner.manager.pendingCallTracker.releaseDeadResults();
         this.disconnect();
      }

   }

   /**
    * Returns true only when it switched to disconnected. Repeat calls while deferred do nothing.
    * Deferring first disposes every result task.
    */
   @Override
   public boolean disconnect() {
      if(this.pendingDisconnect) {
         return false;
      } else if(this.owner.manager.hasPendingCalls()) {
         this.pendingDisconnect = true;

         for (ResultTask task : this.owner.manager.resultTasks) {
            task.dispose();
         }

         return false;
      } else {
         this.owner.switchToDisconnected(null);
         return true;
      }
   }
}
