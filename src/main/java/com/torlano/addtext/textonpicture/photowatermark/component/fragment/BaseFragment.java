/*
 * Base for the app's screens: it inflates the subclass's layout, installs any toolbar as the
 * support action bar, calls initView, then sizes an optional fake status bar. The order matters:
 * initView runs after the toolbar is set so subclasses can use getSupportBar, and before the fake
 * status bar check so shouldShowFakeStatusBar can depend on fields initView sets, as
 * AlbumFragment's requestType does. Ad widgets keyed by the concrete class's simple name are
 * paused, resumed and destroyed along with the lifecycle. The host activity becomes the listener
 * only when it implements EditorCallback.
 */
package com.torlano.addtext.textonpicture.photowatermark.component.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.torlano.addtext.textonpicture.photowatermark.R;
import com.torlano.addtext.textonpicture.photowatermark.ads.AdManager;
import com.torlano.addtext.textonpicture.photowatermark.component.EditorCallback;
import com.torlano.addtext.textonpicture.photowatermark.database.WatermarkDao;
import com.torlano.addtext.textonpicture.photowatermark.database.WatermarkDbHelper;
import com.torlano.addtext.textonpicture.photowatermark.preference.Preferences;
import com.torlano.addtext.textonpicture.photowatermark.preference.impl.PreferenceStore;

public abstract class BaseFragment extends Fragment {
    /**
     * Created on first use in getStore and reused afterwards.
     */
    private WatermarkDao store;
    /**
     * Stays null when the host does not implement EditorCallback, so callers check it first.
     */
    protected EditorCallback listener;

    private int getStatusBarHeight() {
        // Looks up the system dimension by name; when it is not found the height is 0 and the fake
        // bar collapses.
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return identifier > 0 ? getResources().getDimensionPixelSize(identifier) : 0;
    }

    @Nullable
    protected abstract void initView(Bundle savedInstanceState);

    protected boolean shouldShowFakeStatusBar() {
        return true;
    }

    protected abstract int getLayoutId();

    protected void setToolbarColor(int color) {
        // The subclass layout must contain app_bar_layout, otherwise the calls below fail on null.
        AppBarLayout appBarLayout = this.findView(R.id.app_bar_layout);
        // Elevation exists only from API 21, where setting it to 0 removes the bar's shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBarLayout.setElevation(0.0f);
        }

        // color is a color resource id, resolved here, not an ARGB value.
        appBarLayout.setBackgroundColor(ContextCompat.getColor(this.getContext(), color));
    }

    protected <V extends View> V findView(@IdRes int id) {
        // Valid only once onCreateView has returned a view; before that getView() is null.
        return this.getView().findViewById(id);
    }

    protected EditorCallback getListener() {
        return this.listener;
    }

    protected ActionBar getSupportBar() {
        // Requires an AppCompatActivity host; the result is null until a support action bar has
        // been set.
        return ((AppCompatActivity) this.getActivity()).getSupportActionBar();
    }

    protected int getBackgroundColorRes() {
        return R.color.page_background;
    }

    protected void setTransparentBackground() {
        this.setToolbarColor(android.R.color.transparent);
    }

    protected WatermarkDao getStore() {
        if(this.store == null) {
            this.store = new WatermarkDao(WatermarkDbHelper.getInstance(this.getContext()));
        }

        return this.store;
    }

    public void onRefresh() {
    }

    protected Preferences getPrefs() {
        return PreferenceStore.getInstance(this.getContext());
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof EditorCallback) {
            this.listener = ((EditorCallback)context);
        }
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables the options menu so that onOptionsItemSelected receives the home button.
        this.setHasOptionsMenu(true);
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(this.getLayoutId(), container, false);
    }

    public void onDestroy() {
        super.onDestroy();
        // The simple class name is the key used here and in onPause and onResume.
        AdManager.getInstance(this.getContext()).destroyWidgets(this.getClass().getSimpleName());
    }

    public void onDetach() {
        super.onDetach();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // The up arrow acts like the back button; any other item is reported as unhandled.
        if(item.getItemId() == android.R.id.home) {
            this.getActivity().onBackPressed();
        }
        else {
            handled = false;
        }

        return handled;
    }

    public void onPause() {
        super.onPause();
        AdManager.getInstance(this.getContext()).pauseWidgets(this.getClass().getSimpleName());
    }

    public void onResume() {
        super.onResume();
        AdManager.getInstance(this.getContext()).resumeWidgets(this.getClass().getSimpleName());
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paints the root view with the subclass's background color resource.
        if(this.getView() != null) {
            this.getView().setBackgroundColor(ResourcesCompat.getColor(this.getResources(), this.getBackgroundColorRes(), null));
        }

        View toolbar = this.findView(R.id.toolbar);
        if(toolbar != null) {
            ((AppCompatActivity) this.getActivity()).setSupportActionBar(((Toolbar) toolbar));
            // Turns off the home icon on the newly installed toolbar.
            this.getSupportBar().setDisplayShowHomeEnabled(false);
        }

        this.initView(savedInstanceState);
        View fakeStatusBar = this.findView(R.id.fake_status_bar);
        // Layouts without a fake_status_bar view, or subclasses returning false, keep their layout
        // height.
        if(fakeStatusBar != null && this.shouldShowFakeStatusBar()) {
            ViewGroup.LayoutParams layoutParams = fakeStatusBar.getLayoutParams();
            layoutParams.height = this.getStatusBarHeight();
            fakeStatusBar.setLayoutParams(layoutParams);
        }
    }
}
