/*
 * Drives the photo editor through its sticker features under Robolectric, from the picker's tabs
 * and confirmation mask to touch handling on a placed StickerView and the final save. Each test
 * starts from TestSupport.openEditor, whose sticker container already holds one sticker, so new
 * stickers appear from child index 1. Touches are aimed at points mapped through the sticker's
 * view matrix, so the handles are found even after the sticker has been moved, rotated or scaled.
 * Background loads are awaited with TestSupport.waitFor or idle before any view is read.
 */
package com.torlano.addtext.textonpicture.photowatermark.component;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flask.colorpicker.slider.AlphaSlider;
import com.torlano.addtext.textonpicture.photowatermark.R;
import com.torlano.addtext.textonpicture.photowatermark.TestSupport;
import com.torlano.addtext.textonpicture.photowatermark.provider.BitmapMark;
import com.torlano.addtext.textonpicture.photowatermark.provider.StickerGroup;
import com.torlano.addtext.textonpicture.photowatermark.provider.TextMark;
import com.torlano.addtext.textonpicture.photowatermark.util.AppSetupUtils;
import com.torlano.addtext.textonpicture.photowatermark.widget.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.torlano.addtext.textonpicture.photowatermark.TestSupport.send;
import static com.torlano.addtext.textonpicture.photowatermark.TestSupport.touch;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickerFlowTest {

    /**
     * Editor opened fresh in setUp for each test.
     */
    private EditActivity activity;
    /**
     * Holds the stickers in stacking order; index 0 is the logo, so child counts here are one more
     * than the stickers a test adds.
     */
    private ViewGroup container;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        activity = TestSupport.openEditor();
        // The logo watermark is the container's first sticker.
        container = activity.findViewById(R.id.sticker_container);
    }

    /** Sticker groups as tabs, the masked group until confirmed, a tapped sticker on the photo and in a recent tab. */
    @Test
    public void stickerPickerPutsStickerAndRemembersIt() throws Exception {
        // Two tabs on the first open: no sticker has been used yet, so there is no Recent tab.
        TabLayout tabs = openPicker(2);
        assertEquals("Basic", tabTitle(tabs, 0));
        assertEquals("Shapes", tabTitle(tabs, 1));
        ViewPager pager = activity.findViewById(R.id.pager);
        View mask = activity.findViewById(R.id.mask);
        // Swiping to the second group shows the mask until the user confirms; the confirmation is
        // stored through AppSetupUtils and the mask then hides at once.
        pager.setCurrentItem(1);
        assertEquals(View.VISIBLE, mask.getVisibility());
        activity.findViewById(R.id.btn_sure).performClick();
        assertTrue(AppSetupUtils.isConfirmed(activity));
        assertEquals(View.GONE, mask.getVisibility());

        pager.setCurrentItem(0);
        TestSupport.idle();
        // The grid is found on the child fragment whose sticker paths lie under "/basic/", not by
        // pager position, so the check does not depend on how pages are ordered.
        RecyclerView grid = basicGrid().getView().findViewById(R.id.list);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Adding a sticker involves a background load, so the test waits until the container holds
        // the logo plus one sticker.
        TestSupport.waitFor(() -> container.getChildCount() == 2);
        StickerView sticker = (StickerView) container.getChildAt(1);
        assertTrue(sticker.isSelected());
        // The tapped sticker keeps a 128-pixel-wide bitmap.
        assertEquals(128, sticker.getInnerBitmap().getWidth());

        // Three tabs on the second open: the sticker just used adds a Recent tab, which comes
        // first at index 0.
        tabs = openPicker(3);
        assertEquals("Recent", tabTitle(tabs, 0));
    }

    /** Leaving the picker before its groups load is safe; a masked first group is covered once they load. */
    @Test
    public void stickerPickerLoadsSafelyAndMasksFirstGroup() throws Exception {
        // Each AsyncTask is captured here instead of being run, so the picker can be opened while
        // its groups are still unloaded.
        List<Runnable> tasks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        activity.findViewById(R.id.btn_add_sticker).performClick();
        TestSupport.idle();
        // This runs the captured background work, but the results are posted to the main thread
        // and arrive only on the next idle, which comes after the back press has closed the
        // picker.
        tasks.forEach(Runnable::run);
        activity.onBackPressed();
        TestSupport.idle();
        // Restores normal AsyncTask execution, so the next picker opened below loads its groups.
        ShadowPausedAsyncTask.overrideExecutor(null);

        // Reversing the list that StickerGroup.load returns, in place, changes the picker's tab
        // order, so the picker reads that same list; Shapes, the masked group, becomes the first
        // tab.
        Collections.reverse(StickerGroup.load(activity));
        TabLayout tabs = openPicker(2);
        assertEquals("Shapes", tabTitle(tabs, 0));
        // Nothing has been confirmed in this test, so the mask covers the first page as soon as
        // the groups load, with no swipe needed.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mask).getVisibility());
    }

    /** Select, drag, rotate and scale, flip both ways, opacity slider, copy and delete a sticker, then save. */
    @Test
    public void workSticker() throws Exception {
        // Immutable, as a decoded photo is.
        Bitmap bitmap = Bitmap.createScaledBitmap(Bitmap.createBitmap(
                new int[]{Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW}, 2, 2, Bitmap.Config.ARGB_8888), 80, 80, false)
                .copy(Bitmap.Config.ARGB_8888, false);
        // The 80x80 photo becomes child 1, right after the logo, and is selected on arrival.
        activity.onMarkSelected(new BitmapMark(bitmap));
        TestSupport.idle();
        StickerView a = (StickerView) container.getChildAt(1);
        assertTrue(a.isSelected());

        AlphaSlider slider = activity.findViewById(R.id.v_alpha_slider);
        // A tap at half the slider's width sets the alpha to 128 out of 255.
        send(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, 10);
        send(slider, MotionEvent.ACTION_UP, slider.getWidth() / 2f, 10);
        assertEquals(128, a.getStickerAlpha());

        // Copy adds the duplicate as child 2 and moves the selection to it.
        activity.findViewById(R.id.action_copy).performClick();
        TestSupport.idle();
        StickerView b = (StickerView) container.getChildAt(2);
        assertTrue(b.isSelected() && !a.isSelected());
        // Index 8 and 9 hold the centre; dragging from there by (30, 20) selects the sticker and
        // moves it.
        float[] p = points(a);
        touch(a, p[8], p[9], p[8] + 30, p[9] + 20);
        assertTrue(a.isSelected() && !b.isSelected());
        // The slider keeps its position in a private "value" field on its superclass; reselecting
        // a must set the slider back to a's alpha, 128/255 (about 0.502).
        Field value = AlphaSlider.class.getSuperclass().getDeclaredField("value");
        value.setAccessible(true);
        assertEquals(128 / 255f, value.getFloat(slider), 0.001f);
        assertEquals(p[0] + 30, points(a)[0], 0.01f);
        assertEquals(p[1] + 20, points(a)[1], 0.01f);

        // Deleting the copy recycles its own bitmap only.
        p = points(b);
        // A tap on the centre selects the copy, and a tap on its top-left corner deletes it,
        // leaving the logo and a.
        touch(b, p[8], p[9], p[8], p[9]);
        touch(b, p[0], p[1], p[0], p[1]);
        assertEquals(2, container.getChildCount());
        assertEquals(a, container.getChildAt(1));
        assertFalse(a.getInnerBitmap().isRecycled());
        p = points(a);
        touch(a, p[8], p[9], p[8], p[9]);

        // Resize handle: the finger goes a quarter turn on, 1.5 times as far from the centre.
        p = points(a);
        // The resize handle is the bottom-right corner (p[4], p[5]); with the vector (dx, dy) from
        // centre to corner, the target is centre + 1.5 × (−dy, dx). For example, a corner 40 right
        // and 40 down of the centre gives a target 60 left and 60 down, a quarter turn clockwise
        // at 1.5 times the distance.
        float tx = p[8] - 1.5f * (p[5] - p[9]);
        float ty = p[9] + 1.5f * (p[4] - p[8]);
        float scale = a.getOptions().getScale();
        // The corner should land under the finger within half a pixel, and the scale should grow
        // by exactly the 1.5 distance ratio.
        touch(a, p[4], p[5], tx, ty);
        assertEquals(1.5f * scale, a.getOptions().getScale(), 0.01f);
        assertEquals(tx, points(a)[4], 0.5f);
        assertEquals(ty, points(a)[5], 0.5f);

        // Points are mapped again after the rotation, so p[2],p[3] is still the bitmap's own
        // top-right corner, wherever it now sits on screen.
        p = points(a);
        // The top-right handle flips the sticker left to right: the blue top-right quadrant moves
        // to pixel (0, 0). The source bitmap is immutable, so the flip produces a new bitmap
        // rather than editing it in place.
        touch(a, p[2], p[3], p[2], p[3]);
        assertEquals(Color.BLUE, a.getInnerBitmap().getPixel(0, 0));
        // The bottom-left handle flips top to bottom: after the first flip the rows are blue/red
        // over yellow/green, so yellow reaches (0, 0).
        touch(a, p[6], p[7], p[6], p[7]);
        assertEquals(Color.YELLOW, a.getInnerBitmap().getPixel(0, 0));

        TextMark text = new TextMark();
        text.setText("Bold");
        text.setFontStyle(Typeface.BOLD);
        // The bold text sticker becomes child 2 and its copy child 3; identical pixels show that
        // the copy keeps the font style.
        activity.onMarkSelected(text);
        TestSupport.idle();
        activity.findViewById(R.id.action_copy).performClick();
        TestSupport.idle();
        assertTrue(((StickerView) container.getChildAt(3)).getInnerBitmap()
                .sameAs(((StickerView) container.getChildAt(2)).getInnerBitmap()));

        // Saving needs the media store set up and external storage mounted; the save then starts
        // another activity whose "data" extra is the path of a non-empty file.
        TestSupport.mediaStore();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.findViewById(R.id.action_save).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(new File(shadowOf(activity).getNextStartedActivity().getStringExtra("data")).length() > 0);
    }

    /** Corners (top-left, top-right, bottom-right, bottom-left) and centre of the sticker on screen. */
    private static float[] points(StickerView v) {
        // Points are in the bitmap's own pixel coordinates; mapping them through the view matrix
        // takes in the drag, rotation and scale the view has received.
        float w = v.getInnerBitmap().getWidth();
        float h = v.getInnerBitmap().getHeight();
        float[] p = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        v.getMatrix().mapPoints(p);
        return p;
    }

    /**
     * Opens the picker and waits for the expected tab count and for the first tab's custom view,
     * since the tab titles are read from that view.
     */
    private TabLayout openPicker(int tabCount) throws Exception {
        activity.findViewById(R.id.btn_add_sticker).performClick();
        TestSupport.idle();
        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        TestSupport.waitFor(() -> tabs.getTabCount() == tabCount && tabs.getTabAt(0).getCustomView() != null);
        return tabs;
    }

    private static String tabTitle(TabLayout tabs, int i) {
        return ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.name)).getText().toString();
    }

    private Fragment basicGrid() {
        Fragment picker = activity.getSupportFragmentManager().findFragmentByTag("StickerMarkFragment");
        for (Fragment f : picker.getChildFragmentManager().getFragments()) {
            // Matches on the first sticker path in the page's "data" argument.
            if (f.getArguments().getStringArrayList("data").get(0).contains("/basic/")) {
                return f;
            }
        }
        throw new AssertionError("no basic page");
    }
}
