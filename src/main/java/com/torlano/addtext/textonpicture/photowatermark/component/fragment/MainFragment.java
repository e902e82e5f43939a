/*
 * Home screen that wires five buttons to actions: gallery and capture call the listener with fixed
 * codes, share goes to the listener only when one is attached, and the surprise and ad buttons
 * call PromoManager with the context.
 */
package com.torlano.addtext.textonpicture.photowatermark.component.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.torlano.addtext.textonpicture.photowatermark.R;
import com.torlano.addtext.textonpicture.photowatermark.promo.PromoManager;

/**
 * 应用首页
 *
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {

    public static final Fragment newInstance() {
        return new MainFragment();
    }

    @Nullable
    @Override
    protected void initView(Bundle savedInstanceState) {
        findView(R.id.btn_gallery).setOnClickListener(this);
        findView(R.id.btn_capture).setOnClickListener(this);
        findView(R.id.btn_ad).setOnClickListener(this);
        findView(R.id.btn_share).setOnClickListener(this);
        findView(R.id.btn_surprise).setOnClickListener(this);

        setTransparentBackground();

        // The ad button is visible only while PromoManager reports that it is enabled.
        findView(R.id.btn_ad).setVisibility(PromoManager.getInstance().isEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_gallery) {
            // The codes 1 and 4 go to the listener unchanged; this fragment gives them no meaning
            // of its own.
            getListener().pickPhotos(1);
        } else if (v.getId() == R.id.btn_capture) {
        	getListener().takePhoto(4);
        } else if(v.getId() == R.id.btn_share) {
        	if(getListener() != null) {
        		getListener().share();
        	}
        } else if (v.getId() == R.id.btn_surprise) {
        	PromoManager.getInstance().showSurprise(getContext());
        } else if (v.getId() == R.id.btn_ad) {
        	PromoManager.getInstance().showAd(getContext());
        }
    }
}
