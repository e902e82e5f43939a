/*
 * Simple holder for a display name and a checked flag, which starts false.
 */
package com.torlano.addtext.textonpicture.photowatermark.provider;

public class NamedItem {

	private String name;
	private boolean checked;
	public void setChecked(boolean checked){
		this.checked = checked;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
	
	public boolean isChecked(){
		return checked;
	}
}
