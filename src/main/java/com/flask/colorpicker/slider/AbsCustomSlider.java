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
 * Base for a horizontal slider. The track is drawn into its own bitmap, inset by barOffsetX on
 * each side, and onDraw composites it with the handle on a full-size bitmap.
 */
public abstract class AbsCustomSlider extends View {

    protected Bitmap bitmap;
    protected Canvas barCanvas;
    protected Bitmap bar;
    protected Canvas bitmapCanvas;

    protected int handleRadius = 20;
    protected int barHeight = 5;
    protected int barOffsetX;

    protected float value = 1;
    protected OnValueChangedListener onValueChangedListener;

    public AbsCustomSlider(Context context) {
        super(context);
    }

    public AbsCustomSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsCustomSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected int getDimension( @DimenRes int resId){
        return getResources().getDimensionPixelSize(resId);
    }

    /**
     * Reloads sizes from dimension resources, allocates bitmaps only if the track bitmap does not
     * exist yet, then redraws the track. It must run once the view has a real size, because
     * createBitmaps() sizes bitmaps from getWidth() and getHeight().
     */
    protected void updateBar(){
        handleRadius = getDimension(R.dimen.default_slider_handler_radius);
        barHeight = getDimension(R.dimen.default_slider_bar_height);

        // The inset equals the handle radius, so a handle centred at either end stays inside the
        // view.
        barOffsetX = (handleRadius);
        if(bar == null){
            createBitmaps();
        }
        drawBar(barCanvas);
        invalidate();
    }

    protected abstract void onValueChanged(float value);

    protected abstract void drawBar(Canvas canvas);

    protected abstract void drawHandle(Canvas canvas, float cx, float cy);

    protected void createBitmaps() {
        int width = getWidth();
        int height = getHeight();

        // The track is narrower than the view by barOffsetX on both sides. A view width of
        // 2*barOffsetX or less gives a width of zero or below, which createBitmap rejects.
        bar = Bitmap.createBitmap(width - barOffsetX*2, barHeight, Bitmap.Config.ARGB_8888);
        barCanvas = new Canvas(bar);

        // The full-size bitmap is reused unless the view size changed.
        if(bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            if (bitmap != null) {
                bitmap.recycle();
            }

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing can be drawn until updateBar() has allocated both bitmaps.
        if(bar == null || bitmapCanvas == null) return;

        // Clear first, otherwise the handle from the previous frame would remain.
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        bitmapCanvas.drawBitmap(bar, barOffsetX,(getHeight() - bar.getHeight())/2, null);

        // Maps value in [0,1] to the handle centre. For example, width 300 and handleRadius 20
        // give cx from 20 to 280.
        float cx = handleRadius + value * (getWidth() - (handleRadius*2));
        float cy = getHeight()/2f;

        drawHandle(bitmapCanvas, cx, cy);

        canvas.drawBitmap(bitmap, 0, 0, null);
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

                if(bar != null){
                    // Touch x relative to the track start, as a fraction of track width. For
                    // example, x 150, barOffsetX 20 and track width 260 give 0.5; the next line
                    // clamps to [0,1].
                    value = (event.getX() - barOffsetX)/bar.getWidth();
                    value = Math.max(0, Math.min(value, 1));
                    onValueChanged(value);
                    invalidate();
                }

                break;
            // The listener hears only the value at release; moves update only the subclass.
            case MotionEvent.ACTION_UP:
                onValueChanged(value);

                if(onValueChangedListener!=null)
                    onValueChangedListener.onValueChanged(value);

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
        updateBar();
    }

    public void setOnValueChangedListener(OnValueChangedListener listener){
        this.onValueChangedListener = listener;
    }
}
