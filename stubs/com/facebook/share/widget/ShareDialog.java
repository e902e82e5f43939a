// Stand-in for the Facebook SDK's ShareDialog (com.facebook.share.widget), which is not served to
// this build.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Shares link content through the system's share chooser (ACTION_SEND as plain text) for a
 * result. The callback registered here and the activity started by show() meet through
 * REQUEST_CODE.
 */
public class ShareDialog {

    private static final int REQUEST_CODE = 100;

    /**
     * The activity is ignored here and only the static show exists, whereas the SDK's ShareDialog
     * also shows through the activity passed to this constructor.
     */
    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback);
    }

    /**
     * Only link content can be shown.
     */
    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    /**
     * Sends the title as the subject and the description followed by the url as the text.
     */
    public static void show(Activity activity, ShareLinkContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, content.getContentTitle());
        intent.putExtra(Intent.EXTRA_TEXT, content.getContentDescription() + " " + content.getContentUrl());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
