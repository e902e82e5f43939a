/*
 * Shows or hides the soft keyboard for an EditText; a null context makes either call do nothing.
 */
package com.torlano.addtext.textonpicture.photowatermark.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
	public static void hideKeyboard(Context context, EditText editText) {
		if (context != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	public static void showKeyboard(final Context context,
			final EditText editText) {
		if (context != null) {
			editText.requestFocus();
			// The show request is posted on the view's queue 200 ms after focus is requested,
			// rather than being made at once.
			editText.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (editText != null) {
						InputMethodManager imm = (InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(editText, 0);
					}
				}
			}, 200);
		}
	}
}
