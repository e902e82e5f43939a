// Stand-in for Google Mobile Ads' NativeExpressAdView (com.google.android.gms.ads), which is not
// served to this build.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * An empty view in place of a native ad: the unit id, size and request are not used.
 */
public class NativeExpressAdView extends View {

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * Does nothing here; the real view fetches and renders an ad.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
