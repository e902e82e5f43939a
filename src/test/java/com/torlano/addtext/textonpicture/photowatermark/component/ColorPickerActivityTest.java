/*
 * Robolectric tests that drive ColorPickerActivity through its launch intent and its OK and cancel
 * buttons, then check the finish state, result code and result intent it leaves behind. The OK
 * path and the cancel path each get a fresh activity built from the same intent, so they share no
 * state.
 */
package com.torlano.addtext.textonpicture.photowatermark.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.torlano.addtext.textonpicture.photowatermark.R;
import com.torlano.addtext.textonpicture.photowatermark.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerActivityTest {

    @Before
    public void setUp() throws Exception {
        // Called before each test through JUnit's @Before, so every test starts from the app state
        // that resetApp sets up.
        TestSupport.resetApp();
    }

    /** A touch on the wheel then OK returns the colour in "_color"; cancel returns nothing. */
    @Test
    public void okReturnsTouchedColourAndCancelReturnsNothing() {
        // White is the starting colour, so a red result can only come from the touch and not from
        // the input being returned unchanged.
        Intent intent = new Intent().putExtra("_color", Color.WHITE);
        ColorPickerActivity picker = Robolectric.buildActivity(ColorPickerActivity.class, intent).setup().get();
        // Called after setup and before the wheel's size is read, because the touch coordinates
        // below come from getWidth and getHeight.
        TestSupport.idle();
        View wheel = picker.findViewById(R.id.color_picker_view);
        // the right rim of the wheel: hue 0 at full saturation
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                wheel.getWidth() - 1, wheel.getHeight() / 2f, 0));
        // OK must finish the activity with RESULT_OK.
        picker.findViewById(R.id.btn_ok).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Color.RED, shadowOf(picker).getResultIntent().getIntExtra("_color", 0));

        // This second picker gets no touch, so cancel is checked on an untouched instance. The
        // null result intent shows that cancel sets only the result code.
        ColorPickerActivity cancelled = Robolectric.buildActivity(ColorPickerActivity.class, intent).setup().get();
        cancelled.findViewById(R.id.btn_cancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertNull(shadowOf(cancelled).getResultIntent());
    }
}
