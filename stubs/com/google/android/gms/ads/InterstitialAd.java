// Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads), which is not
// served to this build.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that shows nothing. Every load succeeds at once; show() uses up the loaded ad
 * and reports it opened, then closed. The listener must be set before the first load.
 */
public class InterstitialAd {

    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
        // Reports loaded at once, inside loadAd; the real class loads asynchronously and may fail.
        adListener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        adListener.onAdOpened();
        adListener.onAdClosed();
    }
}
