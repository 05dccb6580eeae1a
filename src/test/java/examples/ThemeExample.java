/*
 * Reads colours from an AppCompat light theme, both directly and through a view built on that
 * themed context, and prints them with two blends as eight-digit ARGB hex.
 */
package examples;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ui.theme.ThemeColorUtils;

/** ui/theme as a caller uses it: a theme's colours, and one colour over another. */
@RunWith(RobolectricTestRunner.class)
public class ThemeExample {
    @Test
    public void run() {
        // The wrapper applies Theme.AppCompat.Light, so AppCompat attributes such as colorAccent
        // resolve in this context.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light);
        View view = new View(context);
        int accent = ThemeColorUtils.getThemeAttrValue(context, androidx.appcompat.R.attr.colorAccent, 0);
        System.out.printf("colorAccent: #%08X%n", accent);
        System.out.printf("colorPrimary of the view's theme: #%08X%n", ThemeColorUtils.getViewThemeColor(view, androidx.appcompat.R.attr.colorPrimary));
        // The test expects 0xFF80007F here: red at alpha 128 gives 255*128/255 = 128 red, over
        // 255*127/255 = 127 of the blue.
        System.out.printf("half red over blue: #%08X%n", ThemeColorUtils.compositeColors(0xFF0000FF, 0x80FF0000));
        System.out.printf("accent at a third over white: #%08X%n", ThemeColorUtils.blendWithAlpha(0xFFFFFFFF, accent, 1 / 3f));
    }
}
