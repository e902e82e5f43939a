package com.torlano.addtext.textonpicture.photowatermark.preference;

/**
 * App-wide settings and tracking as the fragments see them.
 */
public interface Preferences {

    /**
     * Records that the screen with this name was shown.
     */
    void trackScreen(String name);
}
