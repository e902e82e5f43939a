package com.torlano.addtext.textonpicture.photowatermark.widget;

import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * RelativeLayout that holds one AdMob banner view and the request used to load it.
 */
public class AdBannerLayout extends RelativeLayout {

    private int adSizeType;
    private AdView adView;
    private AdRequest adRequest;
    private boolean adPaused;

    protected AdBannerLayout() {
        super(null);
    }

    // maps the size type (0..5) to the AdMob banner size
    private AdSize getAdMobSize() {
        // Any value outside that range falls back to BANNER.
        switch (adSizeType) {
            case 0:
                return AdSize.BANNER;
            case 1:
                return AdSize.LARGE_BANNER;
            case 2:
                return AdSize.MEDIUM_RECTANGLE;
            case 3:
                return AdSize.FULL_BANNER;
            case 4:
                return AdSize.LEADERBOARD;
            case 5:
                return AdSize.SMART_BANNER;
            default:
                return AdSize.BANNER;
        }
    }

    public void destroy() {
        adView.destroy();
    }


    public void pause() {
        adView.pause();
    }


    /**
     * While adPaused is false, each call sends the request again; once it is set, the existing ad
     * is resumed instead.
     */
    public void loadOrResume() {
        if(!adPaused) {
            adView.loadAd(adRequest);
        } else {
            adView.resume();
        }
    }
}
