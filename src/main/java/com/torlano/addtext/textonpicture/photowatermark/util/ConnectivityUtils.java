/*
 * Two network helpers: isConnected asks ConnectivityManager about the active network, and
 * openStream opens a url for reading, leaving the caller to close the returned stream.
 */
package com.torlano.addtext.textonpicture.photowatermark.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ConnectivityUtils {

    /**
     * True when there is an active network and it is connected.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no default network, as in airplane mode, the info is null, which reads as not
        // connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A null or malformed url throws MalformedURLException.
     */
    public static InputStream openStream(String url) throws IOException {
        return new URL(url).openStream();
    }
}
