/*
 * Describes a sticker group by name, preview image path and list of sticker files, with a
 * selection flag for the UI; load parses the stickers.xml asset once and keeps the result in a
 * static cache.
 */
package com.torlano.addtext.textonpicture.photowatermark.provider;

import android.content.Context;
import android.content.res.AssetManager;

import com.torlano.addtext.textonpicture.photowatermark.parser.StickerXmlParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class StickerGroup {
	
	private String name;
	private boolean selected = false;
	private String imagePath;
	private List<String> files;

	public void setName(String name) {
		this.name = name;
	}

	static List<StickerGroup> cache = null;
	public static List<StickerGroup> load(Context context){
		if(cache != null){
			return cache;
		}
		
		try {
			AssetManager assets= context.getResources().getAssets();
			InputStream is = assets.open("stickers.xml");
			StickerXmlParser parser = new StickerXmlParser();
			try {
				cache = parser.parse(is);
			} finally {
				// Closing in finally releases the asset stream even when the parser throws.
				is.close();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// On a parse or I/O error the trace is printed and null comes back, leaving cache null so
		// a later call retries.
		return cache;
	}

	public void setFiles(List<String> files) {
		this.files = files;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public String getName() {
		return name;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public List<String> getFiles() {
		return files;
	}

	public String getImagePath() {
		return imagePath;
	}
}
