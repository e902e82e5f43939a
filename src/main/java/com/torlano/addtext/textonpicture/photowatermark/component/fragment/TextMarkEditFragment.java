/*
 * Creates or edits a text watermark. The text field, the size, align and style radio groups, the
 * color button and the font list all feed one TextMark, whose rendered bitmap is shown in a
 * preview. Typing updates the preview after a one-second pause through a Handler, while radio and
 * font changes rebuild it at once through buildMark. Saving writes the mark to the store on a
 * background task and then reports to the listener, in a way chosen by whether a mark was passed
 * in and by the type argument. The color picker is started from the host activity with request
 * code 6, and setTextColor applies a chosen color.
 */
package com.torlano.addtext.textonpicture.photowatermark.component.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.flask.colorpicker.Utils;
import com.torlano.addtext.textonpicture.photowatermark.R;
import com.torlano.addtext.textonpicture.photowatermark.adapter.BaseViewHolder;
import com.torlano.addtext.textonpicture.photowatermark.adapter.FontAdapter;
import com.torlano.addtext.textonpicture.photowatermark.component.ColorPickerActivity;
import com.torlano.addtext.textonpicture.photowatermark.data.FontRepository;
import com.torlano.addtext.textonpicture.photowatermark.data.font.FontItem;
import com.torlano.addtext.textonpicture.photowatermark.util.AsyncTaskUtils;
import com.torlano.addtext.textonpicture.photowatermark.util.KeyboardUtils;
import com.torlano.addtext.textonpicture.photowatermark.util.ToastUtils;
import com.torlano.addtext.textonpicture.photowatermark.provider.TextMark;

import java.util.List;

public class TextMarkEditFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The mark being edited. buildMark writes into this same object rather than a new one, so
     * previews, color changes and saves all share its state.
     */
    private TextMark mark;

    /**
     * True only when a mark arrived through the arguments; it picks the title, whether the
     * keyboard opens and how saveMark reports.
     */
    private boolean editing = false;
    /**
     * Mode from the caller: saveMark treats 0 as the plain edit case, and 3 makes it call
     * onTextMarkSaved and send the mark-created broadcast.
     */
    private int type = 0;
    private EditText textInput;
    private FontAdapter fontAdapter = null;
    private ImageView preview;
    private View colorButton;
    private RadioGroup alignGroup;
    private RadioGroup styleGroup;
    private RadioGroup sizeGroup;
    private ViewPager pager;

    /**
     * A null sticker leaves the fragment with no arguments, so type is dropped too and the screen
     * opens in create mode.
     */
    public final static Fragment newInstance(TextMark sticker, int type) {
        Fragment fragment = new TextMarkEditFragment();
        if (sticker != null) {
            Bundle args = new Bundle();
            args.putParcelable("data", sticker);
            args.putInt("_type", type);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mark_text_edit;
    }

    private void fillFromMark(TextMark mark) {
        if (mark != null) {
            textInput.setText(mark.getText());
            // Sizes fall into three buckets that match buildMark's 50, 75 and 100; e.g. 60 selects
            // middle, so saving without a change rewrites it as 75.
            if (mark.getTextSize() <= 50) {
                sizeGroup.check(R.id.radio_size_small);
            } else if (mark.getTextSize() > 50 && mark.getTextSize() <= 75) {
                sizeGroup.check(R.id.radio_size_middle);
            } else {
                sizeGroup.check(R.id.radio_size_bigger);
            }
            // Codes 0 left, 1 right and 2 center are the same ones buildMark writes back; any
            // other value leaves the group unchecked.
            switch (mark.getAlign()) {
                case 0:
                    alignGroup.check(R.id.radio_align_left);
                    break;
                case 1:
                    alignGroup.check(R.id.radio_align_right);
                    break;
                case 2:
                    alignGroup.check(R.id.radio_align_center);
                    break;
            }
            // The Typeface style codes match the values buildMark writes back.
            switch (mark.getFontStyle()) {
                case Typeface.NORMAL:
                    styleGroup.check(R.id.radio_text_style_normal);
                    break;
                case Typeface.BOLD:
                    styleGroup.check(R.id.radio_text_style_bold);
                    break;
                case Typeface.ITALIC:
                    styleGroup.check(R.id.radio_text_style_italic);
                    break;
                case Typeface.BOLD_ITALIC:
                    styleGroup.check(R.id.radio_text_style_bold_italic);
                    break;
            }

            colorButton.setBackgroundColor(mark.getColor());
            // Must run after setupFontList, which creates fontAdapter.
            fontAdapter.setSelectedFont(mark.getFontPath());
            updatePreview(mark);
        }
    }

    private void updatePreview(TextMark mark) {
        // Skips the update once the fragment is detached, since the delayed text runnable can
        // still fire after that.
        if (isAdded()) {
            preview.setImageBitmap(mark.createBitmap());
            // light text gets a dark background so it stays visible
            int colorId = R.color.preview_mark_background_light;
            // A color with lightness of 0.8 or more, such as white, switches to the dark
            // background; darker colors keep the light one.
            if (Utils.lightnessOfColor(mark.getColor()) >= 0.8) {
                colorId = R.color.preview_mark_background_dark;
            }
            preview.setBackgroundColor(ResourcesCompat.getColor(getResources(), colorId, null));
        }
    }

    @Override
    @Nullable
    protected void initView(Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().containsKey("data")) {
            mark = getArguments().getParcelable("data");
            type = getArguments().getInt("_type");
        }

        // Only a mark passed in counts as editing; the default mark created below does not.
        editing = mark != null;

        int title = R.string.create_text_mark;
        if (editing) {
            title = R.string.edit_text_mark;
        }
        getSupportBar().setTitle(title);
        getSupportBar().setDisplayHomeAsUpEnabled(true);

        // Create mode starts from a new mark prefilled with the app name, so the first preview has
        // text to draw.
        if (mark == null) {
            mark = new TextMark();
            mark.setText(getString(R.string.app_name));
        }

        textInput = findView(R.id.tv_mark);
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke cancels the pending update and afterTextChanged posts it again,
                // so the preview redraws one second after typing stops.
                handler.removeCallbacks(previewUpdater);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                schedulePreviewUpdate();
            }
        });

        pager = findView(R.id.pager);
        // With two pages, a limit of 2 keeps both attached, so the pager never calls destroyItem,
        // which StylePagerAdapter does not override and whose base version throws.
        pager.setOffscreenPageLimit(2);

        StylePagerAdapter adapter = new StylePagerAdapter();
        pager.setAdapter(adapter);
        TabLayout tabs = findView(R.id.sliding_tabs);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabs.setupWithViewPager(pager);

        alignGroup = findView(R.id.radio_align);
        styleGroup = findView(R.id.radio_text_style);
        sizeGroup = findView(R.id.radio_text_size);

        preview = findView(R.id.image_preview);
        colorButton = findView(R.id.img_text_color);
        colorButton.setOnClickListener(this);

        setupFontList();

        // Runs before the radio listeners are attached below, so the check() calls made while
        // filling do not trigger refreshPreview.
        fillFromMark(mark);

        RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                refreshPreview();
            }
        };

        alignGroup.setOnCheckedChangeListener(listener);
        styleGroup.setOnCheckedChangeListener(listener);
        sizeGroup.setOnCheckedChangeListener(listener);

        if (!editing) {
            // The keyboard opens only for a new mark; editing starts with it closed.
            KeyboardUtils.showKeyboard(getContext(), textInput);
        }

        getPrefs().trackScreen("文字水印编辑界面");
    }

    @Override
    protected boolean shouldShowFakeStatusBar() {
        return false;
    }

    @Override
    public void onRefresh() {
        // Hides the keyboard; saveMark also calls this when its background save finishes.
        KeyboardUtils.hideKeyboard(getContext(), textInput);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_text_color) {
            Intent i = new Intent(getContext(), ColorPickerActivity.class);
            i.putExtra("_color", mark.getColor());
            // Started from the activity, so the result with request code 6 goes to the activity's
            // onActivityResult, not this fragment's.
            getActivity().startActivityForResult(i, 6);
        }
    }

    /**
     * Pages over two views already inside the layout instead of inflating new ones: page 0 is the
     * style controls and page 1 is the font list.
     */
    final class StylePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            switch (position) {
                case 0:
                    title = getString(R.string.text_style);
                    break;
                case 1:
                    title = getString(R.string.font_family);
                    break;
            }
            return title;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // both pages are already part of the layout
            int id = R.id.text_style_base;
            switch (position) {
                case 1:
                    id = R.id.text_style_fonts;
                    break;
            }
            // The view itself is returned as the page key, which is why isViewFromObject compares
            // by identity.
            return container.findViewById(id);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

    }

    /**
     * Created along with the fragment on the UI thread, so posted runnables run there and may
     * touch views.
     */
    private final Handler handler = new Handler();
    /**
     * Copies only the typed text into mark and redraws. The radio groups and the font list write
     * their values into the same mark through buildMark when they change.
     */
    private final Runnable previewUpdater = new Runnable() {
        @Override
        public void run() {
            if (mark != null) {
                mark.setText(textInput.getText().toString());
                updatePreview(mark);
            }
        }
    };

    private void schedulePreviewUpdate() {
        // Waits 1000 ms. The TextWatcher removes any earlier post first, so at most one update is
        // pending.
        handler.postDelayed(previewUpdater, 1000);
    }

    private void setupFontList() {
        List<FontItem> fonts = FontRepository.getFonts();
        fontAdapter = new FontAdapter(getContext());
        RecyclerView list = findView(R.id.text_style_fonts);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        list.setAdapter(fontAdapter);
        fontAdapter.setItems(fonts);
        fontAdapter.notifyDataSetChanged();
        fontAdapter.setItemClickListener(new BaseViewHolder.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The selection is set before refreshPreview because buildMark reads the selected
                // font path from the adapter.
                fontAdapter.setSelectedIndex(position);
                refreshPreview();
            }
        });
    }

    private void refreshPreview() {
        // buildMark returns null for empty text, and the preview then keeps its last image.
        TextMark newMark = buildMark();
        if (newMark != null) {
            updatePreview(newMark);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the menu first, so only the save action from menu_text_edit is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_text_edit, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = false;
        switch (item.getItemId()) {
            case R.id.action_save:
                saveMark();
                processed = true;
                break;
        }
        // Anything other than save goes to the default handling.
        return processed || super.onOptionsItemSelected(item);
    }

    /**
     * Returns null when the text is empty. Otherwise it writes text, size, align, style and font
     * into the shared mark and returns that same object. Unchecked groups fall back to size 50,
     * align 0 and Typeface.NORMAL. Color is not read here because setTextColor writes it directly.
     */
    private TextMark buildMark() {
        String text = textInput.getText().toString();
        TextMark newMark = null;
        if (!TextUtils.isEmpty(text)) {
            newMark = mark;
            newMark.setText(text);
            int size = 50;
            switch (sizeGroup.getCheckedRadioButtonId()) {
                case R.id.radio_size_middle:
                    size = 75;
                    break;
                case R.id.radio_size_bigger:
                    size = 100;
                    break;
            }
            newMark.setTextSize(size);
            int align = 0;
            switch (alignGroup.getCheckedRadioButtonId()) {
                case R.id.radio_align_right:
                    align = 1;
                    break;
                case R.id.radio_align_center:
                    align = 2;
                    break;
            }
            newMark.setAlign(align);
            int fontStyle = Typeface.NORMAL;
            switch (styleGroup.getCheckedRadioButtonId()) {
                case R.id.radio_text_style_bold:
                    fontStyle = Typeface.BOLD;
                    break;
                case R.id.radio_text_style_italic:
                    fontStyle = Typeface.ITALIC;
                    break;
                case R.id.radio_text_style_bold_italic:
                    fontStyle = Typeface.BOLD_ITALIC;
                    break;
            }
            newMark.setFontStyle(fontStyle);
            newMark.setFontPath(fontAdapter.getSelectedFontPath());
        }
        return newMark;
    }

    private void saveMark() {
        final TextMark newMark = buildMark();
        if (newMark != null) {
            // Stores the mark when it is selected, when creating, or for any nonzero type. Only an
            // edit with type 0 of an unselected mark skips storage and just reports the edit. E.g.
            // an edit with type 3 is stored and then broadcast.
            if (newMark.isSelected() || !editing || type != 0) {
                AsyncTaskUtils.execute(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... objects) {
                        // Runs off the UI thread; the listener calls wait for onPostExecute.
                        getStore().saveTextMark(newMark);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        // Hides the keyboard before the listener replaces the screen.
                        onRefresh();
                        if (getListener() != null) {
                            if (!editing) {
                                ToastUtils.showToast(getContext(), R.string.msg_save_to_success, Toast.LENGTH_SHORT);
                                getListener().onMarkSelected(newMark);
                            } else {
                                if (type == 3) {
                                    getListener().onTextMarkSaved();
                                    // TextMarkListFragment listens for this action and reloads
                                    // when it is showing the quote page.
                                    getContext().sendBroadcast(new Intent("com.torlano.addtext.textonpicture.photowatermark.action.markcreated"));
                                } else {
                                    getListener().onMarkEdited(newMark);
                                }
                            }
                        }
                    }
                });
            } else if (getListener() != null) {
                getListener().onMarkEdited(newMark);
            }
        }
    }

    /**
     * Writes the color straight into mark and the button, then rebuilds the preview. It needs
     * initView to have run first, because mark and colorButton are set there.
     */
    public void setTextColor(final int color) {
        mark.setColor(color);
        colorButton.setBackgroundColor(color);
        refreshPreview();
    }
}
