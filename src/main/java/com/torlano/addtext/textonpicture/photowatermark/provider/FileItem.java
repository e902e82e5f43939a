/*
 * Plain holder for a file's path, size and source string; size is protected so the thumbnail
 * subclass can build its URI from it.
 */
package com.torlano.addtext.textonpicture.photowatermark.provider;

public class FileItem {

	private String path;
	protected long size;
	private String source;

	public void setSize(long size) {
		this.size = size;
	}

	public long getSize() {
		return size;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSource() {
		return source;
	}
}
