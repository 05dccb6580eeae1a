// Stand-in for the Unity Ads SDK (an ad service, not rebuilt): a placement is ready once it was
// loaded after initialisation; showing a ready placement counts a show.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
    public static String gameId;
    public static final Set<String> ready = new HashSet<>();
    public static int shown;

    /**
     * testMode is ignored and initialisation is immediate here; the real SDK initialises
     * asynchronously.
     */
    public static void initialize(Context context, String gameId, boolean testMode) {
        UnityAds.gameId = gameId;
    }

    public static boolean isInitialized() {
        return gameId != null;
    }

    public static void load(String placementId) {
        if (isInitialized()) {
            ready.add(placementId);
        }
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void show(Activity activity, String placementId) {
        if (ready.remove(placementId)) {
            shown++;
        }
    }
}
