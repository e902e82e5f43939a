package com.torlano.addtext.textonpicture.photowatermark.data;

import com.torlano.addtext.textonpicture.photowatermark.provider.EmojiGroup;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads quotes.xml, which has the string-array format of ResourceXmlParser.
 */
public class QuoteXmlParser {

    /**
     * The items of every string-array, in document order. The stream is closed.
     */
    public List<String> parse(InputStream in) throws IOException, XmlPullParserException {
        List<String> quotes = new ArrayList<>();
        for (EmojiGroup group : new ResourceXmlParser().parse(in)) {
            quotes.addAll(group.getCodes());
        }
        return quotes;
    }
}
