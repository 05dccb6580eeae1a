// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): loading marks the
// interstitial as loaded, showing a loaded one counts a show.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    public final String placementId;
    public boolean loaded;
    public int shown;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /**
     * Loaded at once here; the real SDK loads asynchronously and reports to a listener.
     */
    public void loadAd() {
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        shown++;
        return true;
    }
}
