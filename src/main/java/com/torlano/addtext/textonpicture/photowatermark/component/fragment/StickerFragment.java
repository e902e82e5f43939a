/*
 * Lets the user browse sticker groups as a scrollable tab strip above a ViewPager, one
 * TextItemGridFragment page per group. Groups load in the background, with a "recent" group put
 * first when the store holds recent photo paths. buildTabs fills albumMap, keyed by each group's
 * image path, which is also the page title the adapter and the mask check use to find a group
 * again. A mask covers pages of selected groups until the user presses the confirm button, and
 * that choice is kept through AppSetupUtils.
 */
package com.torlano.addtext.textonpicture.photowatermark.component.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlano.addtext.textonpicture.photowatermark.R;
import com.torlano.addtext.textonpicture.photowatermark.util.AppSetupUtils;
import com.torlano.addtext.textonpicture.photowatermark.util.AsyncTaskUtils;
import com.torlano.addtext.textonpicture.photowatermark.util.DisplayUtils;
import com.torlano.addtext.textonpicture.photowatermark.util.ResourceUtils;
import com.torlano.addtext.textonpicture.photowatermark.provider.FileItem;
import com.torlano.addtext.textonpicture.photowatermark.provider.StickerGroup;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 贴纸选择界面
 *
 */
public class StickerFragment extends BaseFragment {
	//保存所有贴纸文件夹名称
	private Map<String, StickerGroup> albumMap = new LinkedHashMap<String, StickerGroup>();
	
	private View maskView;
    private ViewPager viewPager;
    private StickerPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    /**
     * Loaded from AppSetupUtils in initView and set to true by the confirm button; once true, no
     * page shows the mask.
     */
    private boolean confirmed = false;
    
    /**
     * The mask covers the page only for a group marked selected while not yet confirmed. An
     * unknown group name hides it. Confirming hides an open mask at once.
     */
    private void updateMaskVisibility(int position) {
		// The adapter title is the group's image path, the same key buildTabs used for albumMap.
		String groupName = pagerAdapter.getTitle(position);
		StickerGroup group = albumMap.get(groupName);
		if (!confirmed && group != null && group.isSelected()) {
			maskView.setVisibility(View.VISIBLE);
		} else {
			maskView.setVisibility(View.GONE);
		}
    }
    
    /**
     * Each album's position in the list matches its tab index, so the counter i picks the tab
     * created for that page; a missing tab is skipped.
     */
    private void addTabs(List<FileItem> albums) {
    	// Thumbnails are a fifth of the screen width, so a 1080 px screen gives 216 px squares,
    	// cropped to fill.
    	int thumbSize = DisplayUtils.getScreenWidth(getActivity()) / 5;
		int i = 0;
		for (FileItem album : albums) {
			View customView = LayoutInflater.from(getContext()).inflate(R.layout.item_tab, null, false);
			Picasso.with(getContext()).load(album.getSource()).resize(thumbSize, thumbSize).centerCrop()
	        	.into((ImageView)customView.findViewById(R.id.thumbnail));
			((TextView)customView.findViewById(R.id.name)).setText(ResourceUtils.getStringByName(getContext(), 
					"s_" + album.getPath()));

			TabLayout.Tab tab = tabLayout.getTabAt(i);
			if (tab != null) {
				tab.setCustomView(customView);
			}
			i++;
		}
	}

    public static final Fragment newInstance() {
        return new StickerFragment();
    }

	private void loadAlbums() {
		AsyncTaskUtils.execute(new AsyncTask() {
    		/**
    		 * 加载相簿
    		 * @param params
    		 * @return
    		 */
    		protected List<StickerGroup> loadInBackground(Object... params) {
    			List<StickerGroup> groups = StickerGroup.load(getContext());
				// Copying keeps the list returned by StickerGroup.load unchanged when the recent
				// group is inserted.
				List<StickerGroup> newGroups = new ArrayList<StickerGroup>(groups);
    			List<String> paths = getStore().loadRecentPhotos();
    			if (paths != null && paths.size() > 0) {
        			StickerGroup group = new StickerGroup();
        			// "recent" is the albumMap key for this group, and its name is set to the
        			// first recent path, which addTabs then loads as the tab thumbnail.
        			group.setImagePath("recent");
        			group.setSelected(false);
        			group.setFiles(paths);
        			group.setName(paths.get(0));
        			
        			// Inserting at index 0 makes the recent group the first tab and page.
        			newGroups.add(0, group);
    			}
    			
    			return newGroups;
			}

			/**
			 * 构建标签分页
			 * @param groups
			 */
			protected void buildTabs(List<StickerGroup> groups) {
				List<FileItem> fileItems = new ArrayList<FileItem>();
				for (StickerGroup group : groups) {
					// Two groups with the same image path share one map entry, so both of their
					// pages show the files of the later group.
					albumMap.put(group.getImagePath(), group);

					FileItem item = new FileItem();
					item.setPath(group.getImagePath());
					// The group name is carried as the FileItem source, which addTabs loads as the
					// tab thumbnail.
					item.setSource(group.getName());
					fileItems.add(item);
				}

				// Order matters: albums are added and notified so setupWithViewPager can build the
				// tabs, and only then can addTabs put custom views on them.
				pagerAdapter.addAlbums(fileItems);
				pagerAdapter.notifyDataSetChanged();
				addTabs(fileItems);
				// No page change reports the first page, so its mask is set here.
				if (pagerAdapter.getCount() > 0) {
					updateMaskVisibility(viewPager.getCurrentItem());
				}
			}

			@Override
			protected Object doInBackground(Object[] params) {
				return loadInBackground(params);
			}

			@Override
			protected void onPostExecute(Object result) {
				// A screen that was left before the albums loaded has no context to build them in.
				if (isAdded()) {
					buildTabs((List<StickerGroup>)result);
				}
			}
		});
    }
    
    @Nullable
    @Override
    protected void initView(Bundle savedInstanceState) {
    	confirmed = AppSetupUtils.isConfirmed(getContext());
        getSupportBar().setTitle(R.string.choose_sticker);
        getSupportBar().setDisplayHomeAsUpEnabled(true);

        viewPager = findView(R.id.pager);
        maskView = findView(R.id.mask);
        pagerAdapter = new StickerPagerAdapter(getChildFragmentManager());

        // Keeps one page on each side alive, so neighbouring pages are built before the user
        // swipes to them.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            	updateMaskVisibility(position);
            }
            
            @Override
    		public void onPageScrolled(int position, float positionOffset,
    				int positionOffsetPixels) {

    		}

            @Override
    		public void onPageScrollStateChanged(int state) {

    		}
        });

        tabLayout = findView(R.id.sliding_tabs);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // StickerPagerAdapter does not override getPageTitle, so the tabs get their text only from
        // the custom views set in addTabs.
        tabLayout.setupWithViewPager(viewPager);
        findView(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sets both the in-memory flag and the stored flag, and hides the mask.
				confirmed = true;
				AppSetupUtils.setConfirmed(getContext());
				maskView.setVisibility(View.GONE);
			}
		});

        loadAlbums();
        getPrefs().trackScreen("贴纸水印选择");
    }

    @Override
    protected boolean shouldShowFakeStatusBar() {
    	return false;
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mark_sticker;
    }

    @Override
	public void onResume() {
		super.onResume();
		
		// Before the albums arrive the count is 0, and getTitle would fail on an empty list, so
		// the mask is left alone.
		if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
			updateMaskVisibility(viewPager.getCurrentItem());
		}
	}
    

    /**
     * Builds pages from the album list and keeps the live page fragments in a SparseArray by
     * position, filled in instantiateItem and cleared in destroyItem.
     */
    private class StickerPagerAdapter extends FragmentStatePagerAdapter {
		List<FileItem> albums = new ArrayList<FileItem>();
		SparseArray<TextItemGridFragment> fragments = new SparseArray<TextItemGridFragment>();

		public StickerPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public String getTitle(int position) {
			return albums.get(position).getPath();
		}

		public void addAlbums(List<FileItem> albums) {
			this.albums.addAll(albums);
		}

		@Override
		public void destroyItem(android.view.ViewGroup container, int position, Object object) {
			fragments.remove(position);
			super.destroyItem(container, position, object);
		}

		@Override
		public int getCount() {
			return albums.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Each title was put into albumMap in buildTabs before being added here, so the lookup
			// finds a group.
			StickerGroup group = albumMap.get(getTitle(position));
			List<String> files = group.getFiles();
			// The page gets its own ArrayList copy of the group's file list.
			return TextItemGridFragment.newInstance(new ArrayList<String>(files));
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TextItemGridFragment fragment = (TextItemGridFragment) super.instantiateItem(container,
					position);
			fragments.put(position, fragment);
			return fragment;
		}
	}
}
