/*
 * Reconnects the ApiManager when run, holding it only weakly, so that run does nothing once the
 * manager has been collected.
 */
package api.connection;

import java.lang.ref.WeakReference;

public final class WeakManagerTask extends ReleaseCallback {

    public WeakReference<ApiManager> manager;

    public WeakManagerTask(ApiManager manager) {
        this.manager = new WeakReference<>(manager);
    }

    @Override
    public final void run() {
        ApiManager manager = this.manager.get();
        if (manager == null) {
            return;
        }
        ApiManager.reconnect(manager);
    }
}
