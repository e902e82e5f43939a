/*
 * Runs the real activities under Robolectric and reads EventTracker's output from ShadowLog. It
 * checks that opening the editor, opening the sticker picker and sharing from the share dialog's
 * grid each log an event. An event counts as tracked when any message under the tag EventTracker
 * ends with " / " followed by its name.
 */
package com.torlano.addtext.textonpicture.photowatermark.preference;

import android.widget.GridView;

import com.torlano.addtext.textonpicture.photowatermark.R;
import com.torlano.addtext.textonpicture.photowatermark.TestSupport;
import com.torlano.addtext.textonpicture.photowatermark.component.EditActivity;
import com.torlano.addtext.textonpicture.photowatermark.component.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;


import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
    }

    /** Opening the editor and the sticker picker, and sharing, are recorded through EventTracker. */
    @Test
    public void screensAndSharesAreTracked() throws Exception {
        EditActivity editor = TestSupport.openEditor();
        assertTrue(tracked("编辑界面"));
        editor.findViewById(R.id.btn_add_sticker).performClick();
        // TestSupport.idle runs before the check, so work posted by the click has a chance to log
        // before the log is read.
        TestSupport.idle();
        assertTrue(tracked("贴纸水印选择"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_share).performClick();
        TestSupport.idle();
        GridView grid = main.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment")
                .getView().findViewById(R.id.grid_view);
        // The item at position 1 of the dialog's grid must be the one that logs the third name. A
        // change in the item order breaks this check.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        assertTrue(tracked("通过Facebook分享"));
    }

    private static boolean tracked(String name) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventTracker")) {
            // Only the end of the message is matched, so whatever comes before " / " in it is
            // ignored.
            if (item.msg.endsWith(" / " + name)) {
                return true;
            }
        }
        return false;
    }
}
