/*
 * Hosts tabbed pages of text marks. The pager's first tab is always the quote list, followed by
 * the groups from EmojiGroup.load, with a "recent" group placed first among them when the store
 * has recent texts. Groups load on a background task into markGroups, keyed by name, and only then
 * does the adapter receive titles, so the pager starts with no pages. Each page is a
 * TextMarkListFragment that asks getMarkTexts for its group's strings, and the create button asks
 * the listener for a new text mark with type 0.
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
import android.view.View;
import android.view.ViewGroup;

import com.torlano.addtext.textonpicture.photowatermark.R;
import com.torlano.addtext.textonpicture.photowatermark.provider.EmojiGroup;
import com.torlano.addtext.textonpicture.photowatermark.util.AsyncTaskUtils;
import com.torlano.addtext.textonpicture.photowatermark.util.ResourceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextMarkPickerFragment extends BaseFragment {
    private TabLayout tabs;
    private ViewPager pager;
    private MarkPagerAdapter markAdapter;

    /**
     * Synchronized because the background loader writes it while pages read it on the UI thread.
     */
    private Map<String, EmojiGroup> markGroups = Collections.synchronizedMap(new HashMap<String, EmojiGroup>());

    public final static Fragment newInstance() {
        return new TextMarkPickerFragment();
    }

    private void loadMarkGroups() {
        AsyncTaskUtils.execute(new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                return loadCategoriesInBackground(objects);
            }

            @Override
            protected void onPostExecute(Object o) {
                showCategories((List<String>) o);
            }
        });
    }

    private List<String> loadCategoriesInBackground(Object[] objects) {
        // Runs on a background thread and fills markGroups. Tabs appear only in onPostExecute, so
        // new child pages read an already filled map; pages restored with the screen may ask
        // sooner, and getMarkTexts then runs this itself.
        List<EmojiGroup> groups = EmojiGroup.load(getContext());
        List<String> categories = null;
        if (groups != null) {
            categories = new ArrayList<>();
            for (EmojiGroup group : groups) {
                categories.add(group.getName());
                markGroups.put(group.getName(), group);
            }

            // recently used texts come first
            List<String> recentStickers = getStore().loadRecentTexts();
            if (recentStickers != null && recentStickers.size() > 0) {
                EmojiGroup recentGroup = new EmojiGroup();
                recentGroup.setName("recent");
                recentGroup.setCodes(recentStickers);
                // Index 0 of the categories puts recent right after the quote tab, e.g. titles
                // become quote, recent, then the loaded groups.
                categories.add(0, recentGroup.getName());
                markGroups.put(recentGroup.getName(), recentGroup);
            }
        }
        return categories;
    }

    private void showCategories(List<String> categories) {
        // A null list, when EmojiGroup.load gave nothing, leaves the pager without tabs.
        if (categories != null) {
            markAdapter.setTitles(categories);
            markAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean shouldShowFakeStatusBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mark_text;
    }

    @Nullable
    @Override
    protected void initView(Bundle savedInstanceState) {
        getSupportBar().setTitle(R.string.text);
        getSupportBar().setDisplayHomeAsUpEnabled(true);
        findView(R.id.btn_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().createTextMark(0);
                }
            }
        });

        pager = findView(R.id.pager);
        markAdapter = new MarkPagerAdapter(getChildFragmentManager());
        // Keeps one neighbour page on each side alive; pages farther away are destroyed and later
        // rebuilt by FragmentStatePagerAdapter.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(markAdapter);
        tabs = findView(R.id.sliding_tabs);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabs.setupWithViewPager(pager);

        loadMarkGroups();

        getPrefs().trackScreen("文字水印选择");
    }

    /**
     * If the group is missing, this reloads every group on the calling thread and looks the name
     * up again; a name that is still absent gives a null group.
     */
    public List<String> getMarkTexts(String groupName) {
        if (!markGroups.containsKey(groupName)) {
            loadCategoriesInBackground(null);
        }
        return markGroups.get(groupName).getCodes();
    }

    /**
     * fragments tracks the live pages by position; it is filled in instantiateItem and cleared in
     * destroyItem.
     */
    private class MarkPagerAdapter extends FragmentStatePagerAdapter {
        List<String> titles = new ArrayList<>();
        SparseArray<TextMarkListFragment> fragments = new SparseArray<>();

        public MarkPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each title is also the category argument its page receives, e.g. categories [recent, a]
         * give titles [quote, recent, a].
         */
        public void setTitles(final List<String> categories) {
            // the quote page is always the first tab
            titles.add("quote");
            titles.addAll(categories);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextMarkListFragment fragment = (TextMarkListFragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            return TextMarkListFragment.newInstance(titles.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            // Position 0 is the quote page and uses the generic text label. Other names are looked
            // up as string resources by name, except recent, which has its own string.
            if (position == 0) {
                title = getString(R.string.text);
            } else if (titles.get(position).equals("recent")) {
                title = getString(R.string.s_recent);
            } else {
                title = ResourceUtils.getStringByName(getContext(), titles.get(position));
            }
            return title;
        }
    }
}
