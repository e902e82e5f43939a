/*
 * Checks ConfigLoader's defaults, its once-a-day remote refresh and its handling of a cached
 * config it cannot decode, along with AdManager's counting of interstitial calls under the
 * configuration's ad switch and frequency. Interstitial openings are detected by counting
 * "notifyAdOpened" log entries under the "InterstitialAdHelper" tag before and after each
 * countAndShowInterstitial call. The configuration is changed in place on the object that
 * getConfiguration returns, and AdManager reads those values on each call.
 */
package com.torlano.addtext.textonpicture.photowatermark.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torlano.addtext.textonpicture.photowatermark.TestSupport;
import com.torlano.addtext.textonpicture.photowatermark.ads.AdManager;
import com.torlano.addtext.textonpicture.photowatermark.component.MainActivity;
import com.torlano.addtext.textonpicture.photowatermark.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {

    /**
     * Default shared-preferences key holding the time of the last refresh, in milliseconds.
     */
    private static final String LAST_UPDATE = "_config_last_update_time";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
    }

    /** Launch starts the daily refresh, the defaults hold, and the ad switch gates the every-7th interstitial. */
    @Test
    public void launchRefreshesAndAdSwitchGatesInterstitial() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // Launch starts the refresh in the background; the stored time shows that it has run.
        TestSupport.waitFor(() -> prefs.contains(LAST_UPDATE));

        Configuration config = ConfigLoader.getInstance(main).getConfiguration();
        assertFalse(config.isShowAd());
        assertFalse(config.isShowBanner());
        assertEquals(15, config.getListNativeAdInterval());
        assertEquals(7, config.getShowInterstitialFrequency());

        AdManager ads = AdManager.getInstance(main);
        config.setShowAd(true);
        // Frequency 7 shows on calls 8, 15, ...; only call 8 falls within 14. With the switch off,
        // none of the next seven calls opens one.
        assertEquals(Arrays.asList(8), shownCalls(ads, 14));
        config.setShowAd(false);
        assertEquals(Arrays.asList(), shownCalls(ads, 7));
    }

    /** AdManager: with frequency n the interstitial shows on calls n+1, 2n+1, ...; 0 turns counting off. */
    @Test
    public void interstitialEveryNthCall() {
        Configuration config = ConfigLoader.getInstance(context).getConfiguration();
        config.setShowAd(true);
        config.setShowInterstitialFrequency(3);
        // Frequency 3 gives calls 4, 7 and 10 within 11.
        assertEquals(Arrays.asList(4, 7, 10), shownCalls(AdManager.getInstance(context), 11));
        config.setShowInterstitialFrequency(0);
        assertEquals(Arrays.asList(), shownCalls(AdManager.getInstance(context), 10));
    }

    /** The call numbers, 1 to count, on which countAndShowInterstitial opened an interstitial. */
    private static List<Integer> shownCalls(AdManager ads, int count) {
        List<Integer> shown = new ArrayList<>();
        for (int call = 1; call <= count; call++) {
            // The log count only grows, so an increase across one call credits that call with an
            // opening.
            long before = opened();
            ads.countAndShowInterstitial();
            if (opened() > before) {
                shown.add(call);
            }
        }
        return shown;
    }

    private static long opened() {
        return ShadowLog.getLogsForTag("InterstitialAdHelper").stream()
                .filter(item -> "notifyAdOpened".equals(item.msg)).count();
    }

    /** A cached config that can't be decoded (here plain JSON) leaves the defaults. */
    @Test
    public void undecodableCacheKeepsDefaults() throws Exception {
        // The plain-JSON file is put in the cache location before the loader is asked for its
        // configuration in this test.
        File cache = new File(FileUtils.getStorageDir(context, "configs"), "config");
        try (FileWriter out = new FileWriter(cache)) {
            out.write("{\"isShowAd\":true,\"listNativeAdInterval\":3,\"showInterstitialFrequency\":2}");
        }
        Configuration config = ConfigLoader.getInstance(context).getConfiguration();
        assertFalse(config.isShowAd());
        assertEquals(15, config.getListNativeAdInterval());
        assertEquals(7, config.getShowInterstitialFrequency());
    }

    /** The refresh is skipped within 24 hours of the stored time and runs (moving it) past that. */
    @Test
    public void refreshOncePerDay() {
        // Runs AsyncTask work inline, so each refresh has finished before the stored time is
        // checked.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        long hour = 3600 * 1000L;
        // 23 hours ago is inside the 24-hour window, so the refresh must leave the time unchanged.
        long recent = System.currentTimeMillis() - 23 * hour;
        prefs.edit().putLong(LAST_UPDATE, recent).commit();
        ConfigLoader.getInstance(context).refreshRemoteConfig();
        assertEquals(recent, prefs.getLong(LAST_UPDATE, 0));

        // 25 hours ago is past the window, so the refresh runs and stores the current time. The
        // check against recent + 22 h (one hour before now) leaves room for the time taken by the
        // test.
        prefs.edit().putLong(LAST_UPDATE, recent - 2 * hour).commit();
        ConfigLoader.getInstance(context).refreshRemoteConfig();
        assertTrue(prefs.getLong(LAST_UPDATE, 0) > recent + 22 * hour);
    }
}
