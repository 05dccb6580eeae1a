// Stand-in for the OneSignal push SDK (a push service, not rebuilt), under the names the app
// calls: z1 sets the log levels, K0 initialises, w1 sets the app id.
package q7;

import android.content.Context;

public class t2_2 {
    public static z_2 logLevel;
    public static z_2 visualLevel;
    public static boolean initialized;
    public static String appId;

    public enum z_2 {
        NONE, VERBOSE
    }

    public static void z1(z_2 logLevel, z_2 visualLevel) {
        t2_2.logLevel = logLevel;
        t2_2.visualLevel = visualLevel;
    }

    public static void K0(Context context) {
        initialized = true;
    }

    public static void w1(String appId) {
        t2_2.appId = appId;
    }
}
