package com.torlano.addtext.textonpicture.photowatermark.data.font;

/**
 * A system font family: its name and the path of its regular font file.
 */
public class FontItem {

    public String name;
    public String path;
}
