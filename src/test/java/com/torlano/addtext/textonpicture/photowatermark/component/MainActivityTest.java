/*
 * Launches the home activity under Robolectric after TestSupport.resetApp and checks which of its
 * buttons are visible once setup work has run.
 */
package com.torlano.addtext.textonpicture.photowatermark.component;

import android.view.View;

import com.torlano.addtext.textonpicture.photowatermark.R;
import com.torlano.addtext.textonpicture.photowatermark.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
    }

    /** The home screen shows its buttons; the ad button stays hidden while no promotion is on. */
    @Test
    public void startShowsHomeScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains work posted during setup, so the visibility checks see its outcome and not the
        // layout's initial state.
        TestSupport.idle();

        // All four entry buttons must be VISIBLE; a single loop keeps the list of always-shown
        // buttons in one place.
        for (int id : new int[]{R.id.btn_gallery, R.id.btn_capture, R.id.btn_share, R.id.btn_surprise}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // GONE, not INVISIBLE, so the hidden ad button takes no room in the layout.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_ad).getVisibility());
    }
}
