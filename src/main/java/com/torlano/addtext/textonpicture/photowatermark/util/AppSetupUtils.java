/*
 * Two one-way flags in the default shared preferences: openMarketComment sets one after launching
 * the store page, setConfirmed sets the other, and nothing here clears either.
 */
package com.torlano.addtext.textonpicture.photowatermark.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

public class AppSetupUtils {

    private static final String KEY_COMMENTED = "_market_commented";
    private static final String KEY_CONFIRMED = "_sticker_confirmed";

    /**
     * Opens this app's store page, over https when no app handles market: links, and remembers
     * that it was opened.
     */
    public static void openMarketComment(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        // resolveActivity is null when no installed app accepts market: links, so the page is
        // opened through the url StringUtils.getShareUrl returns instead.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(StringUtils.getShareUrl(context)));
        }
        // An activity started from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // Written only after startActivity returns, so a launch that throws leaves hasCommented
        // false.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(KEY_COMMENTED, true).apply();
    }

    /**
     * True once openMarketComment has been called.
     */
    public static boolean hasCommented(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_COMMENTED, false);
    }

    /**
     * Whether the user has confirmed the sticker mask.
     */
    public static boolean isConfirmed(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_CONFIRMED, false);
    }

    public static void setConfirmed(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(KEY_CONFIRMED, true).apply();
    }
}
