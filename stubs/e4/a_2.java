// Stand-in for the AdMob SDK (an ad service, not rebuilt), under the name the app calls: a
// full-screen ad. a(...) loads it and calls back (no ad unit fails); d(activity) counts a show.
package e4;

import android.app.Activity;
import android.content.Context;

import v3.f_2;
import v3.m_2;

public class a_2 {
    public final String adUnitId;
    public int shown;

    public a_2(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void a(Context context, String adUnitId, f_2 request, b_2 callback) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            callback.a(new m_2("No ad unit id"));
        } else {
            callback.b(new a_2(adUnitId));
        }
    }

    public void d(Activity activity) {
        shown++;
    }
}
