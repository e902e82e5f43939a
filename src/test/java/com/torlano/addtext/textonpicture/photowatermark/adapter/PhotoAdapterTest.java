/*
 * Checks PhotoAdapter's bulk removal: twenty items tagged by size 0 to 19, selection toggled in
 * scrambled order with one duplicate, then the survivors' order verified.
 */
package com.torlano.addtext.textonpicture.photowatermark.adapter;

import com.torlano.addtext.textonpicture.photowatermark.TestSupport;
import com.torlano.addtext.textonpicture.photowatermark.provider.FileItem;
import com.torlano.addtext.textonpicture.photowatermark.provider.ThumbItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PhotoAdapterTest {

    @Before
    public void setUp() throws Exception {
        // Clears app singletons and caches so state from earlier tests can't leak in.
        TestSupport.resetApp();
    }

    /** removeSelected drops exactly the selected positions, whatever order they were picked in. */
    @Test
    public void removeSelectedDropsSelectedPositions() {
        PhotoAdapter adapter = new PhotoAdapter(RuntimeEnvironment.getApplication(), 100);
        List<ThumbItem> items = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            ThumbItem item = new ThumbItem();
            // The size doubles as a tag, so each surviving item shows which original position it
            // came from.
            item.setSize(i);
            items.add(item);
        }
        adapter.setItems(items);
        adapter.setSelectionMode(true);
        // A HashSet gives these back as 16, 17, 3: removal must still go in ascending order.
        for (int position : new int[]{17, 3, 16, 5, 5}) {
            // Position 5 is toggled twice and ends unselected, so only 3, 16 and 17 are removed.
            adapter.toggleSelection(position);
        }

        adapter.removeSelected();

        assertEquals(0, adapter.getSelectedCount());
        assertEquals(17, adapter.getItemCount());
        int position = 0;
        // Walks the original tags in order and expects the 17 survivors packed with no gaps: 0-2,
        // 4-15, 18, 19.
        for (long id = 0; id < 20; id++) {
            if (id != 3 && id != 16 && id != 17) {
                assertEquals(id, ((FileItem) adapter.getItem(position++)).getSize());
            }
        }
    }
}
