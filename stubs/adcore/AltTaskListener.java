// Stand-in for the ad mediation SDK that MediationAdapter plugs into (an ad service, not rebuilt):
// the host's listener for a task of the alternate format.
package adcore;

public interface AltTaskListener {
}
