/*
 * Single process-wide holder for banner groups and one interstitial helper. Banner groups are
 * keyed by string and created on first lookup. Interstitials are paced by a call counter against a
 * frequency from the configuration, and a frequency of zero or less turns them off.
 */
package com.torlano.addtext.textonpicture.photowatermark.ads;

import android.content.Context;

import com.torlano.addtext.textonpicture.photowatermark.config.ConfigLoader;

import java.util.HashMap;

public class AdManager {

    private static AdManager instance = null;

    private Context context;
    private final HashMap<String, AdWidgetGroup> widgets = new HashMap<>();
    private InterstitialAdHelper interstitialHelper;

    private int showCount = 0;

    private AdManager(Context context) {
        // The singleton keeps only the application context, never the context passed in.
        this.context = context.getApplicationContext();
        interstitialHelper = new InterstitialAdHelper(this.context);
    }

    public static AdManager getInstance(Context context) {

        if(instance == null) {
            synchronized(AdManager.class) {
                if(instance == null) {
                    instance = new AdManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * Lookups for an unknown key create and store an empty group.
     */
    public AdWidgetGroup getWidgetGroup(String key) {
        AdWidgetGroup widgetGroup = widgets.get(key);
        if (widgetGroup == null) {
            widgetGroup = new AdWidgetGroup(this.context);
            widgets.put(key, widgetGroup);
        }

        return widgetGroup;
    }

    public void countAndShowInterstitial() {
        int frequency = ConfigLoader.getInstance(context).getConfiguration()
                .getShowInterstitialFrequency();
        if (frequency > 0) {
            // With frequency 3, calls 1 to 3 only count, so showCount goes 0 to 3. Call 4 sees 3,
            // shows an ad, resets, and counts to 1. Ads then fall on calls 4, 7, 10.
            if(showCount != 0 && showCount % frequency == 0) {
                showCount = 0;
                interstitialHelper.showAd(true);
            }

            showCount ++;
        }
    }

    public void showInterstitial(boolean countTrigger) {
        int frequency = ConfigLoader.getInstance(context).getConfiguration()
                .getShowInterstitialFrequency();
        if (frequency > 0) {

            boolean showAd = true;
            // With countTrigger, the ad shows only when showCount is not a multiple of the
            // frequency.
            if (countTrigger) {
                showAd = showCount % frequency != 0;
            }

            if (showAd) {
                interstitialHelper.showAd(true);
            }
        }
    }

    public void destroyWidgets(String key) {
        // An unknown key first creates a group, which is then destroyed and removed.
        AdWidgetGroup widget = getWidgetGroup(key);
        widget.destroy();
        widgets.remove(key);
    }

    public void resumeWidgets(String key) {
        // Also creates an empty group for a key that has none yet.
        getWidgetGroup(key).refresh();
    }

    public void pauseWidgets(String key) {
        getWidgetGroup(key).pause();
    }
}
