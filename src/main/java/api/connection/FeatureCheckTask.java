/*
 * A type-4 task call that looks up a registration by listener key in the session's map. canRun and
 * getRequiredFeatures only read the entry. doExecute removes it, registers the client and task
 * source with it, then unregisters the method.
 */
package api.connection;

import com.google.android.gms.common.Feature;

import tasks.TaskCompletionSource;

public final class FeatureCheckTask extends TaskApiCall<Boolean> {
   public final ListenerHolder.ListenerKey<?> apiKey;

   public FeatureCheckTask(ListenerHolder.ListenerKey<?> key, TaskCompletionSource<Boolean> source) {
      super(4, source);
      this.apiKey = key;
   }

   @Override
   public boolean canRun(GoogleApiManager.ClientSession<?> session) {
      ApiRegistry registration = session.getClients().get(this.apiKey);
      if(registration != null) {
         return registration.method.isSupported();
      } else {
         return false;
      }
   }

   @Override
   public void doExecute(GoogleApiManager.ClientSession<?> session) {
      // The entry is removed rather than read, so a second run finds nothing and completes the
      // task with false.
      ApiRegistry registration = session.getClients().remove(this.apiKey);
      if(registration != null) {
         registration.registration.register(session.getClient(), this.taskSource);
         registration.method.unregister();
      } else {
         this.taskSource.setResult(Boolean.FALSE);
      }
   }

   @Override
   public Feature[] getRequiredFeatures(GoogleApiManager.ClientSession<?> session) {
      ApiRegistry registration = session.getClients().get(this.apiKey);
      return registration == null?null:registration.method.getFeatures();
   }

   /**
    * Empty, so a tracker passed here keeps no record of this task.
    */
   @Override
   public void onResult(PendingResultsTracker tracker, boolean force) {
   }
}
