package com.torlano.addtext.textonpicture.photowatermark.component;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.torlano.addtext.textonpicture.photowatermark.util.ShareHelper;
import com.torlano.addtext.textonpicture.photowatermark.util.StringUtils;

/**
 * Opens the share page for the app's link in the browser and finishes at once.
 */
public class GooglePlusShareActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = "https://plus.google.com/share?url=" + ShareHelper.encodeUrl(StringUtils.getShareUrl(this));
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        finish();
    }
}
