/*
 * Hosts the photo editor: an EditPhotoFragment fills container2, and a row of menu buttons opens
 * one tool panel at a time over it. Each button goes through menuClickListener to showAlbum,
 * requestCapture, showMarkFragment or showDateFragment. The panels all pass through showFragment,
 * which keeps at most one tool on the back stack and closes it when its own button is pressed
 * again. Back closes an open tool first; with no tool open, it asks the edit fragment to refresh.
 * showEditPhoto hands the result to PreviewPhotoActivity and ends this activity.
 */
package com.torlano.addtext.textonpicture.photowatermark.component;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.torlano.addtext.textonpicture.photowatermark.R;
import com.torlano.addtext.textonpicture.photowatermark.component.fragment.AlbumFragment;
import com.torlano.addtext.textonpicture.photowatermark.component.fragment.BaseFragment;
import com.torlano.addtext.textonpicture.photowatermark.component.fragment.DateFragment;
import com.torlano.addtext.textonpicture.photowatermark.component.fragment.EditPhotoFragment;
import com.torlano.addtext.textonpicture.photowatermark.component.fragment.StickerFragment;
import com.torlano.addtext.textonpicture.photowatermark.component.fragment.TextMarkPickerFragment;
import com.torlano.addtext.textonpicture.photowatermark.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class EditActivity extends PhotoEditorActivity {

    private boolean uiShown;
    private View containerView;
    private EditMenuViews menuViews;
    private String extraData=null;

    /**
     * Routes each button by view id. The numbers given to showAlbum and requestCapture are request
     * codes passed on unchanged; the text and sticker buttons map to mark types 0 and 1.
     */
    private View.OnClickListener menuClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId()==R.id.btn_add_photo) {
                showAlbum(2);
            }else if (view.getId()== R.id.btn_capture_photo) {
                requestCapture(3);
            }else if (view.getId()==R.id.btn_add_text) {
                showMarkFragment(0);
            }else if (view.getId()==R.id.btn_add_sticker) {
                showMarkFragment(1);
            }else if (view.getId()==R.id.btn_add_date){
            showDateFragment(view);
        }
        }
    };

    /**
     * Reads the name of the top back-stack entry, clears the stack, then adds the new fragment
     * only when its tag differs. Example: with the text panel open, pressing add text again finds
     * "TextMarkFragment" on top, clears it and adds nothing, so the panel closes. Pressing add
     * sticker instead clears the text panel and opens "StickerMarkFragment". With an empty stack,
     * currentTag stays null and the fragment is always added.
     */
    private void showFragment(Fragment fragment,String tag) {
        String currentTag=null;
        if (getSupportFragmentManager().getBackStackEntryCount()>0)
            currentTag=getSupportFragmentManager()
                    .getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount()-1).

                    getName();

        clearBackStack();
        if (!tag.equals(currentTag)) {
            addFragment(R.id.container2,fragment,tag);
        }
    }

    private void showDateFragment(View v) {
        Fragment fragment=DateFragment.newInstance();
        String fragmentTag="DateTimeMarkFragment";
        showFragment(fragment,fragmentTag);
    }

    /**
     * Looks the buttons up inside the edit_menus view, so it is called at the end of onCreate,
     * after super.onCreate.
     */
    private void setupMenuViews() {
        menuViews=new EditMenuViews(findView(R.id.edit_menus));
        menuViews.addTextButton.setOnClickListener(menuClickListener);
        menuViews.addPhotoButton.setOnClickListener(menuClickListener);
        menuViews.addStickerButton.setOnClickListener(menuClickListener);
        menuViews.capturePhotoButton.setOnClickListener(menuClickListener);
        menuViews.addDateButton.setOnClickListener(menuClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit;
    }

    @Override
    public void showMarkFragment(int markType) {
        Fragment fragment;
        String fragmentTag;
        // Any markType other than 0 or 1 returns without touching the back stack.
        if (markType==0) {
            fragment=TextMarkPickerFragment.newInstance();
            fragmentTag="TextMarkFragment";
        }else if (markType==1) {
            fragment= StickerFragment.newInstance();
            fragmentTag="StickerMarkFragment";
        }
        else return;
        showFragment(fragment,fragmentTag);
    }

    @Override
    public void showEditPhoto(String data) {
        // Finishes this activity after starting the preview, so Back from the preview does not
        // return to the editor.
        Intent intent=new Intent(this,PreviewPhotoActivity.class);
        intent.putExtra("data",data);
        startActivity(intent);
        finish();
    }

    @Override
    public void showAlbum(int requestCode) {
        Fragment fragment= AlbumFragment.newInstance(requestCode);
        String fragmentTag="sub#AlbumFragment";
        showFragment(fragment,fragmentTag);
    }

    @Override
    public void requestCapture(int requestCode) {
        // Closes any open panel before the capture starts.
        closeFragment();
        super.requestCapture(requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on a fresh start; after recreation, the fragment manager restores the existing
        // EditFragment, and adding it again would stack a second one.
        if (savedInstanceState==null) {

            Fragment fragment= EditPhotoFragment.newInstance(getIntent().getStringExtra("data"));
            showFragment(R.id.container2,fragment,"EditFragment",false,false);
        }

        this.containerView=findView(R.id.container);
        this.uiShown=true;
        // Only logs whether the fullscreen flag is set; it changes no state.
        containerView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    Logger.log("The system bars are visible. Make any desired");
                } else {
                    Logger.log("TODO: The system bars are NOT visible. Make any desired");
                }
            }
        });

        setupMenuViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode== KeyEvent.KEYCODE_BACK) {

            // An open tool panel takes the Back press: handleBackStack runs before the pop, and
            // the event is consumed.
            if (getSupportFragmentManager().getBackStackEntryCount()>0) {
                handleBackStack();
                getSupportFragmentManager().popBackStack();
                return true;
            }
            else if(findFragment("EditFragment")!=null) {
                ((BaseFragment) findFragment("EditFragment")).onRefresh();
                // Reached only with an empty back stack. Back refreshes EditFragment and is
                // consumed, so the activity does not close while that fragment exists.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    private final Handler handler=new Handler();
    private final Runnable hideSystemUiRunnable=new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            // Hides the status and navigation bars in sticky immersive mode. The layout flags keep
            // content laid out as if the bars were shown, so it does not jump when they reappear.
            containerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE|
                    View.SYSTEM_UI_FLAG_FULLSCREEN|
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    };
    private final Runnable scheduleHideRunnable=new Runnable() {
        @Override
        public void run() {
            scheduleHideSystemUi();
        }
    };
    private final Runnable noopRunnable=new Runnable() {
        @Override
        public void run() {

        }
    };

    /**
     * Marks the UI as hidden, drops any pending noopRunnable and posts hideSystemUiRunnable after
     * 300 ms, so the flags are applied on a later turn of the main loop.
     */
    private void scheduleHideSystemUi() {
        uiShown=false;
        handler.removeCallbacks(noopRunnable);
        handler.postDelayed(hideSystemUiRunnable,300);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Holds the five menu buttons; viewsByFragment maps fragment tags to the button that opens
     * each panel.
     */
    final class EditMenuViews {
        View addTextButton;
        View addStickerButton;
        View addPhotoButton;
        View capturePhotoButton;
        View addDateButton;
        Map<String,View> viewsByFragment=new HashMap<>();

        public EditMenuViews(View parent) {
            this.addTextButton=parent.findViewById(R.id.btn_add_text);
            this.addStickerButton=parent.findViewById(R.id.btn_add_sticker);
            this.addPhotoButton=parent.findViewById(R.id.btn_add_photo);
            this.capturePhotoButton=parent.findViewById(R.id.btn_capture_photo);
            this.addDateButton=parent.findViewById(R.id.btn_add_date);
            viewsByFragment.put("TextMarkFragment",addTextButton);
            viewsByFragment.put("StickerMarkFragment",addStickerButton);
            viewsByFragment.put("AlbumFragment",addPhotoButton);
            viewsByFragment.put("DateTimeMarkFragment",addDateButton);
        }
    }

}
