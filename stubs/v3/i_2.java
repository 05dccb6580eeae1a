// Stand-in for the AdMob SDK (an ad service, not rebuilt), under the name the app calls: the
// banner view; b(request) loads it once it has a size and an ad unit, and tells the listener.
package v3;

import android.content.Context;
import android.view.View;

public class i_2 extends View {
    public g_2 adSize;
    public String adUnitId;
    public c_2 adListener;
    public boolean loaded;

    public i_2(Context context) {
        super(context);
    }

    public void setAdSize(g_2 adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(c_2 adListener) {
        this.adListener = adListener;
        if (loaded) {
            adListener.p();
        }
    }

    public void b(f_2 request) {
        loaded = adSize != null && adUnitId != null;
        if (loaded && adListener != null) {
            adListener.p();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(adSize.width * density), widthMeasureSpec),
                resolveSize(Math.round(adSize.height * density), heightMeasureSpec));
    }
}
