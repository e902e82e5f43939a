/*
 * Shows the app's signing-key hash in a plain TextView and logs it. For each signature in the
 * package info, it takes a SHA digest of the signature bytes and Base64-encodes it. With several
 * signatures, every hash is logged but the view ends up showing only the last one.
 */
package com.torlano.addtext.textonpicture.photowatermark.component;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.widget.TextView;

import com.torlano.addtext.textonpicture.photowatermark.util.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FacebookKeyHashDemoActivity extends FragmentActivity {

    TextView hashView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hashView = new TextView(this);
        setContentView(hashView);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                hashView.setText(keyHash);
                Logger.log("KeyHash:", keyHash);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package or digest algorithm only prints the stack trace, and the view
            // stays empty.
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }
}
