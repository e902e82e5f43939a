// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads), which is not served
// to this build.
package com.google.android.gms.ads;

/**
 * Receives the state changes of an ad. Every method does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
