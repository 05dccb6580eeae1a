/*
 * Abstract step that registers with a client and completes a boolean task.
 */
package api.connection;

import api.Api;
import tasks.TaskCompletionSource;

public abstract class RegistrationCallback<A extends Api.AnyClient, L> {
    public abstract void register(A client, TaskCompletionSource<Boolean> task);
}
