/*
 * Text watermark that keeps its own styling and renders itself into a bitmap: createBitmap lays
 * the text out with the chosen font, size, color and alignment on a padded canvas. Marks start
 * selected and typed as TYPE_TEXT. State is passed between components through Parcelable, and its
 * write and read orders must stay identical. The uuid is not written, so a rebuilt mark gets a
 * fresh one. getId depends only on the text, so marks with equal text share an id.
 */
package com.torlano.addtext.textonpicture.photowatermark.provider;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.DynamicLayout;
import android.text.Layout.Alignment;
import android.text.TextPaint;
import android.text.TextUtils;

public class TextMark extends Mark implements Parcelable {

	// 0: left, 1: right, 2: center
	private int align = 0;
	private String text;
	private int textSize = 50;
	private int fontStyle = Typeface.NORMAL;
	private int color = Color.WHITE;
	private String fontPath;
	private boolean enabled = true;
	private boolean visible = true;

	public TextMark() {
		super();
		type = Mark.TYPE_TEXT;
		setSelected(true);
	}

	/**
	 * Copies text, align, size, color, font style and font path only. enabled and visible take
	 * defaults, and the uuid is new.
	 */
	public TextMark(TextMark mark) {
		this();
		setText(mark.getText());
		setAlign(mark.getAlign());
		setTextSize(mark.getTextSize());
		setColor(mark.getColor());
		setFontStyle(mark.getFontStyle());
		setFontPath(mark.getFontPath());
	}

	public void setAlign(int align) {
		this.align = align;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
	}

	public void setFontPath(String fontPath) {
		this.fontPath = fontPath;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public String getText() {
		return text;
	}

	public int getAlign() {
		return align;

	}

	public int getTextSize() {
		return textSize;
	}

	public int getFontStyle() {
		return fontStyle;
	}

	public int getColor() {
		return color;
	}

	public String getFontPath() {
		return fontPath;
	}

	@Override
	public Bitmap createBitmap() {
		Bitmap result = null;
		// Lines are split only to measure the widest one; the layout below still receives the full
		// text and wraps it by itself.
		String[] lines = getText().split("\n");
		TextPaint tp = new TextPaint();
		tp.setTypeface(Typeface.DEFAULT);
		tp.setTextSize(getTextSize());
		tp.setColor(getColor());
		tp.setAntiAlias(true);
		// Any align value other than 0, 1 or 2 keeps center alignment.
		Alignment alignment = Alignment.ALIGN_CENTER;
		if (getAlign() == 1) { // right
			alignment = Alignment.ALIGN_OPPOSITE;
		} else if (getAlign() == 0) { // left
			alignment = Alignment.ALIGN_NORMAL;
		} else if (getAlign() == 2) { // center
			alignment = Alignment.ALIGN_CENTER;
		}
		tp.setTextAlign(Paint.Align.LEFT);
		Typeface tf = Typeface.create(Typeface.DEFAULT, getFontStyle());
		// A font file that cannot be loaded throws a RuntimeException here, which is caught so the
		// default typeface with the requested style is used instead.
		if (!TextUtils.isEmpty(getFontPath())) {
			try {
				Typeface font = Typeface.createFromFile(getFontPath());
				tf = Typeface.create(font, getFontStyle());
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		tp.setTypeface(tf);
		float max = 0;
		for (String line : lines) {
			max = Math.max(max, tp.measureText(line));
		}
		// Width is the widest line plus 20, capped at 900; for lines measuring 300 and 120 it is
		// 320, while a 1000-wide line gives 900 and the layout wraps.
		max += 20;
		int padding = 10;
		// extra width added around the text
		float offset = 20;
		// Right alignment shifts drawing left by (int)(-20/2 - 5) = -15; left and center keep the
		// starting value of 10.
		if (getAlign() == 1) {
			padding = (int) (-offset / 2 - 5);
		} else if (getAlign() == 0) {
			padding = 10;
		}
		float width = Math.min(max, 900);

		DynamicLayout dynamicLayout = new DynamicLayout(getText(), tp,
				(int) width, alignment, 1, 0.0f, false);
		// The extra 20 pixels of height match the 10-pixel top translate and leave 10 pixels below
		// the last line.
		result = Bitmap.createBitmap(dynamicLayout.getWidth(),
				dynamicLayout.getHeight() + 20, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.translate(padding, 10);
		dynamicLayout.draw(canvas);
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.text);
		dest.writeInt(this.align);
		dest.writeInt(this.textSize);
		dest.writeInt(this.fontStyle);
		dest.writeInt(this.color);
		dest.writeString(this.fontPath);
		dest.writeByte(enabled ? (byte) 1 : (byte) 0);
		dest.writeByte(visible ? (byte) 1 : (byte) 0);
		dest.writeInt(this.type);
	}

	/**
	 * Calling this() first gives a new uuid and the selected state; fields are then read in
	 * exactly the order writeToParcel wrote them.
	 */
	protected TextMark(Parcel in) {
		this();
		this.text = in.readString();
		this.align = in.readInt();
		this.textSize = in.readInt();
		this.fontStyle = in.readInt();
		this.color = in.readInt();
		this.fontPath = in.readString();
		this.enabled = in.readByte() != 0;
		this.visible = in.readByte() != 0;
		this.type = in.readInt();
	}

	@Override
	public String getId() {
		return "text#" + text.hashCode();
	}

	public static final Parcelable.Creator<TextMark> CREATOR = new Parcelable.Creator<TextMark>() {
		public TextMark createFromParcel(Parcel source) {
			return new TextMark(source);
		}

		public TextMark[] newArray(int size) {
			return new TextMark[size];
		}
	};
}
