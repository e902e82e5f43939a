// Stand-in for the Facebook SDK's CallbackManager (com.facebook), which is not served to this
// build.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.Sharer;

import java.util.HashMap;

/**
 * Keeps share callbacks by the request code their dialog starts its activity with, and hands
 * the activity's result to the matching one.
 */
public class CallbackManager {

    private final HashMap<Integer, FacebookCallback<Sharer.Result>> callbacks = new HashMap<>();

    private CallbackManager() {
    }

    public void registerCallback(int requestCode, FacebookCallback<Sharer.Result> callback) {
        callbacks.put(requestCode, callback);
    }

    /**
     * RESULT_OK goes to onSuccess, with a result that has no post id; any other result code to
     * onCancel. A request code with no callback is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback<Sharer.Result> callback = callbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        // This stub reports only success or cancel and never calls onError, whereas the SDK's
        // share callbacks also get onError for a failed share.
        if (resultCode == Activity.RESULT_OK) {
            callback.onSuccess(new Sharer.Result());
        } else {
            callback.onCancel();
        }
    }

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
