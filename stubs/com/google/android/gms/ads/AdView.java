// Stand-in for Google Mobile Ads' AdView (com.google.android.gms.ads), the banner view, which is
// not served to this build.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * An empty view in place of a banner: its unit id and size are not used, and loading, pausing,
 * resuming and destroying do nothing.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }

    /**
     * Does nothing in this stub; the real AdView fetches and shows a banner.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
