/*
 * Base for anything drawn onto a picture: each instance gets a random uuid at construction, and
 * subclasses set type and supply createBitmap. getId falls back to the uuid unless a subclass
 * overrides it.
 */
package com.torlano.addtext.textonpicture.photowatermark.provider;

import android.graphics.Bitmap;

import java.util.UUID;

public abstract class Mark {
	private String uuid;
	protected int type;
	public static final int TYPE_TEXT = 0;
	public static final int TYPE_BITMAP = 1;
	private boolean selected = false;

	public Mark() {
		uuid = UUID.randomUUID().toString();
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public abstract Bitmap createBitmap();

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public String getId() {
		return uuid;
	}

	public int getType() {
		return type;
	}
}
