// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): a banner view that
// counts as loaded once loadAd is called.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public final String placementId;
    public final AdSize adSize;
    public boolean loaded;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    /**
     * Only sets loaded here; the real SDK fetches the ad asynchronously.
     */
    public void loadAd() {
        loaded = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.round(adSize.height * density), heightMeasureSpec));
    }
}
