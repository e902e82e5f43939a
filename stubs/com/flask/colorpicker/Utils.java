// Stand-in for the colour picker library's colour helpers Utils (com.flask.colorpicker), which are
// not served to this build.
package com.flask.colorpicker;

import android.graphics.Color;

/**
 * Colour helpers.
 */
public class Utils {

    /**
     * Lightness of a colour in 0..1: its brightest channel (the HSV value), the amount a
     * LightnessSlider stands at for that colour. For example, white and pure red give 1.
     */
    public static float lightnessOfColor(int color) {
        return Math.max(Color.red(color), Math.max(Color.green(color), Color.blue(color))) / 255f;
    }
}
