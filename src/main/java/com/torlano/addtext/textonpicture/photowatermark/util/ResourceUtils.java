/*
 * Looks up a string resource by its entry name at run time.
 */
package com.torlano.addtext.textonpicture.photowatermark.util;

import android.content.Context;

public class ResourceUtils {

    /**
     * The app's string resource with that name, or the name itself when there is none.
     */
    public static String getStringByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 when no string of that name exists, and the name is then handed
        // back unchanged.
        return id == 0 ? name : context.getString(id);
    }
}
