package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.DimenRes;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.R;

/**
 * Base for a horizontal slider. The track is drawn into its own bitmap, inset by f on each side,
 * and onDraw composites it with the handle on a full-size bitmap.
 */
public abstract class a extends View {

    protected Bitmap a;
    protected Canvas d_2;
    protected Bitmap c;
    protected Canvas b_3;

    protected int g = 20;
    protected int h = 5;
    protected int f;

    protected float i = 1;
    protected OnValueChangedListener e;

    public a(Context context) {
        super(context);
    }

    public a(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public a(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected int a( @DimenRes int resId){
        return getResources().getDimensionPixelSize(resId);
    }

    /**
     * Reloads sizes from dimension resources, allocates bitmaps only if the track bitmap does not
     * exist yet, then redraws the track. It must run once the view has a real size, because b()
     * sizes bitmaps from getWidth() and getHeight().
     */
    protected void a(){
        g = a(R.dimen.default_slider_handler_radius);
        h = a(R.dimen.default_slider_bar_height);

        // The inset equals the handle radius, so a handle centred at either end stays inside the
        // view.
        f = (g);
        if(c == null){
            b();
        }
        a(d_2);
        invalidate();
    }

    protected abstract void a(float value);

    protected abstract void a(Canvas canvas);

    protected abstract void a(Canvas canvas, float cx, float cy);

    protected void b() {
        int width = getWidth();
        int height = getHeight();

        // The track is narrower than the view by f on both sides. A view width of 2*f or less
        // gives a width of zero or below, which createBitmap rejects.
        c = Bitmap.createBitmap(width - f*2, h, Bitmap.Config.ARGB_8888);
        d_2 = new Canvas(c);

        // The full-size bitmap is reused unless the view size changed.
        if(a == null || a.getWidth() != width || a.getHeight() != height) {
            if (a != null) {
                a.recycle();
            }

            a = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            b_3 = new Canvas(a);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing can be drawn until a() has allocated both bitmaps.
        if(c == null || b_3 == null) return;

        // Clear first, otherwise the handle from the previous frame would remain.
        b_3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        b_3.drawBitmap(c, f,(getHeight() - c.getHeight())/2, null);

        // Maps i in [0,1] to the handle centre. For example, width 300 and g 20 give cx from 20 to
        // 280.
        float cx = g + i * (getWidth() - (g*2));
        float cy = (float)getHeight()/2f;

        a(b_3, cx, cy);

        canvas.drawBitmap(a, 0, 0, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // An unspecified mode keeps the raw measure spec
        int width = widthMeasureSpec;
        int height = heightMeasureSpec;

        int measureWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        if(measureWidthMode != MeasureSpec.UNSPECIFIED) {
            if (measureWidthMode == MeasureSpec.AT_MOST) {
                width = MeasureSpec.getSize(widthMeasureSpec);
            } else if (measureWidthMode == MeasureSpec.EXACTLY) {
                width = MeasureSpec.getSize(widthMeasureSpec);
            } else {
                width = 0;
            }
        }

        int measureHeightMode  = MeasureSpec.getMode(heightMeasureSpec);
        if(measureHeightMode != MeasureSpec.UNSPECIFIED) {
            if (measureHeightMode == MeasureSpec.AT_MOST) {
                height = MeasureSpec.getSize(heightMeasureSpec);
            } else if (measureHeightMode == MeasureSpec.EXACTLY) {
                height = MeasureSpec.getSize(heightMeasureSpec);
            } else {
                height = 0;
            }
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:

                if(c != null){
                    // Touch x relative to the track start, as a fraction of track width. For
                    // example, x 150, f 20 and track width 260 give 0.5; the next line clamps to
                    // [0,1].
                    i = (event.getX() - f)/c.getWidth();
                    i = Math.max(0, Math.min(i, 1));
                    a(i);
                    invalidate();
                }

                break;
            // The listener hears only the value at release; moves update only the subclass.
            case MotionEvent.ACTION_UP:
                a(i);

                if(e!=null)
                    e.onValueChanged(i);

                invalidate();
                break;
        }
        // Always consumes the event, so MOVE and UP keep arriving after DOWN.
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // This runs on every focus change, so sizes are reloaded and the track is redrawn each
        // time.
        a();
    }

    public void setOnValueChangedListener(OnValueChangedListener listener){
        this.e = listener;
    }
}
