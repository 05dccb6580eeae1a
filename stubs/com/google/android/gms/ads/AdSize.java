// Stand-in for the AdMob SDK (an ad service, not rebuilt): a banner size (BANNER is the standard
// 320 x 50 banner).
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
