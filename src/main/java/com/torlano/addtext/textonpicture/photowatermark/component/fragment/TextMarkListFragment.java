/*
 * Lists the text marks of one category, named by the "data" argument. The "quote" category shows
 * all stored text marks in a single column and seeds them once from the bundled quotes.xml asset.
 * Any other category takes its texts from the parent TextMarkPickerFragment and shows them in a
 * three-column staggered grid. Tapping an item hands the mark to the listener, and the item icons
 * open the editor with type 3 or delete after a confirm dialog. A receiver registered in initView
 * and removed in onDestroy reloads the quote page when the editor broadcasts a save.
 */
package com.torlano.addtext.textonpicture.photowatermark.component.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.torlano.addtext.textonpicture.photowatermark.R;
import com.torlano.addtext.textonpicture.photowatermark.adapter.BaseAdapter2;
import com.torlano.addtext.textonpicture.photowatermark.adapter.BaseViewHolder;
import com.torlano.addtext.textonpicture.photowatermark.adapter.TextMarkEditAdapter;
import com.torlano.addtext.textonpicture.photowatermark.data.QuoteXmlParser;
import com.torlano.addtext.textonpicture.photowatermark.util.AsyncTaskUtils;
import com.torlano.addtext.textonpicture.photowatermark.provider.TextMark;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class TextMarkListFragment extends BaseFragment {
    private RecyclerView list;
    private TextMarkEditAdapter adapter;
    /**
     * Set in initView from category. Taps on quote and recent items are not saved again as recent.
     */
    private boolean isQuote = false;
    private boolean isRecent = false;
    private String category = null;

    public final static Fragment newInstance(final String category) {
        Bundle args = new Bundle();
        args.putString("data", category);
        Fragment fragment = new TextMarkListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_list;
    }

    /**
     * Works only when nested in TextMarkPickerFragment; otherwise the list stays empty. Each mark
     * is built fresh from a plain string with only its text set, unselected and disabled.
     */
    private void loadTexts(String group) {
        if (getParentFragment() instanceof TextMarkPickerFragment) {
            TextMarkPickerFragment parent = (TextMarkPickerFragment) getParentFragment();
            List<String> texts = parent.getMarkTexts(group);
            List<TextMark> marks = new ArrayList<>();
            for (String text : texts) {
                TextMark mark = new TextMark();
                mark.setText(text);
                mark.setSelected(false);
                mark.setEnabled(false);
                marks.add(mark);
            }
            adapter.setItems(marks);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    @Nullable
    protected void initView(Bundle savedInstanceState) {
        category = getArguments().getString("data");
        // "quote" and "recent" are the fixed names TextMarkPickerFragment gives its quote and
        // recent pages.
        isQuote = "quote".equals(category);
        isRecent = "recent".equals(category);
        list = findView(R.id.list);
        RecyclerView.LayoutManager layoutManager = null;
        // Quote rows are shown without images, in one vertical column.
        boolean showImage = true;
        if (isQuote) {
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            showImage = false;
        } else {
            layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        }
        list.setLayoutManager(layoutManager);
        adapter = new TextMarkEditAdapter(getContext(), showImage);
        list.setAdapter(adapter);
        adapter.setItemClickListener(new BaseViewHolder.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is re-read from the clicked view's current adapter position rather
                // than taken from the argument.
                position = list.getChildAdapterPosition(view);
                if (getListener() != null) {
                    TextMark mark = adapter.getItem(position);
                    getListener().onMarkSelected(mark);
                    // A tap in an ordinary category hides the mark and saves it as recent; if
                    // saveRecent returns false, it is saved as a text mark instead.
                    if (!isQuote && !isRecent) {
                        mark.setVisible(false);
                        if (!getStore().saveRecent(mark)) {
                            getStore().saveTextMark(mark);
                        }
                    }
                }
            }
        });

        adapter.setViewClickListener(new BaseAdapter2.ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // the clicked icon sits two levels below the item view
                final int p = list.getChildAdapterPosition((View) view.getParent().getParent());
                if (view.getId() == R.id.img_edit) {
                    if (getListener() != null) {
                        TextMark mark = adapter.getItem(p);
                        // Type 3 makes the editor, on save, call onTextMarkSaved and send the
                        // broadcast this fragment listens for.
                        getListener().editTextMark(mark, 3);
                    }
                } else if (view.getId() == R.id.img_remove) {
                    new AlertDialog.Builder(getContext())
                            .setMessage(R.string.confirm_to_delete_text_mark)
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    TextMark mark = adapter.getItem(p);
                                    getStore().deleteMark(mark);
                                    // Deletes from the store, then from the adapter list, then
                                    // animates just that row away.
                                    adapter.removeItem(p);
                                    adapter.notifyItemRemoved(p);
                                }
                            })
                            .show();
                }
            }
        });

        if (isQuote) {
            loadQuotes();
        } else {
            loadTexts(category);
        }

        getContext().registerReceiver(refreshReceiver, new IntentFilter("com.torlano.addtext.textonpicture.photowatermark.action.markcreated"));
    }

    @Override
    public void onDestroy() {
        getContext().unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the quote page reloads; category pages ignore the broadcast.
            if (isQuote) {
                loadQuotes();
            }
        }
    };

    private void loadQuotes() {
        // Skips loading when detached, since the background work needs the context and store.
        if (isAdded()) {
            AsyncTaskUtils.execute(new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] objects) {
                    // Reads the store and the asset off the UI thread; showQuotes applies the
                    // result afterwards.
                    return loadQuotesInBackground(objects);
                }

                @Override
                protected void onPostExecute(Object o) {
                    showQuotes((List<TextMark>) o);
                }
            });
        }
    }

    /**
     * Returns all stored text marks. On the first run it also parses quotes.xml, saves each quote
     * as a disabled mark, sets the flag and appends those marks to the result, so they show
     * without a second load. If parsing fails, the flag stays false and the next load tries again.
     */
    private List<TextMark> loadQuotesInBackground(Object[] objects) {
        List<TextMark> storedMarks = getStore().loadTextMarks();
        // the bundled quotes are copied into the store only once
        boolean loaded = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("_key_quote_loaded", false);
        if (!loaded) {
            List<String> quotes = null;
            try {
                quotes = readQuotesXml();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (quotes != null) {
                List<TextMark> marks = new ArrayList<>();
                for (String quote : quotes) {
                    TextMark q = new TextMark();
                    q.setText(quote);
                    q.setEnabled(false);
                    marks.add(q);
                }
                getStore().saveTextMarks(marks);
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("_key_quote_loaded", true).apply();
                storedMarks.addAll(marks);
            }
        }
        return storedMarks;
    }

    private void showQuotes(List<TextMark> marks) {
        if (marks != null) {
            adapter.setItems(marks);
            adapter.notifyDataSetChanged();
        }
    }

    private List<String> readQuotesXml() throws IOException, XmlPullParserException {
        AssetManager assetManager = getContext().getResources().getAssets();
        // Opens quotes.xml from the app assets, and QuoteXmlParser turns it into one string per
        // quote.
        InputStream stream = assetManager.open("quotes.xml");
        return new QuoteXmlParser().parse(stream);
    }
}
