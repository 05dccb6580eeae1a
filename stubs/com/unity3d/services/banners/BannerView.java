// Stand-in for the Unity Ads SDK (an ad service, not rebuilt): a banner view that reports loaded
// when the SDK is initialised and failed otherwise.
package com.unity3d.services.banners;

import android.app.Activity;
import android.view.View;

import com.unity3d.ads.UnityAds;

public class BannerView extends View {
    public final String placementId;
    public final UnityBannerSize size;
    public IListener listener;
    public boolean loaded;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        this.size = size;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /**
     * Answers at once from isInitialized here; the real banner requests an ad and calls the
     * listener later.
     */
    public void load() {
        loaded = UnityAds.isInitialized();
        if (listener == null) {
            return;
        }
        if (loaded) {
            listener.onBannerLoaded(this);
        } else {
            listener.onBannerFailedToLoad(this, new BannerErrorInfo("Unity Ads is not initialized"));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(size.width * density), widthMeasureSpec),
                resolveSize(Math.round(size.height * density), heightMeasureSpec));
    }

    public interface IListener {
        void onBannerLoaded(BannerView bannerView);

        void onBannerClick(BannerView bannerView);

        void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerView);
    }
}
