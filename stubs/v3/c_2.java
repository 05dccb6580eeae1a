// Stand-in for the AdMob SDK (an ad service, not rebuilt), under the name the app calls: the ad
// listener; p() is the "ad loaded" callback.
package v3;

public class c_2 {
    public void p() {
    }
}
