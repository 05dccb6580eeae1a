// Stand-in for the OneSignal push SDK (a push service, not rebuilt): log levels, initialisation and
// the app id.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public static LOG_LEVEL logLevel;
    public static LOG_LEVEL visualLevel;
    public static boolean initialized;
    public static String appId;

    public enum LOG_LEVEL {
        NONE, VERBOSE
    }

    public static void setLogLevel(LOG_LEVEL logLevel, LOG_LEVEL visualLevel) {
        OneSignal.logLevel = logLevel;
        OneSignal.visualLevel = visualLevel;
    }

    public static void initWithContext(Context context) {
        initialized = true;
    }

    public static void setAppId(String appId) {
        OneSignal.appId = appId;
    }
}
