package com.torlano.addtext.textonpicture.photowatermark.analytics.event;

import android.content.Context;

import com.torlano.addtext.textonpicture.photowatermark.util.Logger;

/**
 * Records user events. No analytics service is wired in, so events only go to the log.
 */
public class EventTracker {

    private static final String TAG = "EventTracker";

    public EventTracker(Context context) {
    }

    public void trackEvent(String category, String action, String label) {
        Logger.log(TAG, category + " / " + action + " / " + label);
    }
}
