/*
 * Named, checkable image entry that adds a sort order, a display label, and separate paths for the
 * full image and its thumbnail; every member just stores or returns a value.
 */
package com.torlano.addtext.textonpicture.photowatermark.provider;

public class ImageItem extends NamedItem {
	private int order;
	private String label;
	private String thumbPath;
	private String path;

	public String getLabel() {
		return label;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getOrder() {
		return order;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public String getThumbPath() {
		return thumbPath;
	}

}
