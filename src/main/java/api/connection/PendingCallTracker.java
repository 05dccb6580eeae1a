/*
 * Keeps a weak, synchronized set of pending results for a client map. trackPendingResult adds a
 * result and attaches a removal listener that drops it from the set. cancelAll force-fails every
 * result not yet ready with status 8. releaseDeadResults detaches results from the set, linking
 * any result that has an id to its client's binder so a later binder death still releases it.
 */
package api.connection;

import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import api.Api;
import api.Result;

public final class PendingCallTracker {
   public static final Status CONNECTION_LOST = new Status(8, "The connection to Google Play services was lost");
   /**
    * A shared empty array for toArray. Looping over a snapshot lets results leave the set during
    * the loop.
    */
   public static final BasePendingResult<?>[] emptyResults = new BasePendingResult[0];
   public final Map<Api.ClientKey<?>, Api.Client> clients;
   public final Set<BasePendingResult<?>> pendingResults;
   public final PendingResultListener removalListener;

   public PendingCallTracker(Map<Api.ClientKey<?>, Api.Client> clients) {
      // Weak keys let a result that is no longer referenced elsewhere drop out without an explicit
      // removal.
      this.pendingResults = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
      this.removalListener = new TrackerRemovalListener(this);
      this.clients = clients;
   }

   public void cancelAll() {
      BasePendingResult<?>[] results = this.pendingResults.toArray(emptyResults);

      for (BasePendingResult<?> result : results) {
         result.forceFailureUnlessReady(CONNECTION_LOST);
      }

   }

   /**
    * A result with no result id leaves the set only when it is completed. Every other result always
    * leaves the set, after a death listener is attached or the result is released.
    */
   public void releaseDeadResults() {
      BasePendingResult<?>[] deadResults = this.pendingResults.toArray(emptyResults);

      for (BasePendingResult result : deadResults) {
         // The tracker's listener is detached first, so later removals do not call back into this
         // set.
         result.setRemovalListener(null);
         if(result.getResultId() == null) {
            if(result.isCompleted()) {
                this.pendingResults.remove(result);
            }
         } else {
             result.setResultId(null);
             TypedCall currentCall = (TypedCall) result;
             Api.ClientKey key = currentCall.getClientKey();
             IBinder rec = this.clients.get(key).getBinder();
             // A ready result needs no link. An unready result is linked only to a live binder; a
             // failed link, or a dead or absent binder, cancels it instead.
             if(result.isReady()) {
                result.setRemovalListener(new BinderDeathListener(result, null, rec, null));
             } else if(rec != null && rec.isBinderAlive()) {
                 BinderDeathListener deathListener = new BinderDeathListener(result, null, rec, null);
                 result.setRemovalListener(deathListener);

                 try {
                    rec.linkToDeath(deathListener, 0);
                 } catch (RemoteException e) {
                    result.cancel();
                 }
             } else {
                result.setRemovalListener(null);
                result.cancel();
             }

             this.pendingResults.remove(result);
         }
      }

   }

   public void trackPendingResult(BasePendingResult<? extends Result> result) {
      this.pendingResults.add(result);
      result.setRemovalListener(this.removalListener);
   }
}
