/*
 * Shows the images whose stored path starts with one folder path in a four-column grid, and lets
 * the user pick one photo or, on the watermark album, delete several. newInstance packs the album
 * label, folder path and request type into arguments, which initView and the background loader
 * read back. loadAlbumPhotos queries MediaStore off the main thread and hands the resulting
 * ThumbItems to the PhotoAdapter. The manage, ok and cancel buttons live in a menu action view
 * built in onCreateOptionsMenu, so they exist only after the menu is created. A confirmed delete
 * runs deletePhotos, which removes the rows and files, then leaves selection mode through onClick
 * and sends a broadcast.
 */
package com.torlano.addtext.textonpicture.photowatermark.component.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.torlano.addtext.textonpicture.photowatermark.R;
import com.torlano.addtext.textonpicture.photowatermark.ads.AdManager;
import com.torlano.addtext.textonpicture.photowatermark.adapter.BaseViewHolder;
import com.torlano.addtext.textonpicture.photowatermark.adapter.PhotoAdapter;
import com.torlano.addtext.textonpicture.photowatermark.util.AsyncTaskUtils;
import com.torlano.addtext.textonpicture.photowatermark.util.DisplayUtils;
import com.torlano.addtext.textonpicture.photowatermark.provider.FileItem;
import com.torlano.addtext.textonpicture.photowatermark.provider.ImageItem;
import com.torlano.addtext.textonpicture.photowatermark.provider.ThumbItem;
import com.torlano.addtext.textonpicture.photowatermark.widget.GridSpacingItemDecoration;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * 指定目录图片浏览界面
 *
 */
public class AlbumPhotosFragment extends BaseFragment implements View.OnClickListener {
    private PhotoAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * These three buttons stay null until onCreateOptionsMenu inflates the action view; onClick
     * and the end of deletePhotos rely on them being set.
     */
    private View manageButton;
    private View okButton;
    private View cancelButton;
    /**
     * Read from arguments in initView: 2 sends getThumbUri to pickPhotoPath, 1 sends getSource to
     * pickPhotoUri and also counts an interstitial; any other value makes a tap in normal mode do
     * nothing.
     */
    private int requestType;
    /**
     * Album label from the arguments; only the exact value "WaterMark" makes the manage menu item
     * visible.
     */
    private String title = null;
    
    /**
     * Called on the background thread; the LIKE pattern is albumPath plus "%", so "/a/DCIM"
     * becomes "/a/DCIM%" and matches every file under it, newest DATE_TAKEN first. A null cursor
     * or no rows gives an empty list.
     */
    private List<ThumbItem> loadPhotos(final String albumPath) {
    	List<ThumbItem> thumbs = new ArrayList<ThumbItem>();
    	Cursor cursor = null;
        try {
        	cursor = getContext().getContentResolver().query(
        			Media.EXTERNAL_CONTENT_URI, 
        			new String[] { Media._ID, Media.DATA, Media.ORIENTATION },
        			Media.DATA + " like ?", 
        			new String[] { albumPath + "%" },
                    Media.DATE_TAKEN + " desc");
        	while (cursor != null && cursor.moveToNext()) {
        		String source = cursor.getString(cursor.getColumnIndex(Media.DATA));
        		long id = cursor.getLong(cursor.getColumnIndex(Media._ID));
        		int orientation = cursor.getInt(cursor.getColumnIndex(Media.ORIENTATION));

        		ThumbItem item = new ThumbItem();
        		// The media _ID is kept through setSize; deletePhotos reads it back with getSize
        		// to delete both the media row and the thumbnail row.
        		item.setSize(id);
        		item.setSource("file://" + source);
        		item.setIndex(orientation);

        		thumbs.add(item);
        	}
		} finally {
			// The finally block closes the cursor even when a column lookup throws.
			if (cursor != null) {
                cursor.close();
            }
		}

        return thumbs;
    }
    
    /**
     * The album's thumb path is stored as the folder prefix that loadPhotos later matches with
     * LIKE.
     */
    public static final Fragment newInstance(ImageItem album, int requestType) {
        Fragment f = new AlbumPhotosFragment();
        Bundle args = new Bundle();
        args.putString("_name", album.getLabel());
        args.putString("album_path", album.getThumbPath());
        args.putInt("request_type", requestType);
        f.setArguments(args);
        return f;
    }

    private boolean isWaterMarkMode() {
    	// A null title compares as false, so the manage item stays hidden.
    	return "WaterMark".equals(title);
    }
    
    /**
     * Runs on a background thread. For each selected photo, the media row and the thumbnail row
     * are both deleted by the id stored in getSize(), and then the file itself.
     */
    private void deletePhotos() {
           // The application context outlives this screen, which the user may leave meanwhile.
           final Context context = getContext().getApplicationContext();
           AsyncTaskUtils.execute(new AsyncTask<Object, Integer, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				// getSelectedPhotos is read on the worker thread, while selection changes only
				// happen on the main thread.
				for (FileItem photo : adapter.getSelectedPhotos()) {
					context.getContentResolver().delete(
                			Media.EXTERNAL_CONTENT_URI, 
                			Media._ID + "=?",
            				new String[] { Long.toString(photo.getSize())});
                	
                	context.getContentResolver().delete(
                			Thumbnails.EXTERNAL_CONTENT_URI, 
                			Thumbnails.IMAGE_ID + "=?",
                			new String[] { Long.toString(photo.getSize())});

                	new File(URI.create(photo.getSource())).delete();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object obj) {
				super.onPostExecute(obj);
				
				// onPostExecute runs on the main thread: selected items leave the grid first, then
				// onClick with the cancel button resets selection mode and the button visibility.
				adapter.removeSelected();
				AlbumPhotosFragment.this.onClick(cancelButton);

				context.sendBroadcast(new Intent("com.torlano.addtext.textonpicture.photowatermark.action.photomarked"));
			}
           });
    }
    
    private void loadAlbumPhotos() {
    	// Raw AsyncTask: doInBackground forwards to loadInBackground and onPostExecute casts the
    	// result back, so the cast always receives the list that loadPhotos built.
    	AsyncTaskUtils.execute(new AsyncTask() {
    		/**
    		 * 读取图片
    		 * @param params
    		 * @return
    		 */
    		protected List<ThumbItem> loadInBackground(Object... params) {
    			// The folder prefix comes from the "album_path" argument set by newInstance.
    			String path = getArguments().getString("album_path");
    			return loadPhotos(path);
			}

			/**
			 * 更新适配器，并加载图片
			 * @param thumbs
			 */
			protected void updateAdapter(List<ThumbItem> thumbs) {
				//保存所有可能浏览的图片
				adapter.setItems(thumbs);
				// A full refresh is needed because the whole item list is replaced.
				adapter.notifyDataSetChanged();
			}
			
			@Override
			protected Object doInBackground(Object[] params) {
				return loadInBackground(params);
			}
			
			@Override
			protected void onPostExecute(Object result) {
				updateAdapter((List<ThumbItem>)result);
			}
		});
    }
    
    @Nullable
    @Override
    protected void initView(Bundle savedInstanceState) {
    	// The title is stored before anything else because onPrepareOptionsMenu checks it through
    	// isWaterMarkMode.
    	title = getArguments().getString("_name");
        getSupportBar().setTitle(title);
        getSupportBar().setDisplayHomeAsUpEnabled(true);

        requestType = getArguments().getInt("request_type");
        getSupportBar().setSubtitle(R.string.choose_photo);

        recyclerView = findView(R.id.list);

        // 排列格式
        int size = DisplayUtils.getScreenWidth(getActivity()) / 4;

        // Cell size is a quarter of the screen width, so a 1080 px wide screen gives 270 px cells
        // for the adapter.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new PhotoAdapter(getContext(), size);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, 4, false));

        adapter.setItemClickListener(new BaseViewHolder.ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // In selection mode a tap only toggles that cell and redraws it; no photo is
                // returned.
                if (adapter.isSelectionMode()) {
                    adapter.toggleSelection(position);
                    adapter.notifyItemChanged(position);
                } else {
                    // With no listener attached a tap outside selection mode is ignored.
                    if (getListener() != null) {
                        ThumbItem item = adapter.getItem(position);
                        if (requestType == 2) {
                        	//单张图片
                            getListener().pickPhotoPath(item.getThumbUri());
                        } else if (requestType == 1) {
                        	//单张图片
                        	getListener().pickPhotoUri(item.getSource());
                        }
                    }
                }
            }

        });

        // Loading starts after the adapter exists, because onPostExecute writes into it.
        loadAlbumPhotos();
        getPrefs().trackScreen("照片选择界面");
        if (requestType == 1) {
            AdManager.getInstance(getContext()).countAndShowInterstitial();
        }
    }

	@Override
	protected boolean shouldShowFakeStatusBar() {
		// The fake status bar is shown only for request type 1.
		return requestType == 1;
	}
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photos;
    }

    @Override
    public void onClick(View v) {
        // Manage turns selection mode on and swaps the button visibility; cancel reverses that and
        // redraws every cell so the selection marks disappear.
        if (v.getId() == R.id.btn_manage) {
            adapter.setSelectionMode(true);
            cancelButton.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
            manageButton.setVisibility(View.GONE);
        } else if (v.getId() == R.id.btn_ok) {
            // With nothing selected, ok does nothing; otherwise deletion waits for the positive
            // button of the dialog.
            if (adapter.getSelectedCount() > 0) {
                new AlertDialog.Builder(getContext())
                		.setMessage(R.string.confirm_to_delete_edit_photo)
                		.setNegativeButton(android.R.string.cancel, null)
                		.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	deletePhotos();
                    }
                }).show();
            }
        } else if (v.getId() == R.id.btn_cancel) {
            adapter.setSelectionMode(false);
            adapter.notifyDataSetChanged();
            cancelButton.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
            manageButton.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items from an earlier inflation from doubling up.
        menu.clear();
        inflater.inflate(R.menu.menu_photo_edit, menu);

        // The action view holding the three buttons is inflated by hand so this fragment can
        // attach itself as their click listener.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_photo_edit, null, false);
        MenuItem m = menu.findItem(R.id.action_manage);
        m.setActionView(view);

        cancelButton = view.findViewById(R.id.btn_cancel);
        okButton = view.findViewById(R.id.btn_ok);
        manageButton = view.findViewById(R.id.btn_manage);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        manageButton.setOnClickListener(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem m = menu.findItem(R.id.action_manage);
        // Visibility follows isWaterMarkMode each time the menu is prepared.
        m.setVisible(isWaterMarkMode());
    }
}
