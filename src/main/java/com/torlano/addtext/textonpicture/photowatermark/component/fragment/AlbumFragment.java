/*
 * Lists the device's image folders as albums and passes a tapped album to the host's editor
 * callback. initView builds the list, checks the read-storage permission and, only when it is
 * granted, calls loadAlbums. loadAlbums runs queryImages in the background, then on the main
 * thread inserts ad placeholder items into the result before giving it to the adapter. A broadcast
 * receiver, registered in initView and unregistered in onDestroy, reloads the list whenever the
 * photo-marked action arrives. requestType, read from the arguments, decides whether the fake
 * status bar is sized and an interstitial is counted, and it is passed on with each tapped album.
 */
package com.torlano.addtext.textonpicture.photowatermark.component.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.torlano.addtext.textonpicture.photowatermark.R;
import com.torlano.addtext.textonpicture.photowatermark.ads.AdManager;
import com.torlano.addtext.textonpicture.photowatermark.adapter.AlbumAdapter;
import com.torlano.addtext.textonpicture.photowatermark.adapter.BaseViewHolder;
import com.torlano.addtext.textonpicture.photowatermark.config.ConfigLoader;
import com.torlano.addtext.textonpicture.photowatermark.provider.ImageItem;
import com.torlano.addtext.textonpicture.photowatermark.util.AsyncTaskUtils;
import com.torlano.addtext.textonpicture.photowatermark.util.PermissionUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AlbumFragment extends BaseFragment {
    private AlbumAdapter adapter;
    private RecyclerView recyclerView;
    private int requestType;

    /**
     * Reloads only while the fragment is attached, because loadAlbums and queryImages need the
     * fragment's context.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAdded()) {
                loadAlbums();
            }
        }
    };

    /**
     * The value is stored under "request_type", which initView reads back; a fragment created
     * without these arguments would get null from getArguments() there.
     */
    public static final Fragment newInstance(int requestType) {
        Bundle bundle = new Bundle();
        bundle.putInt("request_type", requestType);
        Fragment albumFragment = new AlbumFragment();
        albumFragment.setArguments(bundle);
        return albumFragment;
    }

    private String buildThumbUri(String id, int orientation) {
        return "thumb://" + id + "/" + orientation;
    }

    // Groups the device images by their parent folder, keeping the newest image of each folder as cover
    private List<ImageItem> queryImages() {
        Cursor cursor = null;
        // LinkedHashMap keeps folders in first-seen order, so with the newest-first sort the
        // albums are ordered by their most recent image.
        Map<String, ImageItem> albums = new LinkedHashMap<>();
        try {
            // Sorting by "datetaken desc" makes the first row seen for a folder its newest image,
            // which becomes the cover.
            cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "orientation"}, null, null, "datetaken desc");
            // A null cursor skips the loop and yields an empty list.
            while (cursor != null) {
                if (!cursor.moveToNext()) {
                    break;
                }
                String path = cursor.getString(cursor.getColumnIndex("_data"));
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                int orientation = cursor.getInt(cursor.getColumnIndex("orientation"));
                String[] parts = path.split("/");
                // The key is only the last directory name, e.g. "/storage/DCIM/Camera/a.jpg"
                // splits to ["", "storage", "DCIM", "Camera", "a.jpg"] and gives "Camera", so
                // same-named folders under different parents share one entry.
                String folder = parts[parts.length - 2];
                if (!albums.containsKey(folder)) {
                    ImageItem imageItem = new ImageItem();
                    imageItem.setPath(buildThumbUri(Long.toString(id), orientation));
                    // order counts the folder's images: it starts at 1 here and is raised by one
                    // for each later image of the same folder.
                    imageItem.setOrder(1);
                    imageItem.setLabel(folder);
                    // thumbPath holds the folder's directory, e.g. "/storage/DCIM/Camera" for the
                    // path above.
                    imageItem.setThumbPath(path.substring(0, path.lastIndexOf("/")));
                    albums.put(folder, imageItem);
                } else {
                    ImageItem album = albums.get(folder);
                    album.setOrder(album.getOrder() + 1);
                }
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<>(albums.values());
    }

    @Override
    protected boolean shouldShowFakeStatusBar() {
        // Request type 1 also triggers the interstitial count at the end of initView.
        return this.requestType == 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_album;
    }

    @Override
    protected void initView(@Nullable Bundle bundle) {
        getSupportBar().setTitle(R.string.system_album);
        getSupportBar().setDisplayHomeAsUpEnabled(true);
        this.requestType = getArguments().getInt("request_type");
        getSupportBar().setSubtitle(R.string.choose_photo);
        this.recyclerView = findView(R.id.list);
        this.adapter = new AlbumAdapter(getContext());
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setItemClickListener(new BaseViewHolder.ItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                ImageItem imageItem = AlbumFragment.this.adapter.getItem(i);
                // Items marked checked are the ad placeholders made in loadAlbums, so taps on
                // them, or taps with no listener, do nothing.
                if (!(AlbumFragment.this.getListener() == null || imageItem.isChecked())) {
                    AlbumFragment.this.getListener().showPhoto(imageItem, AlbumFragment.this.requestType);
                }
            }
        });
        boolean hasPermission = true;
        // Below API 16 the permission is treated as granted without a runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            hasPermission = PermissionUtils.hasPermission(getContext(), "android.permission.READ_EXTERNAL_STORAGE");
            if (!hasPermission) {
                // Loading is not started here when the permission is missing; only the request
                // with code 9 is made.
                ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 9);
            }
        }
        if (hasPermission) {
            loadAlbums();
        }
        // Registered on each view setup and paired with the unregister in onDestroy.
        getContext().registerReceiver(this.receiver, new IntentFilter("com.torlano.addtext.textonpicture.photowatermark.action.photomarked"));
        if (this.requestType == 1) {
            AdManager.getInstance(getContext()).countAndShowInterstitial();
        }
    }

    public void loadAlbums() {
        // queryImages runs in doInBackground; only onPostExecute, on the main thread, touches the
        // adapter.
        AsyncTaskUtils.execute(new AsyncTask<Void, Void, List<ImageItem>>() {
            @Override
            protected List<ImageItem> doInBackground(Void... params) {
                return AlbumFragment.this.queryImages();
            }

            @Override
            protected void onPostExecute(List<ImageItem> list) {
                super.onPostExecute(list);
                int listNativeAdInterval = ConfigLoader.getListNativeAdInterval(AlbumFragment.this.getContext());
                // An interval of 0 skips the ads and also avoids dividing by zero below.
                if (ConfigLoader.isShowAd(AlbumFragment.this.getContext()) && listNativeAdInterval != 0) {
                    // Insert an ad placeholder before every group of interval items
                    int size = list.size() / listNativeAdInterval;
                    // Each insert index i*interval+i counts the i placeholders already added: 7
                    // albums with interval 3 give size 2 and inserts at 0, 4 and 8, ending as ad,
                    // 3 albums, ad, 3 albums, ad, 1 album; an empty list still gets one
                    // placeholder at 0.
                    for (int i = 0; i <= size; i++) {
                        ImageItem imageItem = new ImageItem();
                        // Placeholders are named "_AD_1", "_AD_2" and so on, in list order.
                        imageItem.setName("_AD_" + (i + 1));
                        imageItem.setChecked(true);
                        list.add((i * listNativeAdInterval) + i, imageItem);
                    }
                }
                AlbumFragment.this.adapter.setItems(list);
                AlbumFragment.this.adapter.notifyDataSetChanged();
            }
        });
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Clears every item added to the menu so this screen shows none.
        menu.clear();
    }

    public void onDestroy() {
        // Matches the registration in initView.
        getContext().unregisterReceiver(this.receiver);
        super.onDestroy();
    }
}
