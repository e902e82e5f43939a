package com.torlano.addtext.textonpicture.photowatermark.component;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.torlano.addtext.textonpicture.photowatermark.component.fragment.BaseFragment;

/**
 * Sets getLayoutId() as the content view and shows fragments in it. Back stack entries are named
 * by the tags of the fragments they add.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    protected <V extends View> V findView(@IdRes int id) {
        return findViewById(id);
    }

    /**
     * Replaces whatever the container holds.
     */
    protected void showFragment(int containerId, Fragment fragment, String tag, boolean addToBackStack, boolean animate) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animate) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * Adds the fragment on top of the container's others, so back removes it again.
     */
    protected void addFragment(int containerId, Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Pops every entry at once, before returning.
     */
    protected void clearBackStack() {
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    protected void closeFragment() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Calls onRefresh of the fragment that the top entry added. Call it before popping that entry.
     */
    protected void handleBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            String tag = manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1).getName();
            Fragment fragment = manager.findFragmentByTag(tag);
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onRefresh();
            }
        }
    }

    protected Fragment findFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }
}
