// Stand-in for the AdMob SDK (an ad service, not rebuilt): MobileAds initialisation.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
