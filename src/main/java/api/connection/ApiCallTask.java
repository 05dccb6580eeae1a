/*
 * Fits a typed call into the manager's run-and-report cycle. run hands the session's client to the
 * call, and both failure paths, a status or a runtime exception, end in the call's fail method.
 */
package api.connection;

import android.os.DeadObjectException;

import com.google.android.gms.common.api.Status;

import api.Api;
import api.Result;

public final class ApiCallTask<A extends TypedCall<? extends Result, Api.AnyClient>> extends ApiCall {
   public final A call;

   public ApiCallTask(int type, A call) {
      super(type);
      this.call = call;
   }

   @Override
   public void onException(RuntimeException e) {
      // A runtime failure is turned into status 10 carrying its class name and message (a null
      // message reads "null").
      this.call.fail(new Status(10, e.getClass().getSimpleName() + ": " + e.getLocalizedMessage()));
   }

   @Override
   public void onFailure(Status status) {
      this.call.fail(status);
   }

   @Override
   public void onResult(PendingResultsTracker tracker, boolean force) {
      // The tracker keeps the call with its force flag, so a later cancelPending can fail it.
      tracker.addPendingResult(this.call, force);
   }

   @Override
   public void run(GoogleApiManager.ClientSession<?> session) throws DeadObjectException {
      // Only runtime exceptions are caught here. A DeadObjectException from execute passes on to
      // the caller.
      try {
         this.call.execute(session.getClient());
      } catch (RuntimeException e) {
         this.onException(e);
      }

   }
}
