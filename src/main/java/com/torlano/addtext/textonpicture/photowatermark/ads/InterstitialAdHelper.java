package com.torlano.addtext.textonpicture.photowatermark.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.torlano.addtext.textonpicture.photowatermark.config.ConfigLoader;
import com.torlano.addtext.textonpicture.photowatermark.util.Logger;

import java.util.Vector;

/**
 * Loads and displays an Interstitial Ad. A new ad is requested after the current one is
 * closed, and again after a delay if loading fails.
 */
public class InterstitialAdHelper {

    private static final String TAG = "InterstitialAdHelper";

    private Context context;

    private InterstitialAd interstitialAd;
    private AdRequest adRequest;

    /**
     * Main-looper handler, so retries posted from ad callbacks run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Vector<AdStateListener> listeners = new Vector<>();

    /**
     * Set by showAd(true) when no ad can be shown; it is consumed on the next load or failure
     * callback.
     */
    private boolean pendingShow = false;

    public InterstitialAdHelper(Context context){
        this.context = context.getApplicationContext();
        init();
    }



    /**
     * Creates interstitialAd and requests the first ad.
     */
    private void init(){
        Logger.log(TAG, "init");

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdListener(new AdListener(){

            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                notifyAdClosed();
                // Closing uses up the ad, so a fresh one is requested for the next show.
                requestAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Logger.log(TAG, String.format("InterstitialAd onAdFailedToLoad (%s)", "errorCode:" + errorCode));

                // Listeners also hear about failures, with isLoaded() false. A pending show stays
                // pending, because showAd(true) sets the flag again while nothing is loaded.
                notifyAdLoaded();

                // if failed to load, load again after 8 seconds
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestAd();
                    }
                }, 8000);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                notifyAdLoaded();
            }

            @Override
            public void onAdOpened() {
                notifyAdOpened();
            }
        });

        interstitialAd.setAdUnitId(ConfigLoader.getInterstitialAdUnitId(context));
        // One request object is reused for every load.
        adRequest = new AdRequest.Builder().build();

        requestAd();
    }

    private void requestAd() {
        Logger.log(TAG, "loadAd");
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Notifies all AdStateListener about InterstitialAd being loaded.
     */
    private void notifyAdLoaded(){
        Logger.log(TAG, "notifyAdLoaded");

        for(AdStateListener l : listeners){
            l.onAdLoaded(isLoaded());
        }

        if (pendingShow) {
            // Cleared before showAd, which sets it again if the ad still cannot be shown.
            pendingShow = false;
            showAd(true);
        }
    }

    /**
     * Notifies all AdStateListener about InterstitialAd being closed.
     */
    private void notifyAdClosed(){
        Logger.log(TAG, "notifyAdClosed");

        for(AdStateListener l : listeners){
            l.onAdClosed();
        }
    }

    /**
     * Notifies all AdStateListener about InterstitialAd being opened.
     */
    private void notifyAdOpened(){
        Logger.log(TAG, "notifyAdOpened");

        for(AdStateListener l : listeners){
            l.onAdOpened();
        }
    }


    /**
     * Displays the ad if it is loaded and ads are enabled.
     * Otherwise the flag decides whether the ad is displayed as soon as it is loaded.
     * @param waitOnLoad a flag indicating if ad should be displayed as soon as it is loaded,
     *                  or just skip, if ad is not loaded.
     */
    public void showAd(boolean waitOnLoad){
        // A loaded ad is still held back while isShowAd is false. With waitOnLoad true it is
        // tried again on the next load event.
        if(interstitialAd.isLoaded() && ConfigLoader.isShowAd(context)) {
            interstitialAd.show();
        }
        else
            pendingShow = waitOnLoad;

    }

    /**
     * Indicates if interstitialAd is loaded.
     * @return true if loaded, false otherwise.
     */
    public boolean isLoaded(){
        return interstitialAd.isLoaded();
    }

    public interface AdStateListener{
        void onAdLoaded(boolean loaded);
        void onAdOpened();
        void onAdClosed();
    }
}
