/*
 * A view that shows one bitmap as a sticker that can be moved, rotated, scaled, mirrored and
 * deleted by touch. setBitmap, or centerBitmap, must run first. It builds matrix from the
 * StickerOptions scale, translation and rotation and fills basePoints, which onDraw maps into
 * currentPoints on each draw. dispatchTouchEvent hit-tests those mapped points. A down on a corner
 * icon arms an action that a matching up confirms, and moves rotate and scale about the centre or
 * drag the sticker, changing matrix and options together. StickerListener reports selection and
 * deletion.
 */
package com.torlano.addtext.textonpicture.photowatermark.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;

import com.torlano.addtext.textonpicture.photowatermark.R;
import com.torlano.addtext.textonpicture.photowatermark.util.DisplayUtils;
import com.torlano.addtext.textonpicture.photowatermark.util.GeometryUtils;

public class StickerView extends View {
    private RectF imageBounds;
    /**
     * Parent-sized bounds taken once, on the first touch. While dragging, isWithinView keeps the
     * sticker's centre inside them.
     */
    private RectF viewBounds;
    private float resizeWidth;
    private float resizeHeight;
    private float deleteWidth;
    private float deleteHeight;
    private float flipWidth;
    private float flipHeight;
    private float rotateWidth;
    private float rotateHeight;
    /**
     * Gesture flags are set on ACTION_DOWN and cleared by resetTouchState on up or cancel. While
     * any of them is set, dispatchTouchEvent consumes the event.
     */
    private boolean isScaling;
    private boolean isDragging;
    private Paint stickerPaint;
    private Paint borderPaint;
    private Bitmap bitmap;
    private Paint iconPaint;
    private StickerListener stickerListener;
    private Bitmap resizeIcon;
    private Bitmap deleteIcon;
    private Bitmap flipIcon;
    private Bitmap rotatedFlipIcon;
    /***************************************************************
     * we are applying the matrix to all the custom views on screen, to apply translation, scale, rotate etc.
     * Here we will get the rotation or scaling information from the matrix.
     ***************************************************************/
    private Matrix matrix;
    // the corner points and the center point of the untransformed bitmap
    private float[] basePoints;
    // this holds the current points
    private float[] currentPoints;
    /**
     * Set when a down lands on the delete icon. The sticker is deleted only if the up also lands
     * there. The two flip flags work the same way.
     */
    private boolean deletePending = false;
    private boolean horizontalFlipPending;
    private boolean verticalFlipPending;
    /**
     * Turned off only for the duration of getBitmap, so exported images leave out the border and
     * icons.
     */
    private boolean drawControls = true;
    /**
     * Placement state that setBitmap rebuilds the matrix from. It also carries the last touch
     * point used for move deltas.
     */
    private StickerOptions options = new StickerOptions();
    /**
     * Gates only the body hit on ACTION_DOWN. The icons still respond while the sticker is
     * selected.
     */
    private boolean allowEdit = true;

    public StickerView(Context context) {
        super(context);
        init();
    }

    /**
     * Change of the angle around the center point between the last touch
     * point and the current touch point.
     */
    private float angleDelta(MotionEvent event) {
        float angleB = angleFromCenter(options.lastX, options.lastY);
        float angleA = angleFromCenter(event.getX(), event.getY());
        // Angles come from atan2 with y growing downward, so a positive value turns clockwise on
        // screen. For example, a last touch straight right of the centre (0) and a current touch
        // straight below it (90) give +90.
        return angleA - angleB;
    }

    private void init() {
        stickerPaint = new Paint();
        stickerPaint.setAntiAlias(true);
        stickerPaint.setFilterBitmap(true);
        stickerPaint.setStyle(Paint.Style.STROKE);
        // This 4 px stroke is copied into borderPaint below. It also sets the 8 px slack in
        // hitBody.
        stickerPaint.setStrokeWidth(4f);
        stickerPaint.setColor(Color.WHITE);

        // Basically, used for the stickers border
        borderPaint = new Paint(stickerPaint);
        borderPaint.setColor(ContextCompat.getColor(getContext(), R.color.text_secondary_dark));
        borderPaint.setShadowLayer(DisplayUtils.dpToPx(getContext(), 5.0F), 5, 5, ContextCompat.getColor(getContext(), R.color.text_mask_white));
        borderPaint.setAlpha(200);

        // no style for those icons
        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);
        iconPaint.setFilterBitmap(true);

        // icon to handle the Scaling task
        resizeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_resize);
        resizeWidth = resizeIcon.getWidth();
        resizeHeight = resizeIcon.getHeight();

        // icon to handle the Delete Task
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        deleteWidth = deleteIcon.getWidth();
        deleteHeight = deleteIcon.getHeight();

        flipIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_flip);
        flipWidth = flipIcon.getWidth();
        flipHeight = flipIcon.getHeight();

        // the flip icon turned by 90 degrees is used for the vertical flip
        Matrix rotateMatrix = new Matrix();
        rotateMatrix.postRotate(90);
        // Rotating by 90 swaps width and height, which is why rotateWidth and rotateHeight are
        // read from the rotated copy rather than from flipIcon.
        rotatedFlipIcon = Bitmap.createBitmap(flipIcon, 0, 0, flipIcon.getWidth(), flipIcon.getHeight(), rotateMatrix, true);
        rotateWidth = rotatedFlipIcon.getWidth();
        rotateHeight = rotatedFlipIcon.getHeight();

        /***************************************************************
         * To properly handle the touch on multiple overlapping views,
         * the view is marked as focusable.
         ***************************************************************/
        setFocusable(true);
    }

    private void flipHorizontal(boolean draw) {
        Matrix matrix = new Matrix();
        // Scaling x by -1 makes createBitmap return a mirrored copy of the same size, which
        // replaces bitmap. draw is false when recorded flips are replayed, because those callers
        // redraw themselves.
        matrix.setValues(new float[]{-1, 0, 0, 0, 1, 0, 0, 0, 1});
        this.bitmap = Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), matrix, true);
        horizontalFlipPending = false;
        if (draw) {
            invalidate();
        }
    }

    private boolean hitResize(float event_x, float event_y) {
        if (!isSelected()) {
            return false;
        }
        // The resize/rotate handle sits on the bottom-right corner (points 4,5). Each icon test is
        // a box of the icon's size centred on its corner, and it counts only while the view is
        // selected.
        float x = currentPoints[4];
        float y = currentPoints[5];
        RectF resizeArea = new RectF(
                x - (resizeWidth / 2),
                y - (resizeHeight / 2),
                x + (resizeWidth / 2),
                y + (resizeHeight / 2));

        return resizeArea.contains(event_x, event_y);
    }

    private void resetTouchState() {
        isScaling = false;
        isDragging = false;
        deletePending = false;
        horizontalFlipPending = false;
        verticalFlipPending = false;
    }

    private void flipVertical(boolean draw) {
        Matrix matrix = new Matrix();
        matrix.setValues(new float[]{1, 0, 0, 0, -1, 0, 0, 0, 1});

        this.bitmap = Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), matrix, true);
        verticalFlipPending = false;
        if (draw) {
            invalidate();
        }
    }

    private boolean hitDelete(float event_x, float event_y) {
        if (!isSelected()) {
            return false;
        }

        // The delete icon sits on the top-left corner (points 0,1).
        float x = currentPoints[0];
        float y = currentPoints[1];
        RectF deleteArea = new RectF(
                x - (deleteWidth / 2),
                y - (deleteHeight / 2),
                x + (deleteWidth / 2),
                y + (deleteHeight / 2));

        return deleteArea.contains(event_x, event_y);
    }

    private void deleteSticker() {
        recycle();
        if (stickerListener != null) {
            stickerListener.onDelete(this);
        }
    }

    private boolean hitFlip(float event_x, float event_y) {
        if (!isSelected()) {
            return false;
        }

        // The horizontal flip icon sits on the top-right corner (points 2,3).
        float x = currentPoints[2];
        float y = currentPoints[3];
        RectF flipArea = new RectF(
                x - (flipWidth / 2),
                y - (flipHeight / 2),
                x + (flipWidth / 2),
                y + (flipHeight / 2));

        return flipArea.contains(event_x, event_y);
    }

    private boolean hitVerticalFlip(float event_x, float event_y) {
        if (!isSelected()) {
            return false;
        }

        // The vertical flip icon sits on the bottom-left corner (points 6,7), and its box uses the
        // rotated icon's size.
        float x = currentPoints[6];
        float y = currentPoints[7];
        RectF verticalFlipArea = new RectF(
                x - (rotateWidth / 2),
                y - (rotateHeight / 2),
                x + (rotateWidth / 2),
                y + (rotateHeight / 2));

        return verticalFlipArea.contains(event_x, event_y);
    }

    private boolean hitBody(float x, float y) {
        PointF A = new PointF(currentPoints[0], currentPoints[1]);
        PointF B = new PointF(currentPoints[2], currentPoints[3]);
        PointF C = new PointF(currentPoints[4], currentPoints[5]);
        PointF D = new PointF(currentPoints[6], currentPoints[7]);
        PointF M = new PointF(x, y);
        // The point counts as on the body when its distances to the top and bottom sides add up to
        // no more than the height AD. Its distances to the left and right sides must also add up
        // to no more than the width AB. Each test allows 8 px of slack, twice the 4 px stroke, and
        // unlike the icons it does not need selection.
        double AB = GeometryUtils.distanceToLine(A, B, M);
        double CD = GeometryUtils.distanceToLine(C, D, M);
        double AD = GeometryUtils.distance(A, D);

        if (AB > AD + borderPaint.getStrokeWidth() * 2 || CD > AD + borderPaint.getStrokeWidth() * 2 || AB + CD > AD + borderPaint.getStrokeWidth() * 2) {
            return false;
        }

        double AM = GeometryUtils.distanceToLine(A, D, M);
        double BM = GeometryUtils.distanceToLine(B, C, M);
        double AB1 = GeometryUtils.distance(A, B);
        return !(AM > AB1 + borderPaint.getStrokeWidth() * 2 || BM > AB1 + borderPaint.getStrokeWidth() * 2 || BM + AM > AB1 + borderPaint.getStrokeWidth() * 2);
    }

    private boolean isWithinView(float dx, float dy) {
        // Tests where the centre would land after moving by dx, dy. A drag can never carry the
        // centre outside viewBounds, though the corners may leave it.
        float x = currentPoints[8] + dx;
        float y = currentPoints[9] + dy;
        return viewBounds.contains(x, y);
    }

    private float distanceFromCenter(float x1, float y1) {
        float x = x1 - currentPoints[8];
        float y = y1 - currentPoints[9];
        return (float) Math.sqrt(x * x + y * y);
    }

    private float angleFromCenter(float x, float y) {
        double deltaX = x - currentPoints[8];
        double deltaY = y - currentPoints[9];
        return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
    }

    /**
     * get a bitmap version of the core bitmap of the view
     *
     * @param copy if true, you should recycle the bitmap
     * @return a copy if requested, otherwise the original bitmap of the view
     */
    public Bitmap getSourceBitmap(boolean copy) {
        if (copy) {
            return this.bitmap.copy(this.bitmap.getConfig(), true);
        }
        return bitmap;
    }

    public void recycle() {
        // After this, bitmap is null and onDraw skips drawing. The other bitmap methods here read
        // bitmap, so setBitmap must run again before they are used.
        bitmap.recycle();
        bitmap = null;
    }

    public void translate(float offsetX, float offsetY) {
        // Options and matrix both add this offset to what they already hold.
        options.translateX += offsetX;
        options.translateY += offsetY;
        // currentPoints are remapped only in onDraw, and nothing here invalidates. Until the next
        // draw, hit tests use the old corners.
        matrix.postTranslate(offsetX, offsetY);
    }

    public void replaceBitmap(Bitmap bitmap) {
        // Only same-sized bitmaps are accepted, since basePoints and imageBounds were built from
        // the old size. Others are ignored silently. The flips recorded in the options are
        // replayed on the new bitmap, as setBitmap does.
        if (bitmap.getWidth() == this.bitmap.getWidth() && bitmap.getHeight() == this.bitmap.getHeight()) {
            this.bitmap = bitmap;
            replayFlips(options);
            invalidate();
        }
    }

    public void centerBitmap(@NonNull Bitmap bitmap, int width, int height, float scale) {
        this.options.scale = scale;

        // Centres the scaled bitmap. For example, a 400x300 bitmap at scale 1.5 in a 1080x1920
        // area is 600x450, giving offsets of 240 and 735.
        float offsetX = (width - (bitmap.getWidth() * scale)) / 2;
        float offsetY = (height - (bitmap.getHeight() * scale)) / 2;

        this.options.translateX = offsetX;
        this.options.translateY = offsetY;

        // Passing null keeps the current options object, which now holds the new scale and
        // offsets. Its rotation and flip flags stay as they were, and the flips are not replayed
        // on this bitmap.
        setBitmap(bitmap, null);
    }

    /**
     * Mirrors the current bitmap as the options record, each way at most once.
     */
    private void replayFlips(StickerOptions options) {
        if (options.flippedHorizontal) {
            flipHorizontal(false);
        }
        if (options.flippedVertical) {
            flipVertical(false);
        }
    }

    public void setBitmap(@NonNull Bitmap bitmap, StickerOptions opts) {
        this.bitmap = bitmap;
        boolean useNewOptions = opts != null;

        StickerOptions options = useNewOptions ? opts : this.options;

        if (useNewOptions) {
            // apply the flips stored in the new options
            replayFlips(options);

            // set the new options
            this.options = opts;
        }

        setFocusable(true);

        float w = this.bitmap.getWidth();
        float h = this.bitmap.getHeight();

        float rotation = options.rotation;

        // Index layout used throughout: 0-1 top-left, 2-3 top-right, 4-5 bottom-right, 6-7
        // bottom-left and 8-9 centre. All are in bitmap pixels, before the matrix.
        basePoints = new float[]{0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        imageBounds = new RectF(0, 0, w, h);

        currentPoints = new float[10];
        if (matrix != null) {
            matrix.reset();
        } else {
            matrix = new Matrix();
        }

        // Scale comes before translation, so the stored offset is in view pixels. E.g. translateX
        // 200 with scale 1.5 puts the left edge at 200.
        if (options.scale != 1) {
            matrix.postScale(options.scale, options.scale);
        }
        matrix.postTranslate(options.translateX, options.translateY);

        // Points are mapped before the rotation only to find the centre. Rotating about the centre
        // does not move it, and onDraw remaps the corners with the full matrix.
        matrix.mapPoints(currentPoints, basePoints);

        float x = currentPoints[8];
        float y = currentPoints[9];
        matrix.postRotate(rotation, x, y);

        invalidate();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        /***************************************************************
         * Set the viewbound once, because when two stickers are overlapping
         * you only get the full the bounds for only the overlapped, to confirm
         * move the top sticker over the bottom one, it should take the bounds
         * for the parent not for the overlapped view.
         ***************************************************************/
        if (viewBounds == null) {
            viewBounds = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Checks run in this order, so where icons overlap, resize wins, then delete, flip
                // and vertical flip. A body hit selects the sticker through the listener and
                // starts a drag only if allowEdit is set.
                if (hitResize(x, y)) {
                    isScaling = true;
                    options.lastY = y;
                    options.lastX = x;
                } else if (hitDelete(x, y)) {
                    deletePending = true;
                } else if (hitFlip(x, y)) {
                    horizontalFlipPending = true;
                } else if (hitVerticalFlip(x, y)) {
                    verticalFlipPending = true;
                } else if (hitBody(x, y) && allowEdit) {
                    if (stickerListener != null) {
                        stickerListener.onSelected(this);
                    }
                    options.lastY = y;
                    options.lastX = x;
                    isDragging = true;
                }
            }
            break;

            case MotionEvent.ACTION_UP: {
                // An armed action fires only if the finger lifts on the same icon. The flag in
                // options is toggled so replayFlips can redo the flip on a new bitmap.
                if (deletePending && hitDelete(x, y)) {
                    deleteSticker();
                } else if (horizontalFlipPending && hitFlip(x, y)) {
                    flipHorizontal(true);
                    options.flippedHorizontal = !options.flippedHorizontal;
                } else if (verticalFlipPending && hitVerticalFlip(x, y)) {
                    flipVertical(true);
                    options.flippedVertical = !options.flippedVertical;
                }

                resetTouchState();
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                if (isScaling) {
                    // The bottom-right handle both rotates and scales. The change in angle about
                    // the centre since the last move turns the matrix about the centre, and the
                    // stored rotation is brought back below 360 once it reaches it.
                    float rotation = angleDelta(event);
                    matrix.postRotate(rotation, currentPoints[8], currentPoints[9]);
                    options.rotation += rotation;
                    // if rotated at 360, reset back to zero.
                    if (options.rotation >= 360) {
                        options.rotation = options.rotation % 360;
                    }
                    // A corner's distance from the centre is half the diagonal. For example, a
                    // 100x100 sticker at scale 1 gives about 70.7, so a touch 106 away gives a
                    // step of 1.5. Steps whose new total falls outside 0.4 to 3.2 are skipped, but
                    // the rotation above still applies.
                    float oldDistance = distanceFromCenter(currentPoints[0], currentPoints[1]);
                    float newDistance = distanceFromCenter(event.getX(), event.getY());
                    float diff = newDistance - oldDistance;

                    if (Math.sqrt(diff * diff) > 0) {
                        float scale = newDistance / oldDistance;
                        float newScale = options.scale * scale;
                        if (newScale >= 0.4f && newScale <= 3.2f) {
                            matrix.postScale(scale, scale, currentPoints[8], currentPoints[9]);
                            options.scale = newScale;
                            // The offset is scaled about the centre too, so the options still
                            // rebuild the sticker where it is.
                            options.translateX = currentPoints[8] + (options.translateX - currentPoints[8]) * scale;
                            options.translateY = currentPoints[9] + (options.translateY - currentPoints[9]) * scale;
                        }

                    }
                    invalidate();

                    options.lastY = y;
                    options.lastX = x;
                } else if (isDragging) {

                    // Moves under 2 px are ignored without updating lastX/lastY, so small steps
                    // add up until the distance from the last anchor passes 2. A move that would
                    // take the centre outside viewBounds is dropped the same way.
                    float tdx = x - options.lastX;
                    float tdy = y - options.lastY;

                    isScaling = false;

                    if ((Math.sqrt(tdx * tdx + tdy * tdy) > 2)) {
                        if (isWithinView(tdx, tdy)) {
                            matrix.postTranslate(tdx, tdy);
                            options.translateX += tdx;
                            options.translateY += tdy;
                            postInvalidate();
                            options.lastY = y;
                            options.lastX = x;
                        }
                    }
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL:
                resetTouchState();
        }

        // While a gesture or an armed icon is active, the event is consumed. Otherwise the result
        // comes from the base dispatch, so an untouched sticker can let the event reach views
        // beneath it.
        return isDragging || isScaling || deletePending || verticalFlipPending || horizontalFlipPending || super.dispatchTouchEvent(event);
    }

    public Bitmap getBitmap() {
        // Renders the whole view into a new view-sized ARGB_8888 bitmap, not just the sticker, so
        // the sticker keeps its on-screen position in the image. The controls are hidden for this
        // one draw.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawControls = false;
        draw(canvas);
        drawControls = true;
        canvas.save();
        return bitmap;
    }

    public Bitmap getInnerBitmap() {
        return getSourceBitmap(false);
    }

    @Override
    public Matrix getMatrix() {
        return matrix;
    }

    public StickerOptions getOptions() {
        return options;
    }

    public int getStickerAlpha() {
        if (stickerPaint == null) {
            return 255;
        }
        // stickerPaint's alpha is the one drawBitmap uses for the sticker. 255, fully opaque, is
        // only the fallback when there is no paint.
        return stickerPaint.getAlpha();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn before setBitmap or after recycle.
        if (bitmap == null || matrix == null) {
            return;
        }

        // currentPoints are refreshed on every draw. Between draws, hit tests and moves work from
        // the corners of the last frame.
        matrix.mapPoints(currentPoints, basePoints);
        canvas.drawBitmap(bitmap, matrix, stickerPaint);

        // The border and icons need the view selected. Each icon is centred on the corner its hit
        // test checks.
        if (drawControls && isSelected()) {
            canvas.drawLine(currentPoints[0], currentPoints[1], currentPoints[2], currentPoints[3], borderPaint);
            canvas.drawLine(currentPoints[2], currentPoints[3], currentPoints[4], currentPoints[5], borderPaint);
            canvas.drawLine(currentPoints[4], currentPoints[5], currentPoints[6], currentPoints[7], borderPaint);
            canvas.drawLine(currentPoints[6], currentPoints[7], currentPoints[0], currentPoints[1], borderPaint);

            canvas.drawBitmap(resizeIcon,
                    currentPoints[4] - (resizeWidth / 2),
                    currentPoints[5] - (resizeHeight / 2),
                    borderPaint);
            canvas.drawBitmap(deleteIcon,
                    currentPoints[0] - (deleteWidth / 2),
                    currentPoints[1] - (deleteHeight / 2),
                    borderPaint);

            canvas.drawBitmap(flipIcon,
                    currentPoints[2] - (flipWidth / 2),
                    currentPoints[3] - (flipHeight / 2),
                    borderPaint);

            // draw the rotated version of it.
            canvas.drawBitmap(rotatedFlipIcon,
                    currentPoints[6] - (rotateWidth / 2),
                    currentPoints[7] - (rotateHeight / 2),
                    borderPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the spec sizes as given, so the view fills whatever size the parent offers.
        // viewBounds later records that size.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setAllowEdit(boolean allowEdit) {
        this.allowEdit = allowEdit;
    }

    public void setOnStickerDeleteListener(StickerListener listener) {
        this.stickerListener = listener;
    }

    public void setStickerAlpha(int alpha) {
        // Only a changed value triggers a redraw. The alpha applies to the sticker bitmap, not to
        // the border and icons, which use borderPaint.
        if (alpha != stickerPaint.getAlpha()) {
            stickerPaint.setAlpha(alpha);
            invalidate();
        }
    }

    /**
     * Plain state from which setBitmap can rebuild a sticker's placement; lastX and lastY are only
     * touch anchors. Fields are package-private, with accessors only for scale and translation.
     */
    public static final class StickerOptions {
        float lastX = 0f;
        float lastY = 0f;
        /**
         * Degrees, clockwise on screen, about the sticker's centre.
         */
        float rotation = 0;
        /**
         * In view pixels, applied after scale and before rotation.
         */
        float translateX = 0;
        float translateY = 0;
        float scale = 1f;
        boolean flippedHorizontal;
        boolean flippedVertical = false;

        public float getScale() {
            return scale;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        public float getTranslateX() {
            return translateX;
        }

        public void setTranslateX(float translateX) {
            this.translateX = translateX;
        }

        public float getTranslateY() {
            return translateY;
        }

        public void setTranslateY(float translateY) {
            this.translateY = translateY;
        }

        public StickerOptions copy() {
            // Copies every field, lastX and lastY included, into a new instance.
            StickerOptions stickerOptions = new StickerOptions();
            stickerOptions.flippedVertical = flippedVertical;
            stickerOptions.flippedHorizontal = flippedHorizontal;
            stickerOptions.lastY = lastY;
            stickerOptions.lastX = lastX;
            stickerOptions.rotation = rotation;
            stickerOptions.translateY = translateY;
            stickerOptions.translateX = translateX;
            stickerOptions.scale = scale;
            return stickerOptions;
        }


    }

    /**
     * onSelected fires on a body hit when editing is allowed. onDelete fires after the bitmap has
     * been recycled.
     */
    public interface StickerListener {
        void onDelete(View view);

        void onSelected(View view);
    }
}
