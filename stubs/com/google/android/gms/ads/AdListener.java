// Stand-in for the AdMob SDK (an ad service, not rebuilt): the ad listener.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }
}
