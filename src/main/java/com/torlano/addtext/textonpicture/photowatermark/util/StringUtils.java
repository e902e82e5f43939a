/*
 * String helpers: locale-aware number formatting, the app's store link, reversal of Java-style
 * backslash escapes, and names for saved JPEG files.
 */
package com.torlano.addtext.textonpicture.photowatermark.util;

import android.content.Context;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

	public static final String formatNumber(double number) {
		// Uses the default locale's grouping and separators, e.g. 1234567.5 prints as 1,234,567.5
		// in an English locale.
		return NumberFormat.getNumberInstance(Locale.getDefault()).format(
				number);
	}

	/**
	 * Returns the Play Store link of this app.
	 */
	public static String getShareUrl(Context context) {
		return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
	}

	public static String unescapeJava(String escaped) {
		if (escaped == null) {
			return null;
		}
		char[] buf = new char[40];
		char ch;
		int i = 0, j = 0;
		// 0: plain text, 1: after a backslash, 2: inside a \\uXXXX sequence
		int state = 0;
		int unicode = 0;
		int numChars = 0;
		while (i < escaped.length()) {
			ch = escaped.charAt(i++);
			// Each pass writes at most one char, so doubling from 40 whenever the buffer is full
			// leaves room for the next write.
			if (j == buf.length) {
				char[] newBuffer = new char[buf.length * 2];
				System.arraycopy(buf, 0, newBuffer, 0, j);
				buf = newBuffer;
			}

			if (state == 2) {
				// Hex digits accumulate until the fourth, e.g. the digits 0041 build 0x41 and
				// write 'A'; a non-hex char before then throws.
				int digit = Character.digit(ch, 16);
				if (digit >= 0) {
					unicode = (unicode << 4) + digit;
					numChars++;
					if (numChars < 4) {
						continue;
					}
				} else if (numChars <= 4) {
					throw new IllegalArgumentException(
							"Invalid Unicode sequence: illegal character");
				}
				buf[j++] = (char) unicode;
				state = 0;
				continue;
			}
			if (state == 1) {
				// Known escapes map to their control char, and an unknown one such as x keeps the
				// letter and drops the backslash; a backslash before a line break removes both.
				switch (ch) {
				case '\\':
					ch = '\\';
					break;
				case '"':
					break;
				case 'b':
					ch = '\b';
					break;
				case 'n':
					ch = '\n';
					break;
				case 't':
					ch = '\t';
					break;
				case 'f':
					ch = '\f';
					break;
				case 'r':
					ch = '\r';
					break;
				case 'u':
					state = 2;
					unicode = 0;
					numChars = 0;
					continue;
				case '\n':
					state = 0;
					continue;
				case '\r':
					state = 0;
					continue;
				}
				buf[j++] = ch;
				state = 0;
				continue;
			}

			switch (ch) {
			case '\\':
				state = 1;
				continue;
			default:
				break;
			}
			buf[j++] = ch;
		}
		// Ending inside a unicode sequence means fewer than four digits arrived, so the input is
		// rejected.
		if (state == 2 && numChars <= 4) {
			throw new IllegalArgumentException(
					"Invalid Unicode sequence: expected format \\uxxxx");
		}
		return new String(buf, 0, j);
	}

	public static String createFileName(boolean isTemp) {
		// Locale.US keeps the timestamp digits ASCII on any device; two calls within the same
		// second produce the same name.
		String fileName = isTemp ? "temp" : new SimpleDateFormat(
				"yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
		return "WaterMark_" + fileName + ".jpg";
	}
}
