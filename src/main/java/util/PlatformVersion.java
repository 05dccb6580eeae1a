/*
 * API level 24 is Android N, which gives the method its name.
 */
package util;

import android.os.Build;

public final class PlatformVersion {
    public static boolean isAtLeastN() {
        return Build.VERSION.SDK_INT >= 24;
    }
}
