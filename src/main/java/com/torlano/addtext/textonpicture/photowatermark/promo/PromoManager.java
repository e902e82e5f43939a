/*
 * Lazily built singleton behind the main screen's promotion controls: isEnabled is fixed at false,
 * and showSurprise and showAd both make the same AdManager showInterstitial(false) call, so the
 * two differ only in name.
 */
package com.torlano.addtext.textonpicture.photowatermark.promo;

import android.content.Context;

import com.torlano.addtext.textonpicture.photowatermark.ads.AdManager;

/**
 * Promotions on the main screen. None is set up, so the promotion button stays hidden and
 * the surprise button shows an interstitial.
 */
public class PromoManager {

    private static PromoManager instance;

    public static synchronized PromoManager getInstance() {
        if (instance == null) {
            instance = new PromoManager();
        }
        return instance;
    }

    /**
     * No promotion is set anywhere.
     */
    public boolean isEnabled() {
        return false;
    }

    /**
     * The context is only passed through to AdManager.getInstance.
     */
    public void showSurprise(Context context) {
        AdManager.getInstance(context).showInterstitial(false);
    }

    public void showAd(Context context) {
        AdManager.getInstance(context).showInterstitial(false);
    }
}
