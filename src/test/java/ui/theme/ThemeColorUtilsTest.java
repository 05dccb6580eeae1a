/*
 * Checks ThemeColorUtils against an AppCompat light theme. An attribute the theme defines resolves
 * to its colour, and one it lacks gives the caller's default or an exception naming the caller.
 * Blends give fixed ARGB values.
 */
package ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 13: theme attributes and colours, and compositing with a scaled alpha. */
@RunWith(RobolectricTestRunner.class)
public class ThemeColorUtilsTest {
    /**
     * JUnit builds a fresh instance for each test method, so every test gets its own themed
     * context.
     */
    Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light);
    int accent = ContextCompat.getColor(context, androidx.appcompat.R.color.accent_material_light);
    /**
     * A Material attribute that Theme.AppCompat.Light does not set, used as the missing case.
     */
    int lacking = com.google.android.material.R.attr.colorSurface;

    @Test
    public void themeAttributesAreReadAndAMissingOneGivesTheDefaultOrThrows() {
        View view = new View(context);
        assertEquals(accent, ThemeColorUtils.getThemeAttrValue(context, androidx.appcompat.R.attr.colorAccent, 7));
        assertEquals(accent, ThemeColorUtils.getViewThemeColor(view, androidx.appcompat.R.attr.colorAccent));
        assertEquals(7, ThemeColorUtils.getViewAttrValue(view, lacking, 7));
        try {
            ThemeColorUtils.getColorByName(context, lacking, "SkinCard");
            throw new AssertionError("no exception");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().startsWith("SkinCard requires"));
        }
    }

    @Test
    public void overlaysCompositeWithTheirAlphaScaled() {
        // 0x80 is alpha 128, so red becomes 255*128/255 = 128 (0x80) and the blue underneath
        // 255*127/255 = 127 (0x7F).
        assertEquals(0xFF80007F, ThemeColorUtils.compositeColors(0xFF0000FF, 0x80FF0000));
        // Alpha 200 scaled by 0.5 is 100: black at 100/255 over white.
        assertEquals(0xFF9B9B9B, ThemeColorUtils.blendWithAlpha(0xFFFFFFFF, 0xC8000000, 0.5f));
        // A factor of 0 scales the overlay's alpha to 0, which leaves the white base unchanged.
        assertEquals(0xFFFFFFFF, ThemeColorUtils.blendWithAlpha(0xFFFFFFFF, 0xC8000000, 0f));
        View view = new View(context);
        int primaryDark = ThemeColorUtils.getViewThemeColor(view, androidx.appcompat.R.attr.colorPrimaryDark);
        // blendViewColors is expected to read both attributes from the view's theme and blend the
        // second over the first, just as blendWithAlpha does.
        assertEquals(ThemeColorUtils.blendWithAlpha(accent, primaryDark, 0.5f),
                ThemeColorUtils.blendViewColors(view, androidx.appcompat.R.attr.colorAccent, androidx.appcompat.R.attr.colorPrimaryDark, 0.5f));
    }
}
