/*
 * Process-wide Preferences: getInstance creates one store on its first call and returns it
 * afterwards, and trackScreen sends each screen name as a "screen" / "view" event through a new
 * EventTracker.
 */
package com.torlano.addtext.textonpicture.photowatermark.preference.impl;

import android.content.Context;

import com.torlano.addtext.textonpicture.photowatermark.analytics.event.EventTracker;
import com.torlano.addtext.textonpicture.photowatermark.preference.Preferences;

public class PreferenceStore implements Preferences {

    private static PreferenceStore instance;

    private final Context context;

    private PreferenceStore(Context context) {
        this.context = context;
    }

    /**
     * One instance, holding the application context.
     */
    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            // Later calls ignore their context argument and get this same instance.
            instance = new PreferenceStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void trackScreen(String name) {
        new EventTracker(context).trackEvent("screen", "view", name);
    }
}
