// Stand-in for the colour picker library's ColorPickerView (com.flask.colorpicker), which is not
// served to this build.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.slider.LightnessSlider;

/**
 * A hue and saturation wheel: the angle from the centre (clockwise from the right) is the hue,
 * the distance from the centre the saturation. The lightness comes from a LightnessSlider, which
 * must be set before the view is used.
 */
public class ColorPickerView extends View {

    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.RED};

    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Radius of the selection marker, also kept free around the wheel so the marker fits.
     */
    private final int markerRadius;

    private float hue;
    private float saturation;
    private LightnessSlider lightnessSlider;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerRadius = getResources().getDimensionPixelSize(R.dimen.default_slider_handler_radius);
        markerPaint.setStyle(Paint.Style.STROKE);
    }

    public void setLightnessSlider(LightnessSlider lightnessSlider) {
        this.lightnessSlider = lightnessSlider;
        lightnessSlider.setColor(Color.HSVToColor(new float[]{hue, saturation, 1f}));
    }

    /**
     * The colour at the wheel's hue and saturation and the slider's lightness.
     */
    public int getSelectedColor() {
        // The colour here is always opaque and throws if no slider was set, whereas the library's
        // picker also applies the alpha slider's alpha and keeps its own lightness.
        return Color.HSVToColor(new float[]{hue, saturation, lightnessSlider.getLightness()});
    }

    /**
     * Preselects a colour on the wheel; with moveSlider, the slider moves to its lightness too.
     */
    public void setColor(int color, boolean moveSlider) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        if (moveSlider) {
            lightnessSlider.setLightness(hsv[2]);
        }
        select(hsv[0], hsv[1]);
    }

    /**
     * Sets hue and saturation, and gives the slider the colour its track runs to.
     */
    private void select(float hue, float saturation) {
        this.hue = hue;
        this.saturation = saturation;
        lightnessSlider.setColor(Color.HSVToColor(new float[]{hue, saturation, 1f}));
        invalidate();
    }

    private float getWheelRadius() {
        return Math.min(getWidth(), getHeight()) / 2f - markerRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float radius = getWheelRadius();
        // A gradient needs a positive radius, so a view too small for the wheel draws nothing.
        if (radius <= 0) return;

        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;

        // The hues around the centre, faded to white towards it (transparent white, so the fade
        // stays white rather than grey).
        wheelPaint.setShader(new SweepGradient(cx, cy, HUES, null));
        canvas.drawCircle(cx, cy, radius, wheelPaint);
        wheelPaint.setShader(new RadialGradient(cx, cy, radius, Color.WHITE, 0x00ffffff, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, radius, wheelPaint);

        double angle = Math.toRadians(hue);
        float x = cx + (float) Math.cos(angle) * saturation * radius;
        float y = cy + (float) Math.sin(angle) * saturation * radius;

        // A white ring inside a black one shows on every colour.
        markerPaint.setStrokeWidth(markerRadius / 3f);
        markerPaint.setColor(Color.BLACK);
        canvas.drawCircle(x, y, markerRadius * 5f / 6f, markerPaint);
        markerPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, markerRadius / 2f, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch here picks the exact point and tells no listener, whereas the library's picker
        // snaps to the nearest of its drawn colour circles and notifies its listeners on release.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - getWidth() / 2f;
                float dy = event.getY() - getHeight() / 2f;
                // A touch beyond the rim picks full saturation.
                float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
                float distance = (float) Math.hypot(dx, dy);
                select((angle + 360) % 360, Math.min(1f, distance / getWheelRadius()));
                break;
        }
        return true;
    }
}
