/*
 * Reads the screen size in pixels from the activity's display metrics afresh on every call.
 */
package screen;

import android.app.Activity;

public class ScreenUtils {
    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
