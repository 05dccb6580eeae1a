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
      String simpleName = e.getClass().getSimpleName();
      String localizedMessage = e.getLocalizedMessage();
      // Capacity is name length, plus 2 for ": ", plus message length. A null message counts as
      // "null", e.g. 21 + 2 + 4 = 27 for a 21-char name.
      int preBuild = String.valueOf(simpleName).length() + 2 + String.valueOf(localizedMessage).length();
      StringBuilder msgBuilder = new StringBuilder(preBuild);
      msgBuilder.append(simpleName).append(": ").append(localizedMessage);
      String message = msgBuilder.toString();
      // A runtime failure is turned into status 10 carrying that text.
      Status status = new Status(10, message);
      this.call.fail(status);
   }

   @Override
   public void onFailure(Status status) {
      this.call.fail(status);
   }

   @Override
   public void onResult(PendingResultsTracker tracker, boolean force) {
      // force decides whether a non-forced cancel also reaches this call.
      tracker.addPendingResult(this.call, force);
   }

   @Override
   public void run(GoogleApiManager.ClientSession<?> session) throws DeadObjectException {
      try {
         // Only runtime exceptions are caught here. DeadObjectException propagates to the caller.
         this.call.execute(session.getClient());
      } catch (RuntimeException e) {
         this.onException(e);
      }

   }
}
