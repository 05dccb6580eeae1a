/*
 * Status listener that removes its result from the tracker's map as soon as the result reports a
 * status, whatever that status is. Finished results are then no longer failed by cancelPending.
 */
package api.connection;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import api.PendingResult;

public final class ResultRemovalCallback implements PendingResult.StatusListener {
   public final BasePendingResult result;
   public final PendingResultsTracker owner;

   public ResultRemovalCallback(PendingResultsTracker tracker, BasePendingResult result) {
       this.owner = tracker;
       this.result = result;
   }

   @Override
   public void onResult(Status status) {
      PendingResultsTracker.getPendingResults(this.owner).remove(this.result);
   }
}
