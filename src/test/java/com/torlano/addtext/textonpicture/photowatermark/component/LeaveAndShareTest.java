/*
 * Robolectric tests for leaving the app, sharing it, and the key-hash screen. Leaving covers the
 * editor's back key and the home screen's exit sheet with its rate prompt. For sharing, the home
 * share dialog's grid, whose options depend on the installed packages, launches one of three share
 * activities. Each of these is then built from the intent it received and checked for what it
 * loads or starts. The key-hash test places a certificate in the package manager and computes the
 * expected digest itself with SHA-1 and Base64.
 */
package com.torlano.addtext.textonpicture.photowatermark.component;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.torlano.addtext.textonpicture.photowatermark.R;
import com.torlano.addtext.textonpicture.photowatermark.TestSupport;
import com.torlano.addtext.textonpicture.photowatermark.provider.BitmapMark;
import com.torlano.addtext.textonpicture.photowatermark.util.ShareHelper;
import com.torlano.addtext.textonpicture.photowatermark.util.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.security.MessageDigest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LeaveAndShareTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
    }

    /** The editor asks before dropping stickers; back at home shows the exit sheet, rate prompt first, a plain exit once rated. */
    @Test
    public void leavingAsksFirst() throws Exception {
        EditActivity editor = TestSupport.openEditor();
        // A bitmap mark gives the editor a sticker, so back must ask before discarding it instead
        // of finishing.
        editor.onMarkSelected(new BitmapMark(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestSupport.idle();
        // Back alone leaves the editor open. Only the dialog's positive button finishes it.
        assertFalse(editor.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(editor.isFinishing());

        // The rate button (btn_sure) opens the store page: the user has rated.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View sheet = exitSheet(main);
        // The rate prompt shows on the first exit, and btn_sure then opens the store page without
        // finishing.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.rate_prompt_layout).getVisibility());
        sheet.findViewById(R.id.btn_sure).performClick();
        assertFalse(main.isFinishing());

        // A second home screen, after rating, hides the prompt, and the same button now finishes
        // the activity.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        sheet = exitSheet(main);
        assertEquals(View.GONE, sheet.findViewById(R.id.rate_prompt_layout).getVisibility());
        sheet.findViewById(R.id.btn_sure).performClick();
        assertTrue(main.isFinishing());
    }

    private static View exitSheet(MainActivity main) {
        // Back on the home screen shows the sheet. executePendingTransactions commits it at once
        // so findFragmentByTag("exit") can find it. This uses the framework fragment manager, not
        // the support one used for the share dialog.
        main.onBackPressed();
        main.getFragmentManager().executePendingTransactions();
        return main.getFragmentManager().findFragmentByTag("exit").getView();
    }

    /** The share dialog (Google+ only with Play services), then the Twitter, Facebook and Google+ screens. */
    @Test
    public void shareTheApp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity home = shadowOf(main);
        String link = StringUtils.getShareUrl(main);
        // Two options without the Play services package. Installing a PackageInfo named
        // com.google.android.gms in the shadow package manager adds the third.
        assertEquals(2, openShare(main).getCount());
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(main.getPackageManager()).installPackage(gms);
        assertEquals(3, openShare(main).getCount());

        // Grid positions 0, 1 and 2 open the Twitter, Facebook and Google+ screens. The dialog is
        // opened again before each tap.
        tap(openShare(main), 0);
        Intent twitter = next(home, TwitterShareActivity.class);
        String url = twitter.getStringExtra("SHARE_URL");
        // The tweet URL must begin with the share link encoded by ShareHelper.encodeUrl.
        assertTrue(url.startsWith("https://twitter.com/intent/tweet?url=" + ShareHelper.encodeUrl(link)));
        TwitterShareActivity page = Robolectric.buildActivity(TwitterShareActivity.class, twitter).setup().get();
        // The first child of the content view is the Twitter screen's WebView, which must have
        // loaded exactly the URL it was given.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        tap(openShare(main), 1);
        FacebookShareActivity fb = Robolectric.buildActivity(FacebookShareActivity.class,
                next(home, FacebookShareActivity.class)).setup().get();
        // The Facebook screen starts an ACTION_SEND for a result with the link in EXTRA_TEXT, and
        // stays open until that result comes back.
        ShadowActivity.IntentForResult send = shadowOf(fb).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, send.intent.getAction());
        assertTrue(send.intent.getStringExtra(Intent.EXTRA_TEXT).contains(link));
        assertFalse(fb.isFinishing());
        shadowOf(fb).receiveResult(send.intent, Activity.RESULT_OK, new Intent());
        assertTrue(fb.isFinishing());

        tap(openShare(main), 2);
        GooglePlusShareActivity gp = Robolectric.buildActivity(GooglePlusShareActivity.class,
                next(home, GooglePlusShareActivity.class)).setup().get();
        // The Google+ screen opens the share URL as an ACTION_VIEW and finishes at once.
        Intent view = shadowOf(gp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://plus.google.com/share?url=" + ShareHelper.encodeUrl(link), view.getDataString());
        assertTrue(gp.isFinishing());
    }

    private static GridView openShare(MainActivity main) {
        main.findViewById(R.id.btn_share).performClick();
        TestSupport.idle();
        return main.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment")
                .getView().findViewById(R.id.grid_view);
    }

    private static Intent next(ShadowActivity home, Class<?> screen) {
        // Each call takes the next started intent from the shadow's queue, so calls must follow
        // the order in which screens were started.
        Intent intent = home.getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void tap(GridView grid, int position) {
        // Calls the grid's item click listener with the child view at that position and an id of
        // 0.
        grid.performItemClick(grid.getChildAt(position), position, 0);
        TestSupport.idle();
    }

    /** The key hash screen shows the Base64 SHA-1 of the signing certificate. */
    @Test
    public void keyHashShowsCertificateDigest() throws Exception {
        byte[] certificate = {0x30, 0x0a, 0x01, 0x02, 0x03, 0x04};
        String name = RuntimeEnvironment.getApplication().getPackageName();
        // Changes the app's own PackageInfo in place, so the activity reads this signature when it
        // looks up its package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(name).signatures = new Signature[]{new Signature(certificate)};
        FacebookKeyHashDemoActivity activity = Robolectric.buildActivity(FacebookKeyHashDemoActivity.class).setup().get();

        // Base64.DEFAULT ends the output with a newline, so the text shown must end with one too.
        String expected = Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(certificate), Base64.DEFAULT);
        TextView shown = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(expected, shown.getText().toString());
    }
}
