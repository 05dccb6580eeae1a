// Stand-in for the ad mediation SDK that MediationAdapter plugs into (an ad service, not rebuilt):
// maps a registry key to its ad unit; with no table of its own, a key names its own unit.
package units;

public class AdUnitResolver {
    public String resolve(String key) {
        return key;
    }
}
