/*
 * Abstract registration against a client, with unregister, the features it needs, and a supported
 * flag fixed at construction.
 */
package api.connection;

import api.Api;
import tasks.TaskCompletionSource;

import com.google.android.gms.common.Feature;

public abstract class RegistrationMethod<A extends Api.AnyClient, L> {
    public final boolean supported;

    protected RegistrationMethod(boolean supported) {
        this.supported = supported;
    }

    public abstract void register(A client, TaskCompletionSource<Void> callback);
    public abstract void unregister();
    public abstract Feature[] getFeatures();

    public final boolean isSupported() {
        return this.supported;
    }
}
