// Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads), which is not served to
// this build.
package com.google.android.gms.ads;

/**
 * Size of an ad in dp. A width of -1 means the full width; a height of -2 means a height chosen
 * from the screen.
 */
public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
