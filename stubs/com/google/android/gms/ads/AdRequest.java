// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads), which is not served
// to this build.
package com.google.android.gms.ads;

/**
 * A request for an ad. It carries nothing: the stand-in ads need no targeting.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
