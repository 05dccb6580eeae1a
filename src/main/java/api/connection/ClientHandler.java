/*
 * Handler on the given looper that maps message 1 to ApiManager.resume and message 2 to
 * ApiManager.reconnect.
 */
package api.connection;

import android.os.Looper;
import android.os.Message;

import util.SafeHandler;

public final class ClientHandler extends SafeHandler {
    public final ApiManager manager;

    public ClientHandler(ApiManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                ApiManager.resume(this.manager);
                return;

            case 2:
                ApiManager.reconnect(this.manager);
                return;

            // Other message ids change no state.
            default:
                new StringBuilder(31).append("Unknown message id: ").append(message.what).toString();
        }
    }
}
