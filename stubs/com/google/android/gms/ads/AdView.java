// Stand-in for the AdMob SDK (an ad service, not rebuilt): the banner view; loadAd(request) loads
// it once it has a size and an ad unit, and tells the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdSize adSize;
    public String adUnitId;
    public AdListener adListener;
    public boolean loaded;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
        if (loaded) {
            adListener.onAdLoaded();
        }
    }

    /**
     * Loads and calls onAdLoaded at once here; the real view loads asynchronously and throws if
     * the size or ad unit is unset.
     */
    public void loadAd(AdRequest request) {
        loaded = adSize != null && adUnitId != null;
        if (loaded && adListener != null) {
            adListener.onAdLoaded();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(adSize.width * density), widthMeasureSpec),
                resolveSize(Math.round(adSize.height * density), heightMeasureSpec));
    }
}
