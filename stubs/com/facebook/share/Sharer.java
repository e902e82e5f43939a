// Stand-in for the Facebook SDK's Sharer (com.facebook.share), which is not served to this
// build.
package com.facebook.share;

/**
 * Something that shares content.
 */
public interface Sharer {

    /**
     * The outcome of a successful share. A share handed to another app gives back no post id.
     */
    class Result {

        public String getPostId() {
            return null;
        }
    }
}
