/*
 * Shows photo thumbnails in a grid and supports selecting several of them. Selected rows are
 * stored as positions. The check view shows only in selection mode. removeSelected deletes the
 * selected rows from the list and then clears the selection.
 */
package com.torlano.addtext.textonpicture.photowatermark.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.torlano.addtext.textonpicture.photowatermark.R;
import com.torlano.addtext.textonpicture.photowatermark.data.ContextRequestHandler;
import com.torlano.addtext.textonpicture.photowatermark.provider.FileItem;
import com.torlano.addtext.textonpicture.photowatermark.provider.ThumbItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PhotoAdapter extends BaseAdapter2{

    private Picasso picasso;
    private int thumbnailSize = 0;
    private boolean fadeEnabled = true;

    /**
     * Holds positions, not items, so a position stays valid only while rows do not shift.
     */
    private Set<Integer> selectedPositions = new HashSet<>();
    private boolean selectionMode = false;

    public PhotoAdapter(Context context, int thumbnailSize) {

        this.thumbnailSize = thumbnailSize;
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

    /**
     * isNeedFade false makes Picasso skip its fade-in when a thumbnail loads.
     */
    public PhotoAdapter(Context context, int thumbnailSize, boolean isNeedFade) {
        this(context, thumbnailSize);
        fadeEnabled = isNeedFade;
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        return new ThumbnailViewHolder(view);
    }

    @Override
    public void populateViewHolder(BaseViewHolder viewHolder, int position) {

        ThumbnailViewHolder holder = (ThumbnailViewHolder)viewHolder;
        FileItem item = getItem(position);
        // A ThumbItem loads its thumbnail URI. Any other FileItem loads its source.
        String url = item instanceof ThumbItem? ((ThumbItem)item).getThumbUri(): item.getSource();

        // A square of thumbnailSize pixels, centre-cropped.
        RequestCreator creator = picasso.load(url)
                .resize(thumbnailSize, thumbnailSize)
                .centerCrop();

        if(!fadeEnabled) {
            creator.noFade();
        }

        creator.into(holder.thumbnailView);
        holder.checkView.setVisibility(isSelectionMode() && selectedPositions.contains(position)? View.VISIBLE: View.GONE);
    }

    public void setSelectionMode(boolean b) {
        selectionMode = b;
        // Leaving selection mode drops every selected position.
        if(!isSelectionMode()) {
            // reset
            selectedPositions.clear();
        }
    }

    @Override
    public int[] getLayoutIds() {
        return new int[]{
                R.layout.item_photo
        };
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    @Override
    public int itemTypeOf(int i) {
        return 0;
    }

    public List<FileItem> getSelectedPhotos() {
        List<FileItem> list = new ArrayList<>();

        Integer[] indices = new Integer[selectedPositions.size()];
        // HashSet order is not sorted, so the returned photos need not follow row order.
        indices = selectedPositions.toArray(indices);

        for (int index : indices) {
            FileItem item = getItem(index);
            list.add(item);
        }

        return list;
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    public void toggleSelection(int position) {
        if(selectedPositions.contains(position)) {
            // The int is boxed to Integer, so this removes the value and not an index.
            selectedPositions.remove(position);
        } else {
            selectedPositions.add(position);
        }
    }

    public void removeSelected() {
        List<Integer> list = new ArrayList<>();
        list.addAll(selectedPositions);
        Collections.sort(list, new Comparator<Integer>() {
            @Override
            public int compare(Integer integer, Integer t1) {
                // Subtraction cannot overflow for positions, which are never negative.
                return integer - t1;
            }
        });

        // Ascending order with an offset keeps later indexes correct. For example, selected 2, 5
        // and 7 remove rows 2, then 4 (5-1), then 5 (7-2).
        int i = 0;
        for (Integer pos : list) {
            removeItem(pos - i);
            // Others will have changed because of previous deletion.
            i++;
        }

        selectedPositions.clear();
    }
}
