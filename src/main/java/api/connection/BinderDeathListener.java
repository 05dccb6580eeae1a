/*
 * Ties a pending result to a remote binder, holding the result, the callback and the binder only
 * weakly so each can still be collected while this listener stays linked. When the binder dies or
 * the result is removed, release asks the callback to release the result's id, then unlinks this
 * listener from the binder.
 */
package api.connection;

import android.os.IBinder;

import com.google.android.gms.common.api.internal.BasePendingResult;

import java.lang.ref.WeakReference;
import java.util.NoSuchElementException;

import api.DisconnectCallback;

public final class BinderDeathListener implements IBinder.DeathRecipient, PendingResultListener {
   public final WeakReference<DisconnectCallback> callback;
   public final WeakReference<BasePendingResult<?>> result;
   public final WeakReference<IBinder> binder;

   public BinderDeathListener(BasePendingResult<?> result, DisconnectCallback callback, IBinder binder) {
       this.callback = new WeakReference<>(callback);
       this.result = new WeakReference<>(result);
       this.binder = new WeakReference<>(binder);
   }

   @Override
   public void onResultRemoved(BasePendingResult<?> removed) {
      this.release();
   }

   public void release() {
       BasePendingResult<?> result = this.result.get();
       DisconnectCallback callback = this.callback.get();
       if(callback != null && result != null) {
          callback.release(result.getResultId());
       }

       IBinder binder = this.binder.get();
       if(binder != null) {
           try {
               // unlinkToDeath throws NoSuchElementException when this recipient is not linked,
               // for example after release has already run. That case is ignored.
               binder.unlinkToDeath(this, 0);
           } catch (NoSuchElementException e) {
           }
       }

   }

   @Override
   public void binderDied() {
       this.release();
   }

   public BinderDeathListener(BasePendingResult result, DisconnectCallback callback, IBinder binder, TrackerRemovalListener listener) {
       this(result, null, binder);
   }
}
