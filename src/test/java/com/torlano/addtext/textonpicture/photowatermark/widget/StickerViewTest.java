/*
 * Drives StickerView with real touch events and draws. setUp centres a 100x100 sticker of four
 * solid-coloured quarters in a 400x400 view, so its corners sit at 150 and 250 on both axes. The
 * handles are found there: top-left deletes, top-right and bottom-left flip, bottom-right resizes.
 * The tests read pixel (0,0) of the inner bitmap, the options' scale or the view matrix. Some
 * rebuild the sticker from getOptions().copy() to show that the options replay every edit. Each
 * gesture is followed by a draw, in the same order the view meets them on screen.
 */
package com.torlano.addtext.textonpicture.photowatermark.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    private final StickerView view = new StickerView(RuntimeEnvironment.getApplication());
    /**
     * createBitmap fills row by row: red top-left, blue top-right, green bottom-left and yellow
     * bottom-right. Scaling with filtering off keeps each 50x50 quarter a single colour.
     */
    private final Bitmap bitmap = Bitmap.createScaledBitmap(Bitmap.createBitmap(
            new int[]{Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW}, 2, 2, Bitmap.Config.ARGB_8888), 100, 100, false);
    private final List<View> deleted = new ArrayList<>();

    /** A 100x100 sticker of four coloured quarters in the middle of a 400x400 view, selected. */
    @Before
    public void setUp() {
        // At scale 1 the 100 px sticker spans 150..250 on both axes, which is where the handle
        // taps below aim.
        view.centerBitmap(bitmap, 400, 400, 1f);
        view.setSelected(true);
        view.setOnStickerDeleteListener(new StickerView.StickerListener() {
            @Override
            public void onDelete(View v) {
                deleted.add(v);
            }

            @Override
            public void onSelected(View v) {
            }
        });
        draw();
    }

    /** Flip handles: top-right mirrors left-right, bottom-left top-bottom; a rebuild from the options replays both. */
    @Test
    public void flipHandles() {
        tap(250, 150);
        // Mirroring left to right brings the top-right blue to pixel (0,0).
        assertEquals(Color.BLUE, view.getInnerBitmap().getPixel(0, 0));
        tap(150, 250);
        // Mirroring top to bottom then brings the bottom row's left pixel, now yellow after the
        // first flip, to (0,0).
        assertEquals(Color.YELLOW, view.getInnerBitmap().getPixel(0, 0));

        // The options must record both flips, because applying them to the unflipped bitmap gives
        // yellow at (0,0) again.
        view.setBitmap(bitmap, view.getOptions().copy());
        assertEquals(Color.YELLOW, view.getInnerBitmap().getPixel(0, 0));
    }

    /** Delete handle: lifting elsewhere cancels; lifting on it drops the bitmap and tells the listener. */
    @Test
    public void deleteHandle() {
        touch(MotionEvent.ACTION_DOWN, 150, 150);
        // Down is on the top-left handle and up is 50 px away inside the sticker, so nothing is
        // deleted.
        touch(MotionEvent.ACTION_UP, 200, 200);
        assertTrue(deleted.isEmpty());
        tap(150, 150);
        assertEquals(1, deleted.size());
        assertNull(view.getInnerBitmap());
    }

    /** Resize handle: the total scale stays in 0.4..3.2, a step past either bound is skipped whole. */
    @Test
    public void scaleBounds() {
        // Down is on the bottom-right handle. The centre stays at (200,200), so the scale follows
        // the finger's distance from it.
        touch(MotionEvent.ACTION_DOWN, 250, 250);
        moveToScale(3f, 3f);
        // 3.3 would pass 3.2, so the whole step is dropped and the scale stays 3.
        moveToScale(3.3f, 3f);
        // A jump from 3 down to 0.3 is also dropped whole, not clamped to 0.4.
        moveToScale(0.3f, 3f);
        moveToScale(0.5f, 0.5f);
        // 0.39 is below 0.4, so the scale stays at the 0.5 reached one step earlier.
        moveToScale(0.39f, 0.5f);
    }

    /** centerBitmap puts a scaled bitmap in the middle of the view. */
    @Test
    public void centerBitmapCentresScaledBitmap() {
        view.centerBitmap(bitmap, 400, 400, 0.5f);
        float[] centre = {50, 50};
        view.getMatrix().mapPoints(centre);
        assertEquals(200f, centre[0], 0.01f);
        assertEquals(200f, centre[1], 0.01f);
    }

    /** A rebuild from the options keeps the sticker in place after moves, which add up, and a resize. */
    @Test
    public void rebuildFromOptionsKeepsPlace() {
        // The two moves add up to (30, 20). The sticker then spans 180..280 by 170..270, and its
        // resize handle is at (280, 270).
        view.translate(30, 0);
        view.translate(0, 20);
        draw();
        touch(MotionEvent.ACTION_DOWN, 280, 270);
        // Dragging the handle from 50 px to 100 px off the centre (230, 220) on each axis doubles
        // the scale.
        touch(MotionEvent.ACTION_MOVE, 330, 320);
        touch(MotionEvent.ACTION_UP, 330, 320);
        view.setBitmap(bitmap, view.getOptions().copy());
        float[] corners = {0, 0, 100, 100};
        view.getMatrix().mapPoints(corners);
        // Scale 2 about the centre gives 230 ± 100 and 220 ± 100 for the bitmap's corners.
        assertArrayEquals(new float[]{130, 120, 330, 320}, corners, 0.01f);
    }

    /** Moves the resize finger along the diagonal to where the sticker would have the given scale. */
    private void moveToScale(float target, float expected) {
        // The sticker's half-size is 50 at scale 1, so a finger at 50·target from the centre
        // (200,200) on both axes asks for that scale.
        float offset = 50 * target;
        touch(MotionEvent.ACTION_MOVE, 200 + offset, 200 + offset);
        draw();
        assertEquals(expected, view.getOptions().getScale(), 0.001f);
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        draw();
    }

    private void touch(int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void draw() {
        // The draw is skipped once the delete handle has dropped the bitmap.
        if (view.getInnerBitmap() != null) {
            view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        }
    }
}
