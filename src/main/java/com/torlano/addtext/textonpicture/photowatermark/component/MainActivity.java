package com.torlano.addtext.textonpicture.photowatermark.component;

import android.os.Bundle;

import com.torlano.addtext.textonpicture.photowatermark.R;
import com.torlano.addtext.textonpicture.photowatermark.component.fragment.ExitDialogFragment;
import com.torlano.addtext.textonpicture.photowatermark.component.fragment.MainFragment;
import com.torlano.addtext.textonpicture.photowatermark.config.ConfigLoader;

/**
 * The launcher. Hosts the home screen (MainFragment) with the album pickers on top of it.
 */
public class MainActivity extends PhotoEditorActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores MainFragment itself.
        if (savedInstanceState == null) {
            showFragment(R.id.container2, MainFragment.newInstance(), "MainFragment", false, false);
        }
        // Refreshes at most once a day.
        ConfigLoader.getInstance(this).refreshRemoteConfig();
    }

    /**
     * Back pops an open picker. On the home screen it shows the exit sheet instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            handleBackStack();
            super.onBackPressed();
        } else {
            new ExitDialogFragment().show(getFragmentManager(), "exit");
        }
    }
}
