/*
 * Loads emoji groups, each a name with a list of code strings, by parsing the emojis.xml asset
 * once and keeping the list in a static cache that later calls return directly.
 */
package com.torlano.addtext.textonpicture.photowatermark.provider;

import android.content.Context;
import android.content.res.AssetManager;

import com.torlano.addtext.textonpicture.photowatermark.data.ResourceXmlParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class EmojiGroup {
	private String name;
	private List<String> codes;

	static List<EmojiGroup> cache = null;

	public void setName(String name) {
		this.name = name;
	}

	public void setCodes(List<String> codes) {
		this.codes = codes;
	}

	public String getName() {
		return name;
	}

	public List<String> getCodes() {
		return codes;
	}

	public static List<EmojiGroup> load(Context context) {
		if (cache != null) {
			return cache;
		}
		try {
			AssetManager assets = context.getResources().getAssets();
			InputStream is = assets.open("emojis.xml");
			ResourceXmlParser parser = new ResourceXmlParser();
			try {
				cache = parser.parse(is);
			} finally {
				is.close();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If opening or parsing fails, the trace is printed and null is returned; cache stays
		// null, so the next call tries again.
		return cache;
	}
}
