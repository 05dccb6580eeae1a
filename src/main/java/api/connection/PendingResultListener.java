/*
 * Callback that receives a pending result when it is removed.
 */
package api.connection;

import com.google.android.gms.common.api.internal.BasePendingResult;

public interface PendingResultListener {
   void onResultRemoved(BasePendingResult<?> result);
}
