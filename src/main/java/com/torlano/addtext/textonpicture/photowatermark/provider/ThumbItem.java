package com.torlano.addtext.textonpicture.photowatermark.provider;

public class ThumbItem extends FileItem {
	private int index = 1;

	public void setIndex(int index) {
		this.index = index;
	}

	public String getThumbUri() {
		return "thumb://" + this.size + "/" + this.index;
	}
}
