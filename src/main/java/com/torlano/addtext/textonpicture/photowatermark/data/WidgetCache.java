/*
 * Tracks the sticker widgets placed on a canvas, keyed by their mark's UUID, together with the
 * mark data and a stacking order. Widgets are held through weak references: a collected view is
 * skipped by lookups and lists, but its entry stays until it is removed. Order numbers come from
 * an ever-increasing counter, which lets getWidgetsInOrder return widgets oldest first and lets
 * moveToEnd lift one to the end. The listener hears the new size after put, remove and clear, but
 * not after updateMark or moveToEnd.
 */
package com.torlano.addtext.textonpicture.photowatermark.data;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.torlano.addtext.textonpicture.photowatermark.provider.BitmapMark;
import com.torlano.addtext.textonpicture.photowatermark.provider.Mark;
import com.torlano.addtext.textonpicture.photowatermark.widget.StickerView;

public class WidgetCache {
    private Map<String, Entry> entries = new HashMap<>();
    private Listener listener;
    /**
     * Next order number to hand out; it only increases, so orders stay unique even after removals.
     */
    private int nextOrder = 0;

    public void setListener(Listener l) {
        listener = l;
    }

    public void unfocusAll() {
        for (String k : entries.keySet()) {
            Entry entry = entries.get(k);
            StickerView wd = entry.widget.get();
            if (wd != null) {
                wd.setFocusable(false);
            }
        }
    }

    final class Entry {
        Mark data;
        WeakReference<StickerView> widget;
        int order;

        public Entry(int o, StickerView wd, Mark dt) {
            order = o;
            data = dt;
            widget = new WeakReference<>(wd);
        }
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onSizeChanged(entries.size());
        }
    }

    public WidgetCache() {

    }

    /**
     * A second put with the same UUID replaces the entry and gives it a new, highest order. Bitmap
     * marks are stored as a copy; other mark types are stored as the same object.
     */
    public void put(StickerView widget, Mark dt) {
        int order = nextOrder++;

        Mark copiedData = dt;
        if (dt.getType() == Mark.TYPE_BITMAP) {
            copiedData = ((BitmapMark) dt).copy();
        }

        entries.put(dt.getUuid(), new Entry(order, widget, copiedData));

        notifyListener();
    }

    /**
     * The listener is notified even when the id was not present.
     */
    public void remove(String itemId) {
        entries.remove(itemId);
        notifyListener();
    }

    /**
     * Stores the given mark as it is, without copying; for an unknown id it returns false and adds
     * nothing.
     */
    public boolean updateMark(Mark dt) {
        if (entries.containsKey(dt.getUuid())) {
            entries.get(dt.getUuid()).data = dt;
            return true;
        }
        return false;
    }

    public StickerView getWidget(String itemId) {
        if (entries.containsKey(itemId)) {
            Entry entry = entries.get(itemId);
            return entry.widget.get();
        }
        return null;
    }

    public void clear() {
        entries.clear();
        notifyListener();
    }

    public int size() {
        return entries.size();
    }

    /**
     * Example: putting A, B and C gives them orders 0, 1 and 2; after moveToEnd on A, A has order
     * 3 and the list is B, C, A.
     */
    public List<StickerView> getWidgetsInOrder() {

        List<Entry> values = new ArrayList<>(entries.values());

        Collections.sort(values, new Comparator<Entry>() {
            @Override
            public int compare(Entry o1, Entry o2) {
                return o1.order - o2.order;
            }
        });

        List<StickerView> result = new ArrayList<>();

        for (Entry entry : values) {
            StickerView wd = entry.widget.get();
            if (wd != null) {
                result.add(wd);
            }
        }

        return result;
    }

    public Mark getProvider(String itemId) {
        if (entries.containsKey(itemId)) {
            Entry entry = entries.get(itemId);
            return entry.data;
        }
        return null;
    }

    public void moveToEnd(String itemId) {
        // The next order exceeds every order given so far. Unknown ids are ignored.
        Entry entry = entries.get(itemId);
        if (entry != null) {
            entry.order = nextOrder++;
        }
    }

    public interface Listener {
        void onSizeChanged(int newSize);
    }
}
