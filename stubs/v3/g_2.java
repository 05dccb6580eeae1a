// Stand-in for the AdMob SDK (an ad service, not rebuilt), under the name the app calls: a banner
// size (o is the standard 320 x 50 banner).
package v3;

public class g_2 {
    public static final g_2 o = new g_2(320, 50);

    public final int width;
    public final int height;

    public g_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
