// Stand-in for the AdMob SDK (an ad service, not rebuilt), under the name the app calls: an ad
// request and its builder (c() builds).
package v3;

public class f_2 {
    public static class a_2 {
        public f_2 c() {
            return new f_2();
        }
    }
}
