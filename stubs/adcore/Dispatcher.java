// Stand-in for the ad mediation SDK that MediationAdapter plugs into (an ad service, not rebuilt):
// runs the SDK's work later, on the main thread.
package adcore;

import android.os.Handler;
import android.os.Looper;

public final class Dispatcher {
    public static void post(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }
}
