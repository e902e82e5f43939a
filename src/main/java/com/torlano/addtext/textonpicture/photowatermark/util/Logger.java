/*
 * Thin wrappers over android.util.Log: debug lines go under the "Watermark" tag unless one is
 * given, and error lines take an explicit tag.
 */
package com.torlano.addtext.textonpicture.photowatermark.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "Watermark";

    public static void log(String msg) {
        log(TAG, msg);
    }

    /**
     * A null message is logged as "null".
     */
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
