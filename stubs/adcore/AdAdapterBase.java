// Stand-in for the ad mediation SDK that MediationAdapter plugs into (an ad service, not rebuilt):
// the adapter's base, holding the host's handler, the ad unit provider and the loaded tasks by key.
package adcore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import units.AdUnitProvider;

public abstract class AdAdapterBase implements AdAdapter {
    public final AdHandler handler;
    public AdUnitProvider provider;
    public final Map<String, Object> loadedAds = new ConcurrentHashMap<>();

    public AdAdapterBase(AdHandler handler) {
        this.handler = handler;
    }
}
