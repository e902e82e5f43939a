/*
 * End-to-end Robolectric tests of the editor's text features: the logo watermark and how it is
 * removed, the text picker with its quote, group and recent tabs, creating, editing and deleting
 * stored text marks, and date stamps. Each test starts with openEditor, which refreshes the
 * activity and sticker-container fields that the private helpers read. Fragments are found by tag,
 * picker pages by their "data" argument, and lists by R.id.list. Assertions check the views
 * (sticker count, selection, preview bitmaps) and also read the t_text_mark table directly through
 * rows, so the screen and the stored data are checked together.
 */
package com.torlano.addtext.textonpicture.photowatermark.component;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.torlano.addtext.textonpicture.photowatermark.R;
import com.torlano.addtext.textonpicture.photowatermark.TestSupport;
import com.torlano.addtext.textonpicture.photowatermark.adapter.BaseAdapter2;
import com.torlano.addtext.textonpicture.photowatermark.data.font.FontItem;
import com.torlano.addtext.textonpicture.photowatermark.database.WatermarkDao;
import com.torlano.addtext.textonpicture.photowatermark.database.WatermarkDbHelper;
import com.torlano.addtext.textonpicture.photowatermark.provider.TextMark;
import com.torlano.addtext.textonpicture.photowatermark.util.AppSetupUtils;
import com.torlano.addtext.textonpicture.photowatermark.widget.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditTextFlowTest {

    /**
     * Set only by openEditor and by the recreate step. Every fragment lookup reads it, so
     * openEditor must run first in each test.
     */
    private EditActivity activity;
    /**
     * Holds one StickerView per placed mark. In a fresh editor child 0 is the logo, so a newly
     * placed text is expected at index 1.
     */
    private ViewGroup stickers;

    @Before
    public void setUp() throws Exception {
        // Called before each test. The row counts below (five stored quotes, or six with one
        // added) depend on every test starting from the same app state.
        TestSupport.resetApp();
    }

    /** The logo sits at the shown photo's bottom right; "go now" opens the store page, then logo and question action go. */
    @Test
    public void questionActionRemovesLogoWatermark() throws Exception {
        // A fresh editor must show the question action and exactly one sticker, the logo.
        openEditor();
        View question = activity.findViewById(R.id.action_question);
        assertEquals(View.VISIBLE, question.getVisibility());
        assertEquals(1, stickers.getChildCount());
        StickerView logo = (StickerView) stickers.getChildAt(0);
        // The logo bitmap's bottom-right corner, mapped through the sticker's matrix, gives where
        // that corner is drawn inside the sticker container.
        float[] corner = {logo.getInnerBitmap().getWidth(), logo.getInnerBitmap().getHeight()};
        logo.getMatrix().mapPoints(corner);
        // fitCenter: the photo is scaled to fit photoView and centred in it.
        ImageView photo = activity.findViewById(R.id.photo);
        Bitmap shown = bitmapOf(photo);
        // Example: a 1000x800 view showing a 500x500 photo gives fit = min(2, 1.6) = 1.6. The
        // drawn image is then 800x800 and its right edge is at (1000 + 800) / 2 = 900, so the logo
        // corner must sit 10 pixels inside that, within 1.5 pixels.
        float fit = Math.min(photo.getWidth() / (float) shown.getWidth(), photo.getHeight() / (float) shown.getHeight());
        // Adding the container's offset from the photo view moves the corner from container
        // coordinates into photo-view coordinates.
        assertEquals((photo.getWidth() + shown.getWidth() * fit) / 2 - 10, stickers.getLeft() - photo.getLeft() + corner[0], 1.5f);
        assertEquals((photo.getHeight() + shown.getHeight() * fit) / 2 - 10, stickers.getTop() - photo.getTop() + corner[1], 1.5f);

        question.performClick();
        clickPositive();
        // The store intent must be a VIEW of a URL ending with this package's details page, and
        // the rated flag must already be set by the time it is sent.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=" + activity.getPackageName()));
        assertTrue(AppSetupUtils.hasCommented(activity));
        // Advances the main looper clock by one second. The logo and the action are only expected
        // to be gone after that delay.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, question.getVisibility());
        assertEquals(0, stickers.getChildCount());

        // A second editor checks that the removal lasts: no logo sticker and no question action.
        openEditor();
        assertEquals(View.GONE, activity.findViewById(R.id.action_question).getVisibility());
        assertEquals(0, stickers.getChildCount());
    }

    /** Quote and group tabs; a tapped group text goes on the photo and comes back in a recent tab. */
    @Test
    public void textPickerPlacesTextAndRemembersIt() throws Exception {
        openEditor();
        Fragment picker = openTextPicker();
        // Five rows in all (null condition) and the quote-loaded preference set show that the
        // quotes are stored in t_text_mark the first time the picker opens.
        assertEquals(5, rows(null));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("_key_quote_loaded", false));
        TabLayout tabs = picker.getView().findViewById(R.id.sliding_tabs);
        // Four tabs before any text has been used. A fifth tab, "Recent" at index 1, appears only
        // after a text is placed.
        assertEquals(4, tabs.getTabCount());

        // Tapping the first item on the emoji_smileys page must close the picker and add a second
        // sticker that is selected.
        click(list(page(picker, "emoji_smileys")), 0);
        assertNull(fragment("TextMarkFragment"));
        assertEquals(2, stickers.getChildCount());
        assertTrue(stickers.getChildAt(1).isSelected());

        picker = openTextPicker();
        tabs = picker.getView().findViewById(R.id.sliding_tabs);
        assertEquals(5, tabs.getTabCount());
        assertEquals("Recent", tabs.getTabAt(1).getText().toString());
        TextMark recent = ((BaseAdapter2) list(page(picker, "recent")).getAdapter()).getItem(0);
        assertEquals("\uD83D\uDE00", recent.getText());
        // Five rows with visible=1 equals the earlier total, so placing a group text neither adds
        // a visible row nor hides a quote.
        assertEquals(5, rows("visible=?", "1"));
    }

    /** A group tab restored with the screen, before the groups load again, shows its texts. */
    @Test
    public void restoredGroupTabShowsItsTexts() throws Exception {
        openEditor();
        openTextPicker();
        // The executor now drops every task, so nothing queued after this runs. The group page
        // after recreate must therefore show texts without loading them again.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        // Recreating through the controller restores the picker and its pages from saved state.
        // The field is reassigned because the old instance is gone.
        activity = TestSupport.editor.recreate().get();
        RecyclerView group = list(page(fragment("TextMarkFragment"), "emoji_smileys"));
        assertTrue(group.getAdapter().getItemCount() > 0);
    }

    /** A new text mark with size, alignment, style, font and picked colour is stored and placed. */
    @Test
    public void newTextMarkIsStoredAndPlaced() throws Exception {
        openEditor();
        // The create button in the picker opens TextMarkEditFragment.
        openTextPicker().getView().findViewById(R.id.btn_create).performClick();
        TestSupport.idle();
        Fragment editor = fragment("TextMarkEditFragment");
        View view = editor.getView();
        ImageView preview = view.findViewById(R.id.image_preview);
        // Height of the preview at the default size, compared below after the bigger size is
        // chosen.
        int smallHeight = bitmapOf(preview).getHeight();
        ((EditText) view.findViewById(R.id.tv_mark)).setText("Hi there");
        view.findViewById(R.id.radio_size_bigger).performClick();
        view.findViewById(R.id.radio_align_right).performClick();
        view.findViewById(R.id.radio_text_style_bold).performClick();
        assertTrue(bitmapOf(preview).getHeight() > smallHeight);
        RecyclerView fonts = view.findViewById(R.id.text_style_fonts);
        // Font item 2 is expected to be the one named serif. Its path is later matched against
        // text_face_path.
        FontItem serif = ((BaseAdapter2) fonts.getAdapter()).getItem(2);
        assertEquals("serif", serif.name);
        click(fonts, 2);

        view.findViewById(R.id.img_text_color).performClick();
        // Tapping the colour swatch must start ColorPickerActivity for a result. Before that
        // result arrives, the preview must have no strongly red pixel.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ColorPickerActivity.class.getName(), pick.getComponent().getClassName());
        assertFalse(hasRed(bitmapOf(preview)));
        // Delivering RESULT_OK with red in "_color" mimics the picker's OK path and must recolour
        // the preview.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("_color", Color.RED));
        assertTrue(hasRed(bitmapOf(preview)));

        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // Saving pops the editor fragment. Waiting for an empty back stack ensures the row is
        // written before it is counted.
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
        // The stored row must record every choice as this test expects: the text, size 100 for the
        // bigger radio, alignment 1 for right, text_style 1 for bold, red as an int, and the serif
        // font path.
        assertEquals(1, rows("_text=? and text_size=? and alignment=? and text_style=? and text_color=? and text_face_path=?",
                "Hi there", "100", "1", "1", String.valueOf(Color.RED), serif.path));
        assertEquals(2, stickers.getChildCount());
        assertTrue(stickers.getChildAt(1).isSelected());
    }

    /** The edit action opens the selected text sticker; an edit of the same size keeps its flip, a bigger size redraws its bitmap. */
    @Test
    public void editedTextStickerIsRedrawn() throws Exception {
        openEditor();
        activity.findViewById(R.id.btn_add_date).performClick();
        TestSupport.idle();
        // Item 5 of the date list is today in yyyy/MM/dd, as dateStampOfPickedDateAndTime asserts,
        // so the placed sticker holds today().
        click(list(fragment("DateTimeMarkFragment")), 5);
        StickerView sticker = (StickerView) stickers.getChildAt(1);
        Bitmap old = sticker.getInnerBitmap();
        View edit = activity.findViewById(R.id.action_edit);

        // A click on the container rather than on a sticker leaves the edit action hidden.
        stickers.performClick();
        assertEquals(View.GONE, edit.getVisibility());
        // The centre and the top-right corner of the sticker's bitmap, mapped into container
        // coordinates through its matrix.
        float[] points = {old.getWidth() / 2f, old.getHeight() / 2f, old.getWidth(), 0};
        sticker.getMatrix().mapPoints(points);
        // A touch at the centre selects the sticker and shows the edit action. The later touch on
        // the top-right corner is what the mirrored-bitmap check below relies on.
        TestSupport.touch(sticker, points[0], points[1], points[0], points[1]);
        assertEquals(View.VISIBLE, edit.getVisibility());
        TestSupport.touch(sticker, points[2], points[3], points[2], points[3]);
        edit.performClick();
        TestSupport.idle();
        Fragment editor = fragment("TextMarkEditFragment");
        // Right alignment alone keeps the preview the same width as the old bitmap. Same size is
        // the case where the flip must be kept.
        editor.getView().findViewById(R.id.radio_align_right).performClick();
        Bitmap preview = bitmapOf(editor.getView().findViewById(R.id.image_preview));
        assertEquals(old.getWidth(), preview.getWidth());
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        TestSupport.idle();
        // A horizontal mirror (scale -1, 1) of the preview is what the sticker must hold after
        // saving.
        Matrix mirror = new Matrix();
        mirror.setScale(-1, 1);
        assertTrue(sticker.getInnerBitmap().sameAs(
                Bitmap.createBitmap(preview, 0, 0, preview.getWidth(), preview.getHeight(), mirror, true)));

        edit.performClick();
        TestSupport.idle();
        editor = fragment("TextMarkEditFragment");
        String text = ((EditText) editor.getView().findViewById(R.id.tv_mark)).getText().toString();
        // The editor reopens with the sticker's own text, today's date.
        assertEquals(today(), text);
        editor.getView().findViewById(R.id.radio_size_bigger).performClick();
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        TestSupport.idle();

        // The reference is a TextMark with the same text at size 100. Only its dimensions are
        // compared with the sticker, and it must be taller than the original bitmap.
        Bitmap redrawn = mark(text, 100).createBitmap();
        assertTrue(redrawn.getHeight() > old.getHeight());
        assertEquals(redrawn.getWidth(), sticker.getInnerBitmap().getWidth());
        assertEquals(redrawn.getHeight(), sticker.getInnerBitmap().getHeight());
        // Saving also closes the editor.
        assertNull(fragment("TextMarkEditFragment"));
    }

    /** A stored quote is edited from the quote tab (the list reloads), then deleted after confirmation. */
    @Test
    public void storedQuoteIsEditedThenDeleted() throws Exception {
        // Written through the DAO before the editor opens, so the quote tab shows six items with
        // this one first.
        new WatermarkDao(WatermarkDbHelper.getInstance(getApplication())).saveTextMark(mark("My quote", 50));
        openEditor();
        Fragment quotes = page(openTextPicker(), "quote");
        RecyclerView list = list(quotes);
        BaseAdapter2 adapter = (BaseAdapter2) list.getAdapter();
        assertEquals(6, adapter.getItemCount());
        TextMark shown = adapter.getItem(0);
        assertEquals("My quote", shown.getText());

        // The edit icon on the first row opens TextMarkEditFragment filled with that quote.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_edit).performClick();
        TestSupport.idle();
        Fragment editor = fragment("TextMarkEditFragment");
        assertEquals("My quote", ((EditText) editor.getView().findViewById(R.id.tv_mark)).getText().toString());
        editor.getView().findViewById(R.id.radio_size_bigger).performClick();
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // Waits until position 0 holds a different object, which means the list has reloaded after
        // the save.
        TestSupport.waitFor(() -> adapter.getItem(0) != shown);
        assertNull(fragment("TextMarkEditFragment"));
        // One "My quote" row at size 100 and still six rows in all: editing updates the row rather
        // than adding one.
        assertEquals(1, rows("_text=? and text_size=?", "My quote", "100"));
        assertEquals(6, rows(null));
        // After the reload the edited quote is expected last rather than first.
        int position = adapter.getItemCount() - 1;
        TextMark edited = adapter.getItem(position);
        assertEquals("My quote", edited.getText());
        assertEquals(100, edited.getTextSize());

        // Scrolls so a view holder exists for the last position. findViewHolderForAdapterPosition
        // returns null for items that are not laid out.
        list.scrollToPosition(position);
        TestSupport.idle();
        View remove = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_remove);
        assertEquals(View.VISIBLE, remove.getVisibility());
        // The row stays until the confirmation dialog's positive button is pressed.
        remove.performClick();
        assertEquals(1, rows("_text=?", "My quote"));
        clickPositive();
        assertEquals(0, rows("_text=?", "My quote"));
        // Deleting removes the item from the adapter and the row from the table, which leaves the
        // five original quotes.
        assertEquals(5, adapter.getItemCount());
        assertEquals(5, rows(null));
    }

    /** Six formats of now, then of a picked date and time; tapping one puts it on the photo. */
    @Test
    public void dateStampOfPickedDateAndTime() throws Exception {
        openEditor();
        activity.findViewById(R.id.btn_add_date).performClick();
        TestSupport.idle();
        Fragment dates = fragment("DateTimeMarkFragment");
        BaseAdapter2 adapter = (BaseAdapter2) list(dates).getAdapter();
        // Six formats of the current time. Item 5 is today's date.
        assertEquals(6, adapter.getItemCount());
        assertEquals(today(), adapter.getItem(5));

        dates.getView().findViewById(R.id.btn_choose_date).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2020, 0, 15);
        clickPositive();
        dates.getView().findViewById(R.id.btn_choose_time).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(13, 45);
        clickPositive();
        // Picking a date and time replaces the six entries instead of adding to them. Item 3 uses
        // yyyy-MM-dd HH:mm and item 5 uses yyyy/MM/dd.
        assertEquals(6, adapter.getItemCount());
        assertEquals("2020-01-15 13:45", adapter.getItem(3));
        assertEquals("2020/01/15", adapter.getItem(5));

        click(list(dates), 3);
        assertNull(fragment("DateTimeMarkFragment"));
        assertEquals(2, stickers.getChildCount());
        // Width is compared against a size-50 TextMark of the same text, so the sticker is
        // expected to be drawn at that size.
        assertEquals(mark("2020-01-15 13:45", 50).createBitmap().getWidth(),
                ((StickerView) stickers.getChildAt(1)).getInnerBitmap().getWidth());
    }

    /**
     * Opens an editor through TestSupport and refreshes both fields. Tests that need a second
     * editor call it again.
     */
    private void openEditor() throws Exception {
        activity = TestSupport.openEditor();
        stickers = activity.findViewById(R.id.sticker_container);
    }

    /** Taps the add-text button and waits for the tabs and the quotes. */
    private Fragment openTextPicker() throws Exception {
        activity.findViewById(R.id.btn_add_text).performClick();
        TestSupport.idle();
        Fragment picker = fragment("TextMarkFragment");
        TabLayout tabs = picker.getView().findViewById(R.id.sliding_tabs);
        // Because && short-circuits, page is only called once tabs exist, so it cannot throw
        // before the pages are there. The wait also ensures the quote list has items before any
        // test asserts on it.
        TestSupport.waitFor(() -> tabs.getTabCount() > 0
                && list(page(picker, "quote")).getAdapter().getItemCount() > 0);
        TestSupport.idle();
        return picker;
    }

    private Fragment fragment(String tag) {
        // Returns null when no fragment has that tag, which the tests use to check that a screen
        // has closed.
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The picker's page of that category. */
    private static Fragment page(Fragment picker, String category) {
        // Pages are the picker's child fragments, matched by their "data" argument. If none
        // matches, an AssertionError names the category and fails the test.
        for (Fragment page : picker.getChildFragmentManager().getFragments()) {
            if (category.equals(page.getArguments().getString("data"))) {
                return page;
            }
        }
        throw new AssertionError("no page " + category);
    }

    private static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.list);
    }

    private static void click(RecyclerView list, int position) {
        // Idles before the click so view holders are laid out, and after it so the click's work
        // completes. A missing holder would throw here.
        TestSupport.idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestSupport.idle();
    }

    /** Taps the positive button of the latest dialog. */
    private static void clickPositive() {
        // android.R.id.button1 is the framework id of a dialog's positive button. Idling the main
        // looper afterwards lets the click's posted work finish before the next assertion.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Rows of t_text_mark matching the condition, its values given as arguments. */
    private static long rows(String where, String... args) {
        // queryNumEntries counts matching rows. A null condition counts every row, and args fill
        // the ? placeholders in order.
        return DatabaseUtils.queryNumEntries(WatermarkDbHelper.getInstance(getApplication())
                .getReadableDatabase(), "t_text_mark", where, args);
    }

    private static TextMark mark(String text, int size) {
        // Only text and size are set and everything else keeps TextMark's defaults. The result is
        // used to build reference bitmaps and to store a quote.
        TextMark mark = new TextMark();
        mark.setText(text);
        mark.setTextSize(size);
        return mark;
    }

    private static String today() {
        // Same pattern as the expected date item, in the default locale, so it always gives the
        // current day.
        return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date());
    }

    private static Bitmap bitmapOf(ImageView view) {
        // Expects the view's drawable to be a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static boolean hasRed(Bitmap bitmap) {
        // One ARGB int per pixel, read with a row stride equal to the width.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int c : pixels) {
            // A pixel counts as red when alpha and red are above 200 and green is below 60. Blue
            // is not checked, and one such pixel is enough.
            if (Color.alpha(c) > 200 && Color.red(c) > 200 && Color.green(c) < 60) {
                return true;
            }
        }
        return false;
    }
}
