// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): records that the
// SDK was initialised.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
