package com.torlano.addtext.textonpicture.photowatermark.data;

import android.os.Environment;
import android.util.Xml;

import com.torlano.addtext.textonpicture.photowatermark.data.font.FontItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Lists the system font families from etc/fonts.xml of the system root.
 */
public class FontRepository {

    /**
     * One item per named family, in file order; families without a name (fallbacks) and aliases
     * are left out. An unreadable file gives an empty list.
     */
    public static List<FontItem> getFonts() {
        File root = Environment.getRootDirectory();
        List<FontItem> fonts = new ArrayList<>();
        try {
            InputStream in = new FileInputStream(new File(root, "etc/fonts.xml"));
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(in, null);
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    if (parser.getEventType() == XmlPullParser.START_TAG
                            && parser.getName().equals("family")) {
                        String name = parser.getAttributeValue(null, "name");
                        String file = readRegularFont(parser);
                        if (name != null && file != null) {
                            FontItem item = new FontItem();
                            item.name = name;
                            item.path = new File(root, "fonts/" + file).getPath();
                            fonts.add(item);
                        }
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException | XmlPullParserException e) {
            return new ArrayList<>();
        }
        return fonts;
    }

    /**
     * Must start on <family> and returns on its end tag. Gives the file of the font with weight
     * 400 and normal style, else of the first font, else null.
     */
    private static String readRegularFont(XmlPullParser parser) throws IOException, XmlPullParserException {
        String first = null;
        String regular = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (parser.getName().equals("font")) {
                    boolean isRegular = "400".equals(parser.getAttributeValue(null, "weight"))
                            && "normal".equals(parser.getAttributeValue(null, "style"));
                    String file = readFontFile(parser);
                    if (first == null) {
                        first = file;
                    }
                    if (isRegular && regular == null) {
                        regular = file;
                    }
                } else {
                    ResourceXmlParser.skip(parser);
                }
            }
        }
        return regular != null ? regular : first;
    }

    /**
     * Must start on <font> and returns on its end tag. The file name is the element's own text,
     * trimmed; child elements such as <axis> are skipped.
     */
    private static String readFontFile(XmlPullParser parser) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (parser.getEventType() == XmlPullParser.START_TAG) {
                ResourceXmlParser.skip(parser);
            }
        }
        return text.toString().trim();
    }
}
