/*
 * Only a container for ConnectionInfo, which reports connection state and a Bundle.
 */
package commoninternal;

import android.os.Bundle;

public final class ConnectionEventManager {
    public interface ConnectionInfo {
        boolean isConnected();

        Bundle getBundle();
    }
}
