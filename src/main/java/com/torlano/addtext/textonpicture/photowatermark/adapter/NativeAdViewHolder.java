/*
 * Holds the container that an ad view is placed into. The field initializer runs after
 * super(view), so itemView is already set for findView.
 */
package com.torlano.addtext.textonpicture.photowatermark.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.torlano.addtext.textonpicture.photowatermark.R;

public class NativeAdViewHolder extends BaseViewHolder {

    LinearLayout adContainer = findView(R.id.ad_container);

    public NativeAdViewHolder(View view) {
        super(view);
    }
}
