/*
 * Exercises WatermarkDao against the app's SQLite database through the WatermarkDbHelper
 * singleton. It counts rows in t_text_mark and t_recent directly to see what the DAO wrote. setUp
 * calls TestSupport.resetApp before it fetches the helper and its writable database. Each test
 * then saves marks through the DAO and compares the DAO's load methods with the raw table
 * contents. tick lets the clock advance between recent uses, so their use_at values are strictly
 * ordered.
 */
package com.torlano.addtext.textonpicture.photowatermark.database;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.torlano.addtext.textonpicture.photowatermark.TestSupport;
import com.torlano.addtext.textonpicture.photowatermark.provider.TextMark;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WatermarkDaoTest {

    private WatermarkDao dao;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        WatermarkDbHelper helper = WatermarkDbHelper.getInstance(RuntimeEnvironment.getApplication());
        // The DAO and db come from the same helper, so the raw counts below see every write the
        // DAO makes.
        dao = new WatermarkDao(helper);
        db = helper.getWritableDatabase();
    }

    /** saveTextMark updates the row of an equal text instead of adding one; loadTextMarks reads visible rows. */
    @Test
    public void saveTextMarkUpsertsByCode() {
        dao.saveTextMark(mark("quote", true));
        TextMark bigger = mark("quote", true);
        bigger.setTextSize(80);
        dao.saveTextMark(bigger);
        dao.saveTextMark(mark("hidden", false));

        // Two rows means quote and hidden: the second save of "quote" changed the existing row
        // instead of inserting a third one.
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "t_text_mark"));
        List<TextMark> marks = dao.loadTextMarks();
        // Only one of the two rows loads, because the hidden mark is filtered out.
        assertEquals(1, marks.size());
        // The size 80 shows that the row holds the values from the later save.
        assertEquals(80, marks.get(0).getTextSize());
        assertEquals(bigger.getId(), marks.get(0).getUuid());
    }

    /**
     * saveRecent tells whether a row existed and moves use_at; recent texts are hidden marks, newest
     * first; deleteMark removes a mark's text and recent rows.
     */
    @Test
    public void recentTextsFollowLastUseUntilDeleted() throws Exception {
        TextMark a = mark("a", false);
        TextMark b = mark("b", false);
        TextMark shown = mark("shown", true);
        // The unused hidden mark is saved but never passed to saveRecent, so it must not appear
        // among the recent texts.
        for (TextMark mark : new TextMark[]{a, b, shown, mark("unused", false)}) {
            dao.saveTextMark(mark);
        }
        // The result is false because no recent row for a exists yet.
        assertFalse(dao.saveRecent(a));
        // The visible mark still gets a recent row, counted as one of the 3 below, but
        // loadRecentTexts leaves it out.
        assertFalse(dao.saveRecent(shown));
        // Without the tick, b's use_at could equal a's first one in the same millisecond, and the
        // newest-first order would not be fixed.
        tick();
        assertFalse(dao.saveRecent(b));
        tick();
        // The result is true because a's row already exists. The row is updated rather than
        // duplicated, so the count stays 3 (a, shown and b).
        assertTrue(dao.saveRecent(a));

        assertEquals(3, DatabaseUtils.queryNumEntries(db, "t_recent"));
        // a comes first because its second use moved its use_at past b's.
        assertEquals(Arrays.asList("a", "b"), dao.loadRecentTexts());

        // Deleting a removes its text row (4 → 3) and its recent row (3 → 2).
        dao.deleteMark(a);
        assertEquals(3, DatabaseUtils.queryNumEntries(db, "t_text_mark"));
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "t_recent"));
        assertEquals(Collections.singletonList("b"), dao.loadRecentTexts());
    }

    /** loadRecentPhotos gives the names of type-1 rows, newest first, at most 30. */
    @Test
    public void recentPhotosNewestFirstAtMostThirty() {
        // This inserts 32 rows. i = 0..30 are type 1 with rising use_at. i = 31 is type 0 with the
        // newest time, so it must be skipped. The newest type-1 row is photo30, and the limit of
        // 30 keeps photo30 down to photo1 and drops photo0.
        for (int i = 0; i <= 31; i++) {
            ContentValues values = new ContentValues();
            values.put("_code", "code" + i);
            values.put("mark_type", i == 31 ? 0 : 1);
            values.put("_data", "photo" + i);
            values.put("use_at", 1000 + i);
            db.insert("t_recent", null, values);
        }
        List<String> photos = dao.loadRecentPhotos();
        assertEquals(30, photos.size());
        assertEquals("photo30", photos.get(0));
        assertEquals("photo1", photos.get(29));
    }

    private static TextMark mark(String text, boolean visible) {
        TextMark mark = new TextMark();
        mark.setText(text);
        mark.setVisible(visible);
        return mark;
    }

    /** Lets the wall clock move on, so the next use_at is later. */
    private static void tick() throws Exception {
        long now = System.currentTimeMillis();
        // Blocks through TestSupport.waitFor until the millisecond clock reads later than the
        // captured value.
        TestSupport.waitFor(() -> System.currentTimeMillis() > now);
    }
}
