/*
 * Holds a ready-made Bitmap as a mark: createBitmap returns the stored image unchanged. The id is
 * taken from the name's hash when a name is set, and from the inherited uuid otherwise.
 */
package com.torlano.addtext.textonpicture.photowatermark.provider;

import android.graphics.Bitmap;
import android.text.TextUtils;

public class BitmapMark extends Mark {
	private String name;
	
	private Bitmap bitmap;
	
	public BitmapMark(){
		init();
	}
	
	public BitmapMark(Bitmap bitmap){
		init();
		setBitmap(bitmap);
	}
	
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	
	@Override
	public Bitmap createBitmap() {
		return bitmap;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public String getId() {
		String id = super.getId();
		if(!TextUtils.isEmpty(name)){
			id = "bitmap#"+ name.hashCode();
		}
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Both constructors run this, so a bitmap mark starts unselected and typed as TYPE_BITMAP.
	 */
	void init(){
		setSelected(false);
		type = TYPE_BITMAP;
	}
	
	public BitmapMark copy(){
		BitmapMark mark = new BitmapMark();
		mark.setUuid(getUuid());
		mark.setName(getName());
		mark.setBitmap(null);
		return mark;
	}
}
