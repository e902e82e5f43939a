// Stand-in for the colour picker library's LightnessSlider (com.flask.colorpicker.slider), which
// is not served to this build.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * Slider for the lightness of a ColorPickerView's colour: the track runs from black to the
 * colour at full lightness, and the handle's value is the lightness in 0..1.
 */
public class LightnessSlider extends AbsCustomSlider {

    private int color = Color.WHITE;
    private final Paint trackPaint = new Paint();
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LightnessSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the full-lightness colour the track runs to.
     */
    public void setColor(int color) {
        // Only the track changes here; setLightness moves the handle. The library's
        // LightnessSlider.setColor also sets the handle to the colour's lightness.
        this.color = color;
        // The track canvas exists only once updateBar() has run.
        if (barCanvas != null) {
            drawBar(barCanvas);
        }
        invalidate();
    }

    /**
     * Moves the handle to a lightness in 0..1.
     */
    public void setLightness(float lightness) {
        value = lightness;
        invalidate();
    }

    public float getLightness() {
        return value;
    }

    /**
     * Nothing follows the moves: ColorPickerView reads the lightness when asked for its colour.
     */
    @Override
    protected void onValueChanged(float value) {
    }

    @Override
    protected void drawBar(Canvas canvas) {
        trackPaint.setShader(new LinearGradient(0, 0, canvas.getWidth(), 0, Color.BLACK, color, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), trackPaint);
    }

    /**
     * A white disc of radius handleRadius holding the colour at the handle's lightness.
     */
    @Override
    protected void drawHandle(Canvas canvas, float cx, float cy) {
        handlePaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, handleRadius, handlePaint);
        handlePaint.setColor(Color.rgb((int) (Color.red(color) * value), (int) (Color.green(color) * value), (int) (Color.blue(color) * value)));
        canvas.drawCircle(cx, cy, handleRadius * 0.75f, handlePaint);
    }
}
