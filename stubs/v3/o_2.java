// Stand-in for the AdMob SDK (an ad service, not rebuilt), under the name the app calls:
// MobileAds initialisation.
package v3;

import android.content.Context;

public class o_2 {
    public static boolean initialized;

    public static void a(Context context) {
        initialized = true;
    }
}
