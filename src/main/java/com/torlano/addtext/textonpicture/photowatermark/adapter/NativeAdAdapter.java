/*
 * Base for adapters that mix ordinary rows with native ad rows. Checked items report view type 1.
 * bindNativeAd puts one ad view per item name into the row's container, creating and loading it on
 * first use and reusing it on later binds.
 */
package com.torlano.addtext.textonpicture.photowatermark.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.torlano.addtext.textonpicture.photowatermark.config.ConfigLoader;
import com.torlano.addtext.textonpicture.photowatermark.provider.NamedItem;

import java.util.HashMap;

public abstract class NativeAdAdapter extends BaseAdapter2 {

    protected Context context;
    /**
     * Cache keyed by item name, so rows with the same name share one ad view.
     */
    protected HashMap<String, NativeExpressAdView> adViews = new HashMap<>();

    public NativeAdAdapter(Context context) {
        this.context = context;
    }

    protected void bindNativeAd(BaseViewHolder viewHolder, NamedItem item) {
        NativeAdViewHolder holder = (NativeAdViewHolder) viewHolder;
        String name = item.getName();

        NativeExpressAdView adView = null;
        if(adViews.containsKey(name)) {
            adView = adViews.get(name);
        }

        // Only a new view gets an ad request. A cached view keeps the ad it already loaded.
        if(adView == null) {
            adView = new NativeExpressAdView(context);
            adView.setAdUnitId(ConfigLoader.getNativeAdUnitId(context));

            adView.setAdSize(new AdSize(360, 100));
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        // The view is cached under the name whether it was just made or already cached.
        adViews.put(name, adView);
        // A recycled holder drops the ad it holds, and the ad leaves the row that held it before.
        if(adView.getParent() != holder.adContainer) {
            if(adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            holder.adContainer.removeAllViews();
            holder.adContainer.addView(adView);
        }
    }

    @Override
    public int itemTypeOf(int i) {
        // A checked item is an ad slot (type 1). Any other item is type 0.
        NamedItem item = getItem(i);
        return item.isChecked()? 1: 0;
    }
}
