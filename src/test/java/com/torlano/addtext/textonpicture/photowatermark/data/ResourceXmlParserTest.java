/*
 * Feeds XML string-array resources to ResourceXmlParser from in-memory UTF-8 bytes and checks the
 * EmojiGroup list it returns: one group per string-array, named by its name attribute, holding its
 * direct item texts after trimming and unescaping.
 */
package com.torlano.addtext.textonpicture.photowatermark.data;

import com.torlano.addtext.textonpicture.photowatermark.provider.EmojiGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class ResourceXmlParserTest {

    /** Items are trimmed and unescaped (\\u, \n, \t, \\, \", unknown escapes); other elements are skipped. */
    @Test
    public void parsesArraysUnescapingItems() throws Exception {
        String longText = "0123456789".repeat(5);
        // The <string> element, the <b> inside it and the <item> nested in <note> are all ignored;
        // only direct <item> children of a string-array count.
        List<EmojiGroup> groups = parse("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n"
                + "<string name=\"skipped\">x<b>y</b></string>\n"
                + "<string-array name=\"g\">\n"
                + "  <item> \\\\u0041\\\\u00e9 </item>\n"
                + "  <note><item>hidden</item></note>\n"
                + "  <item>a\\nb\\tc\\\\d\\\"e\\x</item>\n"
                + "  <item></item>\n"
                + "</string-array>\n"
                + "<string-array name=\"h\"><item>\\\\uD83D\\\\uDE00</item>"
                + "<item>" + longText + "\\\\u0021</item></string-array>\n"
                + "</resources>");

        assertEquals(2, groups.size());
        assertEquals("g", groups.get(0).getName());
        // The surrounding spaces are trimmed. A doubled backslash before u starts a four-digit
        // code, while a doubled backslash before d gives one backslash, and the unknown escape \x
        // keeps just x. An empty item becomes an empty string.
        assertEquals(Arrays.asList("A\u00e9", "a\nb\tc\\d\"ex", ""), groups.get(0).getCodes());
        assertEquals("h", groups.get(1).getName());
        assertEquals(Arrays.asList("\uD83D\uDE00", longText + "!"), groups.get(1).getCodes());
    }

    /** A \\u not followed by four hex digits throws. */
    @Test
    public void badUnicodeThrows() {
        // The first case has non-hex digits; the second ends after only two.
        assertThrows(IllegalArgumentException.class, () -> parse(array("\\\\uZZ12")));
        assertThrows(IllegalArgumentException.class, () -> parse(array("ok\\\\u12")));
    }

    private static String array(String item) {
        return "<resources><string-array name=\"b\"><item>" + item + "</item></string-array></resources>";
    }

    private static List<EmojiGroup> parse(String xml) throws Exception {
        return new ResourceXmlParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }
}
