// Stand-in for the ad mediation SDK that MediationAdapter plugs into (an ad service, not rebuilt):
// told when a task has loaded.
package meta;

public interface LoadListener {
    void onAdLoaded();
}
