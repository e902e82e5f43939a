/*
 * Checks WidgetCache through its public calls. put stores a StickerView with a Mark, and the mark
 * can be read back by uuid through getProvider. updateMark replaces a mark the cache already
 * holds. getWidgetsInOrder lists the views in an order that put, moveToEnd and remove change. The
 * helpers tag each view with its mark's uuid, so the order can be read back from the views alone.
 */
package com.torlano.addtext.textonpicture.photowatermark.data;

import com.torlano.addtext.textonpicture.photowatermark.provider.BitmapMark;
import com.torlano.addtext.textonpicture.photowatermark.provider.Mark;
import com.torlano.addtext.textonpicture.photowatermark.widget.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WidgetCacheTest {

    /**
     * JUnit makes a new test instance for each test method, so every test starts with an empty
     * cache and an empty view list.
     */
    private final WidgetCache cache = new WidgetCache();
    // The cache holds its views weakly: the test keeps them alive.
    private final List<StickerView> views = new ArrayList<>();

    /** updateMark answers whether the cache holds the mark, and stores it when it does. */
    @Test
    public void updateMarkAnswersWhetherHeld() {
        put("a");
        // This is a different Mark object with the same uuid, so assertSame below shows the cache
        // now returns this object rather than the first one.
        Mark edited = mark("a");
        assertTrue(cache.updateMark(edited));
        assertSame(edited, cache.getProvider("a"));
        // No view was put under "b", so the call returns false; the test does not check whether
        // anything was stored for it.
        assertFalse(cache.updateMark(mark("b")));
    }

    /** The drawing order (used when saving) follows put order, each moveToEnd, and later puts after removes. */
    @Test
    public void orderFollowsPutsAndMoves() {
        put("a");
        put("b");
        put("c");
        assertOrder("a", "b", "c");
        // Moving b and then a to the end goes a,b,c → a,c,b → c,b,a.
        cache.moveToEnd("b");
        cache.moveToEnd("a");
        assertOrder("c", "b", "a");
        cache.remove("c");
        assertOrder("b", "a");
        // A new put is appended after the views that remain. The uuid "0" is not sorted before the
        // others.
        put("0");
        assertOrder("b", "a", "0");
    }

    private void put(String uuid) {
        StickerView view = new StickerView(RuntimeEnvironment.getApplication());
        // The tag carries the uuid, so assertOrder can read the order from the views without
        // consulting the marks.
        view.setTag(uuid);
        views.add(view);
        cache.put(view, mark(uuid));
    }

    private static Mark mark(String uuid) {
        Mark mark = new BitmapMark();
        mark.setUuid(uuid);
        return mark;
    }

    private void assertOrder(String... uuids) {
        List<Object> order = new ArrayList<>();
        for (StickerView view : cache.getWidgetsInOrder()) {
            order.add(view.getTag());
        }
        // Comparing whole lists checks the order and also that no removed view is still listed.
        assertEquals(Arrays.asList(uuids), order);
    }
}
