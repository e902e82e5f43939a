package com.torlano.addtext.textonpicture.photowatermark.component;

import android.os.Bundle;

import com.torlano.addtext.textonpicture.photowatermark.R;
import com.torlano.addtext.textonpicture.photowatermark.component.fragment.PreviewFragment;

/**
 * Shows the saved photo whose file path is the "data" extra.
 */
public class PreviewPhotoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showFragment(R.id.container2, PreviewFragment.newInstance(getIntent().getStringExtra("data")), "PreviewFragment", false, false);
        }
    }
}
