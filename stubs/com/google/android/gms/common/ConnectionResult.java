// Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common), which is
// not served to this build.
package com.google.android.gms.common;

/**
 * Result codes of the Play services check.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
