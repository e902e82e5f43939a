/*
 * Opens the Facebook share dialog for a link to the app and closes itself when the share ends.
 * onCreate creates the callback manager, registers success, cancel and error handlers that each
 * finish the activity, builds the link content and shows the dialog. onActivityResult forwards the
 * dialog's result to the callback manager. If link content cannot be shown, the activity finishes
 * at once.
 */
package com.torlano.addtext.textonpicture.photowatermark.component;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.torlano.addtext.textonpicture.photowatermark.R;
import com.torlano.addtext.textonpicture.photowatermark.config.ConfigLoader;
import com.torlano.addtext.textonpicture.photowatermark.util.ShareHelper;
import com.torlano.addtext.textonpicture.photowatermark.util.StringUtils;
import com.torlano.addtext.textonpicture.photowatermark.util.ToastUtils;

public class FacebookShareActivity extends FragmentActivity {

    CallbackManager callbackManager = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // callbackManager is created in onCreate, which the activity lifecycle runs before any
        // result arrives here.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                handleShareResult(result);
            }

            public void handleShareResult(Sharer.Result shareResult) {
                // The success toast appears only when the result carries a post id; the activity
                // finishes either way.
                if (!TextUtils.isEmpty(shareResult.getPostId())) {
                    ToastUtils.showToast(getApplicationContext(), getString(R.string.share_success));
                }
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                ToastUtils.showToast(getApplicationContext(), getString(R.string.share_failed));
                finish();
            }
        });

        String iconUrl = ConfigLoader.getAppShareIconUrl(this);
        Uri uri = null;
        // The image URL stays null when no share icon URL is configured.
        if (!TextUtils.isEmpty(iconUrl)) {
            uri = Uri.parse(iconUrl);
        }

        // The description falls back to the share_start string when ShareHelper.shareText is null
        // or empty.
        ShareLinkContent shareContent = new ShareLinkContent.Builder()
                .setContentDescription(TextUtils.isEmpty(ShareHelper.shareText) ? getString(R.string.share_start) : ShareHelper.shareText)
                .setContentTitle(getString(R.string.share_content))
                .setImageUrl(uri)
                .setContentUrl(Uri.parse(StringUtils.getShareUrl(this)))
                .build();

        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareDialog.show(this, shareContent);
        } else {
            finish();
        }

    }
}
