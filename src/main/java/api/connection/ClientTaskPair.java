/*
 * Pairs an API key with the boolean task source to complete for it. Callers set both fields.
 */
package api.connection;

import tasks.TaskCompletionSource;

public final class ClientTaskPair {
   public ApiKey<?> key;
   public TaskCompletionSource<Boolean> taskSource;

   public TaskCompletionSource<Boolean> getTaskSource() {
        return this.taskSource;
   }

   public ApiKey<?> getKey() {
        return this.key;
   }
}
