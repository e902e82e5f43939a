/*
 * A RelativeLayout that hosts one AdMob banner. The constructor builds the AdView with a size from
 * getAdMobSize and the banner unit id from ConfigLoader's configuration, prepares a single
 * AdRequest and adds the view as its only child. Nothing loads until loadOrResume is called. pause
 * and destroy are passed on to the AdView, and the adPaused flag decides whether the next
 * loadOrResume reloads or resumes.
 */
package com.torlano.addtext.textonpicture.photowatermark.widget;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.torlano.addtext.textonpicture.photowatermark.config.ConfigLoader;

public class AdBannerLayout extends RelativeLayout {

    /**
     * Size code read by getAdMobSize during the constructor. No value is assigned to it here, so
     * it keeps the default 0, which maps to BANNER.
     */
    private int adSizeType;
    private AdView adView;
    private AdRequest adRequest;
    private boolean adPaused;

    protected AdBannerLayout(Context context) {
        super(context);
        adView = new AdView(context);
        adView.setAdSize(getAdMobSize());
        adView.setAdUnitId(ConfigLoader.getInstance(context).getConfiguration().getBannerAdMobUnitId());
        // One request object is built here and reused by every loadAd call.
        adRequest = new AdRequest.Builder().build();
        addView(adView);
    }

    // maps the size type (0..5) to the AdMob banner size
    private AdSize getAdMobSize() {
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
        adPaused = true;
    }


    /**
     * While adPaused is false, each call sends the request again; once pause has set it, the
     * existing ad is resumed instead.
     */
    public void loadOrResume() {
        if(!adPaused) {
            adView.loadAd(adRequest);
        } else {
            adView.resume();
        }
    }
}
