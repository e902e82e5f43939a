/*
 * Turns an Android resources-style XML stream into EmojiGroups, one for each string-array element.
 * Each group is named by its name attribute and holds the trimmed, unescaped text of each item
 * child. parse finds the resources root and hands it to readResources, which hands each
 * string-array to readStringArray; skip consumes any other element whole so the parser stays in
 * step. Each reader leaves the parser on the end tag of the element it was given.
 */
package com.torlano.addtext.textonpicture.photowatermark.data;

import android.util.Xml;

import com.torlano.addtext.textonpicture.photowatermark.provider.EmojiGroup;
import com.torlano.addtext.textonpicture.photowatermark.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResourceXmlParser {

    private List<EmojiGroup> readResources(XmlPullParser parser) throws IOException, XmlPullParserException {
        List<EmojiGroup> resources = new ArrayList<>();
        parser.require(XmlPullParser.START_TAG, null, "resources");
        // Nested start tags are fully consumed by readStringArray or skip, so the first END_TAG
        // seen here is the one that closes resources.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (parser.getName().equals("string-array")) {
                    String name = parser.getAttributeValue(null, "name");
                    List<String> codes = readStringArray(parser);
                    EmojiGroup res = new EmojiGroup();
                    res.setName(name);
                    res.setCodes(codes);
                    resources.add(res);
                } else {
                    skip(parser);
                }
            }
        }
        return resources;
    }

    private List<String> readStringArray(XmlPullParser parser) throws IOException, XmlPullParserException {
        List<String> items = new ArrayList<>();
        parser.require(XmlPullParser.START_TAG, null, "string-array");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (parser.getName().equals("item")) {
                    String s = readText(parser).trim();
                    //Convert to understandable text
                    s = StringUtils.unescapeJava(s.replaceAll("\\\\u", "\\u"));
                    items.add(s);
                } else {
                    skip(parser);
                }
            }
        }
        return items;
    }

    // Reads the text content of the current tag.
    public static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        // For <item>abc</item>, next yields TEXT and nextTag then moves onto </item>. For an empty
        // <item/>, next already lands on the end tag, so the result is empty and the parser is
        // left in the same place.
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    public static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Only valid on a start tag, because depth counting begins from that element.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Counts the open elements starting from the current one: for <a><b/></a> depth goes 1, 2,
        // 1, 0 and the loop stops on </a>.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    public List<EmojiGroup> parse(InputStream in) throws IOException, XmlPullParserException {
        List<EmojiGroup> result = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect the encoding from the stream.
            parser.setInput(in, null);

            String name;

            while (true) {
                // Stops at the first end tag or at document end; after readResources returns on
                // </resources>, the next event ends the loop. If the root is not resources, skip
                // consumes it and an empty list is returned.
                if (parser.next() == XmlPullParser.END_TAG) break;
                if (parser.getEventType() == XmlPullParser.END_DOCUMENT) break;

                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    name = parser.getName();
                    if (name.equals("resources")) {
                        result = readResources(parser);
                    } else {
                        skip(parser);
                    }
                }
            }
        } finally {
            // The stream is closed here even on failure, so callers must not use it afterwards.
            in.close();
        }
        return result;
    }
}
