/*
 * Stateless static helpers for color blending, dp-to-pixel conversion, drawable tinting and
 * empty-text checks.
 */
package ui.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

public class ColorUtils {
    /**
     * 混合颜色
     * @param color1 混合色1
     * @param color2 混合色2
     * @param fraction 混合程度（{@code 0.0 - 1.0}）
     * @return 混合后的颜色
     */
    public static int blendColor(@ColorInt int color1, @ColorInt int color2, float fraction){
        // The fraction is clamped to 0..1, then each ARGB channel moves linearly from color1
        // toward color2, with the step truncated toward zero; alpha 0 to 255 at 0.5 gives 127.
        final float clampedFraction = Math.max(Math.min(fraction, 1f), 0f);
        int alpha1 = Color.alpha(color1);
        int a = (int) ((Color.alpha(color2) - alpha1) * clampedFraction) + alpha1;
        int red1 = Color.red(color1);
        int r = (int) ((Color.red(color2) - red1) * clampedFraction) + red1;
        int green1 = Color.green(color1);
        int g = (int) ((Color.green(color2) - green1) * clampedFraction) + green1;
        int blue1 = Color.blue(color1);
        int b = (int) ((Color.blue(color2) - blue1) * clampedFraction) + blue1;

        return Color.argb(a, r, g, b);
    }

    public static int dpToPx(Context context, int dp){
        // Adding 0.5 before the cast rounds non-negative results to nearest: density 2.75 and 3 dp
        // give 8.25 + 0.5, so 8 px.
        return (int) (getDensity(context) * dp + 0.5);
    }

    public static float getDensity(Context context){
        return context.getResources().getDisplayMetrics().density;
    }

    public static ColorFilter tintDrawable(Drawable drawable, @ColorInt int tintColor){
        // Multiplying by black zeroes each pixel's RGB and adding tintColor replaces it, while
        // alpha stays untouched, so the shape keeps its transparency in one flat color; the filter
        // is returned even for a null drawable.
        ColorFilter colorFilter = new LightingColorFilter(Color.argb(255,0,0,0),tintColor);
        if(drawable != null){
            drawable.setColorFilter(colorFilter);
        }
        return colorFilter;
    }

    public static boolean isEmpty(@Nullable CharSequence str) {
        return str == null || str.length() == 0;
    }
}
