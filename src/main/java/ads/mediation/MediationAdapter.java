/*
 * Starts ad loads for a registry key and keeps each task that finishes loading. Both load methods
 * follow one path: resolve the key to an ad unit through the resolver shared with the provider,
 * build a task with the handler and the caller's listener, then run its load inside a Runnable
 * posted to Dispatcher. A task is stored in loadedAds under that key only once it reports
 * onAdLoaded. The two methods differ only in their task and listener types.
 */
package ads.mediation;

import android.content.Context;

import adcore.AdAdapter;
import adcore.AdAdapterBase;
import adcore.AdHandler;
import adcore.AltTaskListener;
import adcore.Dispatcher;
import adcore.TaskListener;

import calls.AltApiCallTask;
import calls.ApiCallTask;

import meta.ApiRegistry;
import meta.LoadListener;

import units.AdUnitProvider;
import units.AdUnitResolver;

public class MediationAdapter extends AdAdapterBase implements AdAdapter {
    public AdUnitResolver adUnitResolver;

    public MediationAdapter(AdHandler config) {
        super(config);
        this.adUnitResolver = new AdUnitResolver();
        // The provider gets this same resolver instance, so keys resolve alike for both.
        this.provider = new AdUnitProvider(this.adUnitResolver);
    }

    @Override
    public void loadTask(Context context, final ApiRegistry registry, TaskListener listener) {
        // The ad unit is resolved here, on the calling thread, before the load is posted.
        final ApiCallTask apiCallTask = new ApiCallTask(context, this.adUnitResolver.resolve(registry.getKey()), registry, this.handler, listener);
        Dispatcher.post(new Runnable() {
            @Override
            public void run() {
                apiCallTask.load(new LoadListener() {
                    @Override
                    public void onAdLoaded() {
                        MediationAdapter.this.loadedAds.put(registry.getKey(), apiCallTask);
                    }
                });
            }
        });
    }

    @Override
    public void loadAltTask(Context context, final ApiRegistry registry, AltTaskListener listener) {
        final AltApiCallTask ad = new AltApiCallTask(context, this.adUnitResolver.resolve(registry.getKey()), registry, this.handler, listener);
        Dispatcher.post(new Runnable() {
            @Override
            public void run() {
                ad.load(new LoadListener() {
                    @Override
                    public void onAdLoaded() {
                        MediationAdapter.this.loadedAds.put(registry.getKey(), ad);
                    }
                });
            }
        });
    }
}
