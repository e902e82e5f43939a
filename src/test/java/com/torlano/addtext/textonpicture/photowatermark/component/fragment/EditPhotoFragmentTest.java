/*
 * Calls EditPhotoFragment's private computeFitScale by reflection and checks it on sample sticker
 * and container sizes.
 */
package com.torlano.addtext.textonpicture.photowatermark.component.fragment;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EditPhotoFragmentTest {

    /** computeFitScale: the sticker plus 90 px is shrunk to fit the side(s) it overflows, never enlarged. */
    @Test
    public void fitScale() throws Exception {
        assertEquals(1f, fit(100, 100, 500, 500), 0.0001f);
        // 600 + 90 = 690 is wider than 500, while 200 + 90 = 290 fits in 800, so only the width is
        // scaled: 500/690.
        assertEquals(500f / 690, fit(600, 200, 500, 800), 0.0001f);
        assertEquals(500f / 690, fit(200, 600, 800, 500), 0.0001f);
        // Both sides overflow (690 and 790 against 500), and the tighter side wins: 500/790.
        assertEquals(500f / 790, fit(600, 700, 500, 500), 0.0001f);
        // One side filling its container exactly does not hide the other side's overflow.
        assertEquals(500f / 690, fit(410, 600, 500, 500), 0.0001f);
        assertEquals(500f / 690, fit(600, 410, 500, 500), 0.0001f);
    }

    private static float fit(int width, int height, int containerWidth, int containerHeight) throws Exception {
        // computeFitScale is private, hence the reflection; it returns a boxed Float.
        Method method = EditPhotoFragment.class.getDeclaredMethod("computeFitScale", Bitmap.class, int.class, int.class);
        method.setAccessible(true);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        return (Float) method.invoke(new EditPhotoFragment(), bitmap, containerWidth, containerHeight);
    }
}
