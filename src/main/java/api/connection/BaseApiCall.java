/*
 * An ApiCall built with an int type that also reports the Features it needs from a session's
 * client and whether that session can run it now.
 */
package api.connection;

import com.google.android.gms.common.Feature;

/**
 * A call that names the features it needs from the session's client.
 */
public abstract class BaseApiCall extends ApiCall {
    public BaseApiCall(int type) {
        super(type);
    }

    public abstract Feature[] getRequiredFeatures(GoogleApiManager.ClientSession<?> session);

    public abstract boolean canRun(GoogleApiManager.ClientSession<?> session);
}
