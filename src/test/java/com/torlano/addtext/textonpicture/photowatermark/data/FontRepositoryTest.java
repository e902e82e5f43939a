/*
 * Checks FontRepository.getFonts against the fonts of the Robolectric runtime: more than three
 * families, "sans-serif" first, no repeated names, and a font file on disk for each entry.
 */
package com.torlano.addtext.textonpicture.photowatermark.data;

import com.torlano.addtext.textonpicture.photowatermark.data.font.FontItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FontRepositoryTest {

    /** The system's named families, "sans-serif" first, each with a font file that exists. */
    @Test
    public void listsNamedFamiliesWithExistingFiles() {
        List<FontItem> fonts = FontRepository.getFonts();
        assertTrue(fonts.size() > 3);
        assertEquals("sans-serif", fonts.get(0).name);
        Set<String> names = new HashSet<>();
        for (FontItem font : fonts) {
            // Set.add returns false on a repeat, so a duplicate name fails, with that name as the
            // message; a missing file reports its path.
            assertTrue(font.name, names.add(font.name));
            assertTrue(font.path, new File(font.path).isFile());
        }
        // serif and monospace must be listed too, not just the first entry.
        assertTrue(names.contains("serif"));
        assertTrue(names.contains("monospace"));
    }
}
