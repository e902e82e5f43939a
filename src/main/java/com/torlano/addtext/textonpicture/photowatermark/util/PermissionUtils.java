/*
 * One check: true only when ContextCompat reports the named permission as granted to this app; a
 * denied permission gives false.
 */
package com.torlano.addtext.textonpicture.photowatermark.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    public static boolean hasPermission(Context context, String name) {
        return ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED;
    }
}
