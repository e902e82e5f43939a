// Stand-in for the colour picker library's AlphaSlider (com.flask.colorpicker.slider), which is
// not served to this build.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * Slider for an alpha in 0..1: the track fades from transparent to the colour.
 */
public class AlphaSlider extends AbsCustomSlider {

    private int color = Color.WHITE;
    private final Paint trackPaint = new Paint();
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AlphaSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the colour the track fades to.
     */
    public void setColor(int color) {
        // Only the track changes here; setValue moves the handle. The library's
        // AlphaSlider.setColor also sets the handle to the colour's alpha.
        this.color = color;
        // The track canvas exists only once updateBar() has run.
        if (barCanvas != null) {
            drawBar(barCanvas);
        }
        invalidate();
    }

    /**
     * Moves the handle to a value in 0..1, without telling the listener.
     */
    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    /**
     * Nothing follows the moves: the listener hears the value at release.
     */
    @Override
    protected void onValueChanged(float value) {
    }

    @Override
    protected void drawBar(Canvas canvas) {
        // The track is partly transparent, so the old one is cleared first.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Only the gradient is drawn here, with no checkerboard behind the transparent end as the
        // library's AlphaSlider draws.
        trackPaint.setShader(new LinearGradient(0, 0, canvas.getWidth(), 0,
                color & 0x00ffffff, color | 0xff000000, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), trackPaint);
    }

    /**
     * A white disc of radius handleRadius holding the colour at the handle's alpha.
     */
    @Override
    protected void drawHandle(Canvas canvas, float cx, float cy) {
        handlePaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, handleRadius, handlePaint);
        handlePaint.setColor((color & 0x00ffffff) | ((int) (value * 255) << 24));
        canvas.drawCircle(cx, cy, handleRadius * 0.75f, handlePaint);
    }
}
