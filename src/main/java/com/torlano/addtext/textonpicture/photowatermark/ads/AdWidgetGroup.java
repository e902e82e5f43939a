/*
 * Manages a set of banner layouts as one unit, so they can be refreshed, paused or destroyed
 * together. Settings and connectivity decide whether each banner is shown and loaded.
 */
package com.torlano.addtext.textonpicture.photowatermark.ads;

import android.content.Context;
import android.view.View;

import com.torlano.addtext.textonpicture.photowatermark.config.ConfigLoader;
import com.torlano.addtext.textonpicture.photowatermark.util.ConnectivityUtils;
import com.torlano.addtext.textonpicture.photowatermark.widget.AdBannerLayout;

import java.util.HashMap;

public class AdWidgetGroup {

    private Context context;
    private final HashMap<Integer, AdBannerLayout> widgets = new HashMap<>();

    public AdWidgetGroup(Context context) {
        this.context = context.getApplicationContext();
    }

    private boolean canShowAds() {
        // Both the global ad switch and the banner switch must be on.
        return ConfigLoader.isShowAd(context) &&
                ConfigLoader.isShowBanner(context);
    }

    public void destroy(){
        for(AdBannerLayout widget : widgets.values()){
            if(widget != null) {
                widget.destroy();
            }
        }
    }

    public void refresh(){
        for(AdBannerLayout widget : widgets.values()){
            if(widget != null) {
                // Settings and connectivity are checked again for each banner. A banner that may
                // not show is hidden with GONE, so it takes no layout space.
                if (canShowAds() && ConnectivityUtils.isConnected(context)) {
                    widget.setVisibility(View.VISIBLE);
                    widget.loadOrResume();
                } else {
                    widget.setVisibility(View.GONE);
                }
            }
        }
    }

    public void pause(){
        // Null entries in the map are skipped here, as in destroy and refresh.
        for(AdBannerLayout widget : widgets.values()){
            if(widget != null) {
                widget.pause();
            }
        }
    }
}
