/*
 * Holds a photo row's thumbnail image and its selection check view.
 */
package com.torlano.addtext.textonpicture.photowatermark.adapter;

import android.view.View;
import android.widget.ImageView;

import com.torlano.addtext.textonpicture.photowatermark.R;

public class ThumbnailViewHolder extends BaseViewHolder{

    ImageView thumbnailView = findView(R.id.thumbnail);
    View checkView = findView(R.id.img_checked);

    public ThumbnailViewHolder(View view) {
        super(view);
    }

}
