/*
 * Shows a list of image paths, passed in as fragment arguments, as a five-column grid of
 * thumbnails. Tapping a cell wraps its path in a BitmapMark, hands it to the listener and saves it
 * as a recent mark. initView has to call setWallpaperSize before setNumColumn and before setting
 * the click listener, because adapter stays null until setWallpaperSize creates it.
 */
package com.torlano.addtext.textonpicture.photowatermark.component.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torlano.addtext.textonpicture.photowatermark.R;
import com.torlano.addtext.textonpicture.photowatermark.adapter.BaseViewHolder;
import com.torlano.addtext.textonpicture.photowatermark.adapter.PhotoAdapter;
import com.torlano.addtext.textonpicture.photowatermark.provider.BitmapMark;
import com.torlano.addtext.textonpicture.photowatermark.provider.FileItem;
import com.torlano.addtext.textonpicture.photowatermark.util.DisplayUtils;
import com.torlano.addtext.textonpicture.photowatermark.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class TextItemGridFragment extends BaseFragment {
    private RecyclerView list;
    private PhotoAdapter adapter;

    /**
     * Stores the list under the "data" key that initView reads back; a null list leaves the grid
     * empty.
     */
    public final static Fragment newInstance(final ArrayList<String> texts) {
        Fragment fragment = new TextItemGridFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("data", texts);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_list;
    }

    @Nullable
    @Override
    protected void initView(Bundle savedInstanceState) {
        list = findView(R.id.list);
        setWallpaperSize();
        setNumColumn();
        adapter.setItemClickListener(new BaseViewHolder.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (getListener() != null) {
                    // The mark carries only the file path, set as its name.
                    FileItem item = adapter.getItem(position);
                    String path = item.getSource();
                    BitmapMark mark = new BitmapMark();
                    mark.setName(path);
                    getListener().onMarkSelected(mark);
                    getStore().saveRecent(mark);
                }
            }
        });

        // With no list under "data" the adapter gets no items and the grid stays blank.
        final List<String> paths = getArguments().getStringArrayList("data");
        if (paths != null) {
            final List<FileItem> items = new ArrayList<>();
            for (String path : paths) {
                FileItem item = new FileItem();
                item.setSource(path);
                items.add(item);
            }
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    private void setWallpaperSize() {
        // five columns share the screen width
        int screen = DisplayUtils.getScreenWidth(getActivity()) / 5;
        adapter = new PhotoAdapter(getContext(), screen, false);
    }

    private void setNumColumn() {
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
        // The decoration is given the same five columns as the layout manager, plus a spacing
        // value of 10.
        list.addItemDecoration(new GridSpacingItemDecoration(5, 10, false));
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
    }
}
