// Stand-in for Google Play services' GooglePlayServicesUtil (com.google.android.gms.common),
// which is not served to this build.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks the device for Play services.
 */
public class GooglePlayServicesUtil {

    /**
     * SUCCESS when the package com.google.android.gms is installed, else SERVICE_MISSING.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            // Presence only; the real check also reports outdated or disabled services.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
