/*
 * Reads values from the current theme through MaterialAttributes and mixes colors with ColorUtils;
 * the blend helpers overlay one resolved theme color, alpha-scaled, on another.
 */
package ui.theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;
import com.google.android.material.resources.MaterialAttributes;

public class ThemeColorUtils {
    public static int getThemeAttrValue(Context context, int attribute, int defaultValue) {
        TypedValue value = MaterialAttributes.resolve(context, attribute);
        // Returns the resolved attribute's raw data, the color int for a color attribute, or
        // defaultValue when the theme lacks it.
        return value != null ? value.data : defaultValue;
    }

    /**
     * No fallback here: an unresolved attribute makes resolveOrThrow throw.
     */
    public static int getColorByName(Context context, int attribute, String defaultResourceName) {
        return MaterialAttributes.resolveOrThrow(context, attribute, defaultResourceName);
    }

    public static int getViewThemeColor(View view, int attribute) {
        return MaterialAttributes.resolveOrThrow(view, attribute);
    }

    public static int getViewAttrValue(View view, int attribute, int defaultValue) {
        return getThemeAttrValue(view.getContext(), attribute, defaultValue);
    }

    public static int compositeColors(int baseColor, int overlayColor) {
        // ColorUtils takes the foreground first, so overlayColor is drawn on top of baseColor.
        return ColorUtils.compositeColors(overlayColor, baseColor);
    }

    public static int blendWithAlpha(int color, int blendColor, float alphaFactor) {
        // Scales blendColor's own alpha by alphaFactor before overlaying it on color; an opaque
        // blendColor with factor 0.5 gets alpha round(127.5) = 128.
        return compositeColors(color, ColorUtils.setAlphaComponent(blendColor, Math.round(alphaFactor * Color.alpha(blendColor))));
    }

    public static int blendViewColors(View view, int attribute, int blendAttribute, float alphaFactor) {
        return blendWithAlpha(getViewThemeColor(view, attribute), getViewThemeColor(view, blendAttribute), alphaFactor);
    }
}
