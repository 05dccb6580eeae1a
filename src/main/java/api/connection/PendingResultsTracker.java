/*
 * Tracks pending results and task sources in weak, synchronized maps, each entry with a flag.
 * cancelPending fails every entry whose flag is true, or every entry when force is true, using the
 * given status. Results are forced to fail unless ready, and tasks get an ApiException. A result
 * leaves its map on its own once its status listener fires.
 */
package api.connection;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import api.ApiException;
import api.Result;
import tasks.TaskCompletionSource;

public final class PendingResultsTracker {
   public final Map<BasePendingResult<?>, Boolean> pendingResults;
   public final Map<TaskCompletionSource<?>, Boolean> pendingTasks;

   public PendingResultsTracker() {
      this.pendingResults = Collections.synchronizedMap(new WeakHashMap<>());
      this.pendingTasks = Collections.synchronizedMap(new WeakHashMap<>());
   }

   public static Map<BasePendingResult<?>, Boolean> getPendingResults(PendingResultsTracker tracker) {
      return tracker.pendingResults;
   }

   public void cancelPending(boolean force, Status status) {
      Map<BasePendingResult<?>, Boolean> resultsCopy;
      // Each copy is taken while holding that map's monitor, which iterating a synchronized map
      // requires. Failing entries afterwards, outside the lock, lets their callbacks remove from
      // the maps while the copy is iterated.
      synchronized(this.pendingResults) {
         resultsCopy = new HashMap<>(this.pendingResults);
      }

      Map<TaskCompletionSource<?>, Boolean> tasksCopy;
      synchronized(this.pendingTasks) {
         tasksCopy = new HashMap<>(this.pendingTasks);
      }

      for (Map.Entry<BasePendingResult<?>, Boolean> pendingEntry : resultsCopy.entrySet()) {
         if(force || pendingEntry.getValue().booleanValue()) {
             BasePendingResult<?> res = pendingEntry.getKey();
             res.forceFailureUnlessReady(status);
         }
      }

      for (Map.Entry<TaskCompletionSource<?>, Boolean> taskEntry : tasksCopy.entrySet()) {
          if(force || taskEntry.getValue().booleanValue()) {
              TaskCompletionSource<?> source = taskEntry.getKey();
              source.setException(new ApiException(status));
          }
      }
   }

   public void addPendingResult(BasePendingResult<? extends Result> result, boolean force) {
      // Adding a result twice keeps only the latest flag but attaches a second status listener.
      this.pendingResults.put(result, Boolean.valueOf(force));
      result.addStatusListener(new ResultRemovalCallback(this, result));
   }

   public void cancelAllForced() {
      this.cancelPending(true, PendingCallTracker.CONNECTION_LOST);
   }

   /**
    * A non-forced cancel fails only entries flagged true, using the manager's cancelled status.
    */
   public void cancelNonForced() {
      this.cancelPending(false, GoogleApiManager.CONNECTION_CANCELLED);
   }

   public boolean hasPending() {
      return !this.pendingResults.isEmpty() || !this.pendingTasks.isEmpty();
   }
}
