/*
 * Shows one edited image, read from a plain file path, on a translucent toolbar screen and offers
 * to share it. newInstance stores the path under "_path"; initView reads it and loads it with
 * Picasso. The share menu item sends the same file to a system chooser as an image/jpeg stream and
 * then asks AdManager for an interstitial.
 */
package com.torlano.addtext.textonpicture.photowatermark.component.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

import com.torlano.addtext.textonpicture.photowatermark.R;
import com.torlano.addtext.textonpicture.photowatermark.ads.AdManager;
import com.squareup.picasso.Picasso;

public class PreviewFragment extends BaseFragment {
    private ImageView imageView;
    private String imagePath;

    public static final Fragment newInstance(String path) {
        Fragment f = new PreviewFragment();
        Bundle args = new Bundle();
        args.putString("_path", path);
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    protected void initView(Bundle savedInstanceState) {
    	setToolbarColor(R.color.colorPrimaryTranslucent);
        getSupportBar().setDisplayHomeAsUpEnabled(true);
        getSupportBar().setTitle(R.string.share);

        imageView = findView(R.id.photo);

        imagePath = getArguments().getString("_path");
        loadImage(imagePath);

        getPrefs().trackScreen("编辑后预览");
    }

    @Override
    protected boolean shouldShowFakeStatusBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_preview;
    }
    
    /**
     * invalidate drops Picasso's cached copy of this URI, so a file rewritten at the same path is
     * decoded again instead of showing old pixels; fit and centerInside scale it to fit inside the
     * ImageView.
     */
    public void loadImage(String path) {
        String uri = "file://" + path;

        Picasso picasso = Picasso.with(getContext());
        picasso.invalidate(uri);
        picasso.load(uri).fit().centerInside().into(imageView);
    }

    @Override
    protected int getBackgroundColorRes() {
        return R.color.edit_photo_background;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_preview, menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The share item counts as handled; every other item, including Up, is left to the base
        // class.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_share2:{
            	Intent shareIntent = new Intent();
            	shareIntent.setAction(Intent.ACTION_SEND);
            	shareIntent.setType("image/jpeg");
            	shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + imagePath));
            	startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
            	// The interstitial request comes right after the chooser starts, so it appears on
            	// return to this screen.
            	AdManager.getInstance(getContext()).showInterstitial(false);
                
                break;
            }
            default:
            	handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }
}
