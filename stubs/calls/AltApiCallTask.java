// Stand-in for the ad mediation SDK that MediationAdapter plugs into (an ad service, not rebuilt):
// an ad task of the alternate format; loading marks it loaded and reports it.
package calls;

import android.content.Context;

import adcore.AdHandler;
import adcore.AltTaskListener;
import meta.ApiRegistry;
import meta.LoadListener;

public class AltApiCallTask {
    public final String adUnitId;
    public final ApiRegistry registry;
    public final AdHandler handler;
    public final AltTaskListener listener;
    public boolean loaded;

    public AltApiCallTask(Context context, String adUnitId, ApiRegistry registry, AdHandler handler, AltTaskListener listener) {
        this.adUnitId = adUnitId;
        this.registry = registry;
        this.handler = handler;
        this.listener = listener;
    }

    public void load(LoadListener loadListener) {
        loaded = true;
        loadListener.onAdLoaded();
    }
}
