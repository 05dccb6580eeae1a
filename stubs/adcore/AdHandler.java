// Stand-in for the ad mediation SDK that MediationAdapter plugs into (an ad service, not rebuilt):
// the host's ad back end, handed to the adapter.
package adcore;

public interface AdHandler {
}
