/*
 * Removes a result from its PendingCallTracker's set when told the result was removed. The tracker
 * installs one on each result it tracks.
 */
package api.connection;

import com.google.android.gms.common.api.internal.BasePendingResult;

public final class TrackerRemovalListener implements PendingResultListener {
   public final PendingCallTracker tracker;

   public TrackerRemovalListener(PendingCallTracker tracker) {
       this.tracker = tracker;
   }

   @Override
   public void onResultRemoved(BasePendingResult<?> result) {
      this.tracker.pendingResults.remove(result);
   }
}
