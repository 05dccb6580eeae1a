// Stand-in for the ad mediation SDK that MediationAdapter plugs into (an ad service, not rebuilt):
// an adapter loads ad tasks of two formats for a registry key.
package adcore;

import android.content.Context;

import meta.ApiRegistry;

public interface AdAdapter {
    void loadTask(Context context, ApiRegistry registry, TaskListener listener);

    void loadAltTask(Context context, ApiRegistry registry, AltTaskListener listener);
}
