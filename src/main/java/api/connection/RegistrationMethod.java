package api.connection;

import api.Api;
import tasks.TaskSource;

import com.google.android.gms.common.Feature;

/**
 * Registers a listener of type L with client A; subclasses supply the features it needs.
 */
public abstract class RegistrationMethod<A extends Api.AnyClient, L> {

    public abstract void register(A client, TaskSource<Void> callback);
    public abstract void unregister();
    public abstract Feature[] getFeatures();

    public final boolean isSupported() {
        throw new NullPointerException();
    }
}
