/*
 * Binds album rows in a list where some rows are native ads instead of albums. A row's checked
 * flag decides its kind: NativeAdAdapter.itemTypeOf returns 1 for a checked item, createViewHolder
 * then builds a NativeAdViewHolder, and populateViewHolder hands that row to bindNativeAd. Every
 * other row gets a title, a Picasso thumbnail and a count subtitle.
 */
package com.torlano.addtext.textonpicture.photowatermark.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlano.addtext.textonpicture.photowatermark.R;
import com.torlano.addtext.textonpicture.photowatermark.data.ContextRequestHandler;
import com.torlano.addtext.textonpicture.photowatermark.provider.ImageItem;
import com.torlano.addtext.textonpicture.photowatermark.util.StringUtils;
import com.squareup.picasso.Picasso;

public class AlbumAdapter extends NativeAdAdapter {

    private Picasso picasso;
    private int thumbnailSize = 0;

    public AlbumAdapter(Context context) {
        super(context);

        this.thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_size);

        // One Picasso instance per adapter, with an extra request handler built from the context.
        // Failed loads print their stack trace.
        picasso = new Picasso.Builder(context)
                .listener(new Picasso.Listener() {
                    @Override
                    public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
                        e.printStackTrace();
                    }
                })
                .addRequestHandler(new ContextRequestHandler(context))
                .build();
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        // View type 1 pairs with item_native_ad, index 1 of getLayoutIds, so the holder matches
        // the inflated layout.
        return viewType == 1? new NativeAdViewHolder(view): new AlbumViewHolder(view);
    }

    @Override
    public void populateViewHolder(BaseViewHolder viewHolder, int position) {

        ImageItem item = getItem(position);
        // A checked item is an ad slot, so no album fields are bound for it.
        if(item.isChecked()) {
            bindNativeAd(viewHolder, item);
            return;
        }

        AlbumViewHolder holder = (AlbumViewHolder)viewHolder;

        holder.titleView.setText(item.getLabel());
        String count = StringUtils.formatNumber(item.getOrder());

        // fit() scales to the thumbnail view's own size. photo_blank is shown if the load fails.
        picasso.load(item.getPath())
                .fit()
                .error(R.drawable.photo_blank)
                .centerCrop().into(holder.thumbnailView);

        holder.subtitleView.setText(count);
        // An empty formatted count hides the subtitle, so no blank line takes up space.
        holder.subtitleView.setVisibility(TextUtils.isEmpty(count)? View.GONE: View.VISIBLE);

        // Only a label exactly equal to "WaterMark" gets the accent colour.
        int textColor = "WaterMark".equals(item.getLabel())? R.color.colorAccent: R.color.text_secondary_dark;
        holder.titleView.setTextColor(ContextCompat.getColor(context, textColor));
    }

    @Override
    public int[] getLayoutIds() {
        return new int[]{R.layout.item_album, R.layout.item_native_ad};
    }

    final class AlbumViewHolder extends BaseViewHolder {

        ImageView thumbnailView = findView(R.id.thumbnail);
        TextView titleView = findView(R.id.title);
        TextView subtitleView = findView(R.id.subtitle);

        public AlbumViewHolder(View itemView) {
            super(itemView);
        }
    }
}
