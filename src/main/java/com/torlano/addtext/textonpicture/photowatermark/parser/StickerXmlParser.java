package com.torlano.addtext.textonpicture.photowatermark.parser;

import android.util.Xml;

import com.torlano.addtext.textonpicture.photowatermark.data.ResourceXmlParser;
import com.torlano.addtext.textonpicture.photowatermark.provider.StickerGroup;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses stickers.xml: a <stickers> root holding one <group> per sticker tab, each with its
 * sticker uris as <item> children.
 */
public class StickerXmlParser {

    /**
     * path is the tab key, name the tab thumbnail uri and selected marks a masked group.
     */
    private StickerGroup readGroup(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "group");
        StickerGroup group = new StickerGroup();
        group.setImagePath(parser.getAttributeValue(null, "path"));
        group.setName(parser.getAttributeValue(null, "name"));
        group.setSelected("true".equals(parser.getAttributeValue(null, "selected")));

        List<String> files = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (parser.getName().equals("item")) {
                    files.add(ResourceXmlParser.readText(parser).trim());
                } else {
                    ResourceXmlParser.skip(parser);
                }
            }
        }
        group.setFiles(files);
        return group;
    }

    /**
     * The groups in document order; an input without <stickers> yields an empty list. The
     * stream is closed even when parsing throws.
     */
    public List<StickerGroup> parse(InputStream in) throws IOException, XmlPullParserException {
        List<StickerGroup> result = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            if (parser.getName().equals("stickers")) {
                while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        if (parser.getName().equals("group")) {
                            result.add(readGroup(parser));
                        } else {
                            ResourceXmlParser.skip(parser);
                        }
                    }
                }
            }
        } finally {
            in.close();
        }
        return result;
    }
}
