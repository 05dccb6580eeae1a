/*
 * Runs a call whose outcome goes to a task source. doExecute does the work. Remote failures become
 * an ApiException with a status derived from the exception, and runtime exceptions are set on the
 * task directly.
 */
package api.connection;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import api.ApiException;
import tasks.TaskCompletionSource;

public abstract class TaskApiCall<T> extends BaseApiCall {
   public final TaskCompletionSource<T> taskSource;

   public TaskApiCall(int type, TaskCompletionSource<T> source) {
       super(type);
       this.taskSource = source;
   }

   public abstract void doExecute(GoogleApiManager.ClientSession<?> session) throws RemoteException;

   @Override
   public void onFailure(Status status) {
      this.taskSource.setException(new ApiException(status));
   }

   @Override
   public void onException(RuntimeException e) {
      this.taskSource.setException(e);
   }

   @Override
   public final void run(GoogleApiManager.ClientSession<?> session) throws DeadObjectException {
      try {
         this.doExecute(session);
      } catch (DeadObjectException e) {
         // The task fails first, then the exception is rethrown so the caller can react to the
         // dead binder. Other remote errors are handled here and not rethrown.
         this.onFailure(ApiCall.toFailureStatus(e));
         throw e;
      } catch (RemoteException e) {
         this.onFailure(ApiCall.toFailureStatus(e));
      } catch (RuntimeException e) {
         this.onException(e);
      }

   }
}
