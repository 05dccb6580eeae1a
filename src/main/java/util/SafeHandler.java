/*
 * When the looper is null, this handler's messages run on the main thread.
 */
package util;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the given looper; with no looper it uses the main one.
 */
public class SafeHandler extends Handler {
    public SafeHandler(Looper looper) {
        super(looper != null ? looper : Looper.getMainLooper());
    }
}
