/*
 * Screen-size and unit helpers: the three size getters read the activity window's default display
 * through one private lookup, and dpToPx scales by the context's display density.
 */
package com.torlano.addtext.textonpicture.photowatermark.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {

    /**
     * Metrics of the window's default display.
     */
    private static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getScreenWidth(Activity activity) {
        // Metrics are read anew on every call, so results follow rotation rather than being
        // cached.
        return getMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return getMetrics(activity).heightPixels;
    }

    /**
     * Returns {width, height} in pixels.
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = getMetrics(activity);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        // For example 16 dp at density 2.625 is exactly 42 px, and 10 dp at 1.5 gives 15.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
