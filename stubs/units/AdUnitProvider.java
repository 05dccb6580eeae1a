// Stand-in for the ad mediation SDK that MediationAdapter plugs into (an ad service, not rebuilt):
// provides ad units through a resolver.
package units;

public class AdUnitProvider {
    public final AdUnitResolver resolver;

    public AdUnitProvider(AdUnitResolver resolver) {
        this.resolver = resolver;
    }
}
