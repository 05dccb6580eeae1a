// Stand-in for the ad mediation SDK that MediationAdapter plugs into (an ad service, not rebuilt):
// the registry entry an ad is requested for, named by its key.
package meta;

public final class ApiRegistry {
    private final String key;

    public ApiRegistry(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
