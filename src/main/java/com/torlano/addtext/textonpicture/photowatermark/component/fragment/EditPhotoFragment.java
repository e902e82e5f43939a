/*
 * Shows a chosen photo and lets the user lay text and bitmap stickers over it, then flattens photo
 * and stickers into a JPEG in the public Pictures folder. loadImage decodes the photo off the main
 * thread; once photoView has laid it out, resetStickers sizes the sticker container to the
 * on-screen image bounds and clears all stickers. Stickers are StickerViews tagged with their
 * mark's uuid and registered in a WidgetCache, which maps uuid to view and mark; selectedSticker
 * and the action buttons' visibility are derived from that cache. A logo watermark sticker sits
 * outside the cache: it is added while the question action is visible, removed after the user goes
 * to leave a market comment, and drawn last when saving.
 */
package com.torlano.addtext.textonpicture.photowatermark.component.fragment;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.OnValueChangedListener;
import com.torlano.addtext.textonpicture.photowatermark.R;
import com.torlano.addtext.textonpicture.photowatermark.ads.AdManager;
import com.torlano.addtext.textonpicture.photowatermark.data.ContextRequestHandler;
import com.torlano.addtext.textonpicture.photowatermark.data.WidgetCache;
import com.torlano.addtext.textonpicture.photowatermark.provider.BitmapMark;
import com.torlano.addtext.textonpicture.photowatermark.provider.Mark;
import com.torlano.addtext.textonpicture.photowatermark.provider.TextMark;
import com.torlano.addtext.textonpicture.photowatermark.util.AppSetupUtils;
import com.torlano.addtext.textonpicture.photowatermark.util.AsyncTaskUtils;
import com.torlano.addtext.textonpicture.photowatermark.util.BitmapUtils;
import com.torlano.addtext.textonpicture.photowatermark.util.DisplayUtils;
import com.torlano.addtext.textonpicture.photowatermark.util.StringUtils;
import com.torlano.addtext.textonpicture.photowatermark.util.ToastUtils;
import com.torlano.addtext.textonpicture.photowatermark.widget.StickerView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Serves as the click listener for the pick, capture and container views, and as the StickerView
 * listener that each created sticker reports selection, deletion and refresh to.
 */
public class EditPhotoFragment extends BaseFragment
        implements View.OnClickListener, StickerView.StickerListener {

    private ImageView photoView;
    private FrameLayout stickerContainer;
    private StickerView watermarkSticker;
    /**
     * Bound to the main looper in the constructor, so delayed runnables such as the watermark
     * removal run on the UI thread.
     */
    private Handler handler;

    /**
     * Null when nothing is selected. It is changed by selectSticker, and cleared by
     * refreshStickerState when the cache becomes empty.
     */
    private StickerView selectedSticker = null;

    /**
     * Read through getStickerManager, which creates it on first use and attaches the listener that
     * toggles the save action.
     */
    private WidgetCache stickerManager;

    private Picasso picasso;
    /**
     * Generated once per loaded photo, so saving the same photo again writes to the same file name
     * in the WaterMark folder.
     */
    private String outputFileName;
    private ProgressDialog progressDialog;

    private ActionViews actionViews;
    /**
     * Dispatches the toolbar actions by view id; ids not listed here are ignored.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.action_copy) {
                copySticker();
            } else if (v.getId() == R.id.action_edit) {
                editSticker();
            } else if (v.getId() == R.id.action_save) {
                saveImage();
            } else if (v.getId() == R.id.action_cancel) {
                confirmExit();
            } else if (v.getId() == R.id.action_question) {

                // The question action explains that the logo mark can be removed by leaving a
                // comment; only the positive button schedules the removal.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_dialog, null);
                TextView textView = view.findViewById(R.id.tv_message);
                textView.setText(R.string.remove_logo_mark_by_comment);

                new AlertDialog.Builder(getContext())
                        .setView(view)
                        .setPositiveButton(R.string.goto_now, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppSetupUtils.openMarketComment(getContext());

                                // hide watermark
                                hideWatermarkDelayed();
                            }
                        })
                        .setNegativeButton(R.string.no_thanks, null)
                        .show();
            }

        }
    };

    /**
     * The handler is created here rather than in initView, so it exists before any view callback
     * can post to it.
     */
    public EditPhotoFragment() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The string stored under "data" is read back in initView and passed to loadImage as the
     * photo's path or URI.
     */
    public static Fragment newInstance(String data) {
        Fragment fragment = new EditPhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Order matters: the container and action views must exist before setupEditor refreshes their
     * state, and loadImage runs last because its callback resizes the container and may add the
     * watermark.
     */
    @Override
    @Nullable
    protected void initView(Bundle savedInstanceState) {
        setTransparentBackground();

        if (getView() != null) {
            getView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.edit_photo_background));
        }

        photoView = findView(R.id.photo);
        initStickerContainer();
        setupEditor();

        getPrefs().trackScreen("编辑界面");

        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("data")) {
            loadImage(arguments.getString("data"));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit;
    }

    @Override
    protected boolean shouldShowFakeStatusBar() {
        return false;
    }

    /**
     * The pick and capture requests go to the host listener; a tap on the empty container area
     * clears focus and selection.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_select_photo) {
            getListener().pickPhotos(1);
        } else if (v.getId() == R.id.btn_capture) {
            getListener().takePhoto(4);
        } else if (v.getId() == R.id.sticker_container) {
            unfocusAllStickers();
            selectSticker(null);
        }
    }

    /**
     * The tag is the mark uuid set in createStickerView. Raising the view and moving its cache
     * entry to the end keep the on-screen stacking and the cache order together; saveBitmapToFile
     * draws stickers in the order getWidgetsInOrder returns.
     */
    @Override
    public void onSelected(View v) {
        unfocusAllStickers();
        String uuid = v.getTag().toString();
        StickerView widget = getStickerManager().getWidget(uuid);
        if (widget != null) {
            widget.bringToFront();
            getStickerManager().moveToEnd(uuid);
            selectSticker(widget);
        }
    }

    /**
     * The cache entry goes first, then the view. If the deleted sticker was selected,
     * selectSticker(null) also refreshes the slider and action buttons.
     */
    @Override
    public void onDelete(View v) {
        if (v != null && v.getTag() != null) {
            String uuid = v.getTag().toString();
            getStickerManager().remove(uuid);

            ViewGroup parent = (ViewGroup) v.getParent();
            parent.removeView(v);

            if (selectedSticker != null && selectedSticker.getTag().equals(uuid)) {
                selectSticker(null);
            }
        }
    }

    @Override
    public void onRefresh() {
        confirmExit();
    }


    /**
     * Load new sticker to canvas
     */
    public void loadStickerItem(Mark mark) {
        // A bitmap mark that cannot yet produce a bitmap is loaded by name instead;
        // loadStickerPhoto then calls back here with a new BitmapMark that holds the decoded
        // bitmap, which takes the else branch.
        if (mark.createBitmap() == null && mark.getType() == Mark.TYPE_BITMAP) {
            loadStickerPhoto(((BitmapMark) mark).getName());
        } else {
            StickerView sticker = createStickerView(mark);
            addStickerToContainer(mark, sticker);
        }
    }

    /**
     * Update edited watermark
     */
    public void updateSticker(Mark mark) {
        // Does nothing unless the cache accepts the updated mark, which also supplies the sticker
        // to change.
        if (getStickerManager().updateMark(mark)) {
            StickerView sticker = getStickerManager().getWidget(mark.getUuid());

            Bitmap oldBitmap = sticker.getInnerBitmap();
            Bitmap newBitmap = mark.createBitmap();

            // Same-size bitmaps are swapped in place, keeping the user's position, scale and flips.
            // Otherwise the new bitmap is refitted and centred. For example, a 1000x800 sticker
            // with a 400x200 bitmap at scale 1 gets offsets of 300 and 300.
            if (oldBitmap.getWidth() == newBitmap.getWidth() &&
                    oldBitmap.getHeight() == newBitmap.getHeight()) {
                sticker.replaceBitmap(newBitmap);
            } else {
                float scale = computeFitScale(newBitmap, sticker.getWidth(), sticker.getHeight());

                // A copy of the current options is changed, so settings other than translation and
                // scale carry over to the refitted bitmap.
                StickerView.StickerOptions options = sticker.getOptions().copy();
                float sx = (sticker.getWidth() - newBitmap.getWidth() * scale) / 2;
                float sy = (sticker.getHeight() - newBitmap.getHeight() * scale) / 2;
                options.setTranslateX(sx);
                options.setTranslateY(sy);
                options.setScale(scale);

                sticker.setBitmap(newBitmap, options);
            }
        }
    }

    /**
     * A fresh output name is made for each new photo, before decoding starts.
     */
    public void loadImage(String filePath) {
        outputFileName = StringUtils.createFileName(false);

        AsyncTaskUtils.executeWithParams(new AsyncTask<String, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(String... objects) {
                String arg = objects[0];
                int[] size = DisplayUtils.getScreenSize(getActivity());
                // Decodes with the screen size as the limit, so the photo bitmap is bounded by the
                // display rather than by the source file.
                return BitmapUtils.decodeBitmap(getContext(), arg, size[0], size[1]);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                photoView.setImageBitmap(bitmap);
                // Existing stickers were laid out against the previous image bounds, so they are
                // all discarded. This waits for photoView's layout of the new photo, as the image
                // bounds come from its fitted image matrix.
                photoView.post(new Runnable() {
                    @Override
                    public void run() {
                        resetStickers();
                    }
                });
            }

        }, filePath);
    }

    /**
     * The target size is photoView's current size capped at 700 on each side. For example, a
     * 1080x1500 view gives 700x700 and a 600x900 view gives 600x700. The view is measured here on
     * the main thread before the task starts.
     */
    public void loadStickerPhoto(String filePath) {
        int minWidth = 700;
        int minHeight = 700;

        int maxWidth = photoView.getWidth();
        int maxHeight = photoView.getHeight();

        if (maxWidth > minWidth) {
            maxWidth = minWidth;
        }

        if (maxHeight > minHeight) {
            maxHeight = minHeight;
        }

        final int targetWidth = maxWidth;
        final int targetHeight = maxHeight;

        AsyncTaskUtils.executeWithParams(new AsyncTask<String, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(String... objects) {
                Bitmap result = null;
                try {
                    String arg = objects[0];

                    Uri uri = Uri.parse(arg);
                    boolean exist = true;
                    // Only local file URIs outside the assets are probed. A bounds-only decode
                    // reports the size without allocating pixels; a failure to open the stream, or
                    // a size at least as large as the screen in either dimension, sends the load
                    // to BitmapUtils.decodeBitmap instead of Picasso.
                    if (uri.getScheme().equals("file") && !arg.contains("android_asset")) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;

                        try {
                            InputStream in = getContext().getContentResolver().openInputStream(uri);
                            try {
                                BitmapFactory.decodeStream(in, null, options);
                            } finally {
                                in.close();
                            }
                        } catch (Exception e) {
                            // not exist
                            exist = false;
                        }

                        int bmWidth = options.outWidth;
                        int bmHeight = options.outHeight;
                        int dispWidth = DisplayUtils.getScreenWidth(getActivity());
                        int dispHeight = DisplayUtils.getScreenHeight(getActivity());

                        // check loaded picture is not bigger than device screen
                        if (bmWidth >= dispWidth || bmHeight >= dispHeight) {
                            exist = false;
                        }
                    }

                    if (exist) {
                        // centerInside with onlyScaleDown fits the image inside the target box
                        // with its aspect ratio kept and never enlarges it.
                        result = getPicasso().load(arg).resize(targetWidth, targetHeight)
                                .centerInside().onlyScaleDown().get();
                    } else {
                        result = BitmapUtils.decodeBitmap(getContext(), arg, targetWidth, targetHeight);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return result;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    Mark mark = new BitmapMark(bitmap);
                    loadStickerItem(mark);
                }
            }
        }, filePath);
    }

    /**
     * With back-stack entries the home button goes back directly with no prompt; otherwise it asks
     * through confirmExit. It returns true only for the home item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        if (item.getItemId() == android.R.id.home) {
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().onBackPressed();
            } else {
                confirmExit();
            }
            result = true;
        }

        return result;
    }


    /**
     * Other stickers are unfocused before the new one is registered and selected. Registering
     * changes the cache size, which makes the save action visible through the listener set in
     * getStickerManager.
     */
    private void addStickerToContainer(Mark mark, StickerView stickerView) {
        stickerContainer.addView(stickerView);

        unfocusAllStickers();

        getStickerManager().put(stickerView, mark);

        selectSticker(stickerView);
    }

    /**
     * Inserts a MediaStore row whose DATA column points at the saved file, then asks the media
     * scanner to pick it up. From KitKat on this is a scan intent for the returned content URI;
     * before that it is a media-mounted broadcast. A broadcast with the app's own action follows
     * in both cases.
     */
    private void insertImageToGallery(File file) {
        Uri uri = Uri.fromFile(file);

        ContentValues values = new ContentValues(2);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATA, uri.getPath());

        ContentResolver resolver = getContext().getContentResolver();
        Uri url = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(url);

            getContext().sendBroadcast(mediaScanIntent);
        } else {
            getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, url));
        }

        getContext().sendBroadcast(new Intent("com.torlano.addtext.textonpicture.photowatermark.action.photomarked"));
    }

    /**
     * Each sticker takes the container's layout size, which updateContainerLayout set to the image
     * bounds, so its coordinates line up with the displayed photo. The mark uuid in the tag is the
     * key for every cache lookup and selection check.
     */
    private StickerView createStickerView(Mark mark) {
        StickerView stickerView = new StickerView(getContext());

        ViewGroup.LayoutParams layoutParams = stickerContainer.getLayoutParams();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                layoutParams.width,
                layoutParams.height
        );
        stickerView.setLayoutParams(params);
        stickerView.setTag(mark.getUuid());
        stickerView.setOnStickerDeleteListener(this);

        Bitmap bitmap = mark.createBitmap();
        float scale = computeFitScale(bitmap, layoutParams.width, layoutParams.height);

        stickerView.centerBitmap(bitmap, layoutParams.width, layoutParams.height, scale);

        return stickerView;
    }

    /**
     * Adds a 90 px margin to each side of the bitmap and shrinks until that fits, never enlarging.
     * A 910x200 bitmap in an 800x600 container becomes 1000x290, only the width overflows, so the
     * scale is 0.8; a 910x610 bitmap gives 1000x700 and min(0.8, 0.857) = 0.8; one that fits
     * returns 1.
     */
    private float computeFitScale(Bitmap bitmap, int containerWidth, int containerHeight) {
        int itemWidth = bitmap.getWidth() + 90;
        int itemHeight = bitmap.getHeight() + 90;

        float scale = 1f;

        if (itemWidth > containerWidth && itemHeight <= containerHeight) {
            scale = containerWidth * 1.0f / itemWidth;
        } else if (itemWidth <= containerWidth && itemHeight > containerHeight) {
            scale = containerHeight * 1.0f / itemHeight;
        } else if (itemWidth > containerWidth && itemHeight > containerHeight) {
            float widthScale = containerWidth * 1.0f / itemWidth;
            float heightScale = containerHeight * 1.0f / itemHeight;
            scale = Math.min(widthScale, heightScale);
        }
        return scale;
    }

    private void setupEditor() {
        setupActionButtons();

        refreshStickerState();
    }

    /**
     * Runs 500 ms later and checks isAdded, as the fragment may be detached once the market opens.
     * Hiding the question action also stops resetStickers from adding the watermark again;
     * clearing the field keeps saveBitmapToFile from drawing it.
     */
    private void hideWatermarkDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && watermarkSticker != null) {
                    actionViews.actionQuestion.setVisibility(View.GONE);

                    watermarkSticker.recycle();
                    stickerContainer.removeView(watermarkSticker);
                    watermarkSticker = null;
                }
            }
        }, 500);
    }

    /**
     * The interstitial counter runs on every exit attempt. The watermark is not in the cache, so
     * with only the watermark present the fragment leaves without asking.
     */
    private void confirmExit() {
        AdManager.getInstance(getContext()).countAndShowInterstitial();

        if (stickerManager.size() == 0) {
            getActivity().onBackPressed();
            return;
        }

        new AlertDialog.Builder(getContext())
                .setMessage(R.string.confirm_to_exit_without_save)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().onBackPressed();
                    }
                })
                .show();
    }

    private void initStickerContainer() {
        stickerContainer = findView(R.id.sticker_container);
        stickerContainer.setOnClickListener(this);
    }

    /**
     * The alpha slider's 0..1 value maps to sticker alpha 0..255, rounded, so 0.5 becomes 128. It
     * changes only the selected sticker.
     */
    private void setupActionButtons() {
        actionViews = new ActionViews(getView());
        actionViews.actionEdit.setOnClickListener(actionClickListener);
        actionViews.actionCopy.setOnClickListener(actionClickListener);
        actionViews.actionSave.setOnClickListener(actionClickListener);
        actionViews.actionCancel.setOnClickListener(actionClickListener);
        actionViews.actionQuestion.setOnClickListener(actionClickListener);

        actionViews.alphaSlider.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        actionViews.alphaSlider.setOnValueChangedListener(new OnValueChangedListener() {
            @Override
            public void onValueChanged(float value) {
                if (selectedSticker != null) {
                    selectedSticker.setStickerAlpha(Math.round(value * 255));
                }
            }
        });

        // The question action shows only until the user has commented; resetStickers reads this
        // visibility to decide whether to add the watermark.
        actionViews.actionQuestion.setVisibility(AppSetupUtils.hasCommented(getContext()) ? View.GONE : View.VISIBLE);

        updateActionVisibility(actionViews);
    }

    /**
     * Edit is offered only for text marks, which editSticker relies on when it casts; copy is
     * offered for any selection.
     */
    private void updateActionVisibility(ActionViews actionViews) {
        int editAction = View.GONE;
        if (selectedSticker != null) {
            Mark mark = getStickerManager().getProvider(selectedSticker.getTag().toString());
            if (mark != null && mark.getType() == Mark.TYPE_TEXT) {
                editAction = View.VISIBLE;
            }
        }
        actionViews.actionEdit.setVisibility(editAction);
        actionViews.actionCopy.setVisibility(selectedSticker != null ? View.VISIBLE : View.GONE);
    }

    /**
     * The slider is synced to the sticker's alpha first, even when it is already selected; alpha
     * 125 shows as about 0.49. Selecting the same tag again then returns without refreshing the
     * buttons. Passing null deselects and hides the slider with INVISIBLE, which keeps its layout
     * space.
     */
    void selectSticker(StickerView stickerView) {
        if (stickerView != null) {
            actionViews.alphaSlider.setValue(stickerView.getStickerAlpha() / 255f);
        }

        if (selectedSticker != null && stickerView != null &&
                selectedSticker.getTag().equals(stickerView.getTag())) {
            return;
        }

        if (stickerView != null) {
            stickerView.setSelected(true);
        }

        if (selectedSticker != null && !selectedSticker.equals(stickerView)) {
            selectedSticker.setSelected(false);
        }

        selectedSticker = stickerView;

        actionViews.alphaSlider.setVisibility(stickerView != null ? View.VISIBLE : View.INVISIBLE);

        refreshStickerState();
    }

    /**
     * Built once per fragment with a listener that logs failed loads and with
     * ContextRequestHandler added to its request handlers; only loadStickerPhoto uses it.
     */
    private Picasso getPicasso() {
        if (picasso == null) {
            picasso = new Picasso.Builder(getContext())
                    .listener(new Picasso.Listener() {
                        @Override
                        public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
                            e.printStackTrace();
                        }
                    })
                    .addRequestHandler(new ContextRequestHandler(getContext()))
                    .build();
        }
        return picasso;
    }

    /**
     * The container is resized to the new image bounds before its views are removed. Clearing the
     * cache hides the save action through its listener, and any old watermark view goes with
     * removeAllViews before addLogoWatermark replaces the field.
     */
    private void resetStickers() {
        updateContainerLayout();

        stickerContainer.removeAllViews();
        getStickerManager().clear();
        refreshStickerState();

        if (actionViews.actionQuestion.getVisibility() == View.VISIBLE) {
            addLogoWatermark();
        }

    }

    /**
     * Stacks the launcher icon above a 30-size text bitmap with a 5 px gap, each centred on the
     * wider of the two. For example, a 144x144 icon and 200x40 text give a 200x189 bitmap with the
     * icon at x = 28.
     */
    private void addLogoWatermark() {
        TextMark mark = new TextMark();
        mark.setFontStyle(Typeface.NORMAL);
        mark.setText(getString(R.string.app_logo_mark));
        mark.setTextSize(30);

        Bitmap nameBitmap = mark.createBitmap();

        int gap = 5;
        Bitmap iconLogo = BitmapUtils.drawableToBitmap(ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_launcher, null));
        int maxWidth = Math.max(nameBitmap.getWidth(), iconLogo.getWidth());
        Bitmap outputBitmap = Bitmap.createBitmap(maxWidth, iconLogo.getHeight() + nameBitmap.getHeight() + gap, Bitmap.Config.ARGB_8888);
        Paint maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);
        maskPaint.setDither(true);
        Canvas canvas = new Canvas(outputBitmap);
        canvas.drawARGB(0, 0, 0, 0);

        canvas.drawBitmap(iconLogo, (maxWidth - iconLogo.getWidth()) / 2, 0, maskPaint);
        canvas.drawBitmap(nameBitmap, (maxWidth - nameBitmap.getWidth()) / 2, iconLogo.getHeight() + gap, maskPaint);

        BitmapMark logoBitmap = new BitmapMark(outputBitmap);
        StickerView stickerView = createStickerView(logoBitmap);

        // custom offset of watermark
        ViewGroup.LayoutParams layoutParams = stickerView.getLayoutParams();
        float scale = stickerView.getOptions().getScale();
        // The target top-left puts the scaled bitmap 10 px from the right and bottom edges;
        // subtracting the current translation gives the move needed from the centred position.
        float x = layoutParams.width - stickerView.getInnerBitmap().getWidth() * scale - 10;
        float y = layoutParams.height - stickerView.getInnerBitmap().getHeight() * scale - 10;
        float cx = x - stickerView.getOptions().getTranslateX();
        float cy = y - stickerView.getOptions().getTranslateY();

        // The watermark cannot be edited, is half transparent, and is added only to the container,
        // never the cache, so it is not counted for save, exit or selection.
        stickerView.setAllowEdit(false);
        stickerView.setStickerAlpha(125);
        stickerView.translate(cx, cy);

        watermarkSticker = stickerView;
        stickerContainer.addView(stickerView);
    }

    /**
     * getImageBounds is read as left, top, width and height of the displayed image, which become
     * the container's margins and size.
     */
    private ViewGroup.LayoutParams updateContainerLayout() {
        int[] bounds = BitmapUtils.getImageBounds(photoView);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) stickerContainer.getLayoutParams();
        params.width = bounds[2];
        params.height = bounds[3];
        params.leftMargin = bounds[0];
        params.topMargin = bounds[1];

        stickerContainer.setLayoutParams(params);
        return params;
    }

    void unfocusAllStickers() {
        getStickerManager().unfocusAll();
    }

    /**
     * An empty cache forces the selection to null and hides the slider, whatever selectSticker
     * last set.
     */
    private void refreshStickerState() {
        boolean hasStickers = getStickerManager().size() > 0;
        if (!hasStickers) {
            selectedSticker = null;
            actionViews.alphaSlider.setVisibility(View.INVISIBLE);
        }
        updateActionVisibility(actionViews);
    }

    private WidgetCache getStickerManager() {
        if (stickerManager == null) {
            stickerManager = new WidgetCache();
            stickerManager.setListener(new WidgetCache.Listener() {
                @Override
                public void onSizeChanged(int size) {
                    actionViews.actionSave.setVisibility(size > 0 ? View.VISIBLE : View.INVISIBLE);
                }
            });
        }
        return stickerManager;
    }

    /**
     * Saving is skipped when the cache is empty, so the watermark alone is never saved. The
     * progress dialog is shown in onPreExecute and dismissed in onPostExecute, on the main thread.
     */
    private void saveImage() {
        if (getStickerManager().size() == 0) return;

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);

        AsyncTaskUtils.execute(new AsyncTask<Object, Void, File>() {

            @Override
            protected File doInBackground(Object... objects) {
                File file = null;
                if (isExternalStorageMounted()) {
                    File dir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), "WaterMark");
                    // Writes to the WaterMark folder under the public Pictures directory, creating
                    // it if needed. Without mounted storage, the folder or a written file, the
                    // result is null and no success is reported.
                    if (dir.exists() || dir.mkdirs()) {
                        if (TextUtils.isEmpty(outputFileName)) {
                            outputFileName = StringUtils.createFileName(false);
                        }

                        file = new File(dir, outputFileName);
                        if (!saveBitmapToFile(file)) {
                            file = null;
                        }
                    }
                }
                return file;
            }

            @Override
            protected void onPostExecute(File file) {
                progressDialog.dismiss();
                if (file != null) {
                    // Only a written file is registered with the gallery and reported to the host;
                    // a null result shows nothing to the user.
                    insertImageToGallery(file);
                    ToastUtils.showToast(getContext(), R.string.msg_save_to_success, Toast.LENGTH_SHORT);

                    if (getListener() != null) {
                        getListener().onPhotoSaved(file.getPath());
                    }
                }
            }

            @Override
            protected void onPreExecute() {
                progressDialog.show();
            }
        });
    }

    /**
     * 检测系统磁盘是否可用
     */
    private boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts; read-only or removed storage returns false, and saveImage
        // then writes nothing.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Text marks are copied through the TextMark copy constructor; bitmap stickers are copied from
     * the sticker's source bitmap. The copy is refitted and centred rather than placed over the
     * original, and becomes the selection.
     */
    private void copySticker() {
        if (selectedSticker != null) {
            Mark mark = getStickerManager().getProvider(selectedSticker.getTag().toString());
            // copy
            if (mark.getType() == Mark.TYPE_TEXT) {
                mark = new TextMark((TextMark) mark);
            } else {
                mark = new BitmapMark(selectedSticker.getSourceBitmap(true));
            }
            addStickerToContainer(mark, createStickerView(mark));
        }
    }

    /**
     * Hands the selected mark to the host listener for editing; the edit action only shows for
     * text marks, so the cast matches them.
     */
    private void editSticker() {
        if (selectedSticker != null) {
            String uuid = selectedSticker.getTag().toString();
            Mark mark = getStickerManager().getProvider(uuid);
            if (mark != null) {
                getListener().editTextMark((TextMark) mark, 0);
            }
        }
    }

    /**
     * The image matrix's x scale sx is displayed pixels per photo pixel. Above 1, the photo is
     * enlarged to its on-screen bounds and stickers are drawn at 1; otherwise the output keeps the
     * photo's own size and sticker bitmaps are scaled by 1/sx. A 2000-pixel-wide photo shown 1000
     * wide gives sx 0.5, so sticker bitmaps are doubled.
     */
    boolean saveBitmapToFile(File targetFile) {
        // resolve bitmap
        float[] mv = new float[9];
        photoView.getImageMatrix().getValues(mv);
        float sx = mv[0];
        boolean bitmapBigger = sx > 1;

        Bitmap photoBitmap = BitmapUtils.drawableToBitmap(photoView.getDrawable());
        float scale = 1 / sx;
        if (bitmapBigger) {
            int[] bounds = BitmapUtils.getImageBounds(photoView);
            photoBitmap = Bitmap.createScaledBitmap(photoBitmap, bounds[2], bounds[3], false);
            scale = 1;
        }

        Bitmap outputBitmap = Bitmap.createBitmap(photoBitmap.getWidth(), photoBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);
        maskPaint.setDither(true);

        Canvas canvas = new Canvas(outputBitmap);
        canvas.drawARGB(0, 0, 0, 0);

        canvas.drawBitmap(photoBitmap, 0, 0, maskPaint);
        canvas.save();

        // The watermark is appended last, so it is drawn over every sticker.
        List<StickerView> list = getStickerManager().getWidgetsInOrder();
        if (watermarkSticker != null) {
            list.add(watermarkSticker);
        }

        for (StickerView sv : list) {
            Bitmap bitmap = sv.getBitmap(); // get from sticker
            if (scale != 1) {
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale),
                        (int) (bitmap.getHeight() * scale), false);
            }
            // Each sticker view covers the whole image bounds (createStickerView), so its bitmap
            // is drawn from the origin, scaled by the same factor as the photo.
            canvas.drawBitmap(bitmap, 0, 0, maskPaint);
        }
        canvas.restore();

        try {
            FileOutputStream out = new FileOutputStream(targetFile);
            try {
                // JPEG at quality 90 keeps no transparency. The result is whether compress
                // succeeded; an IOException from opening or closing the file returns false.
                return outputBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Holds the action views looked up from the root view given in setupActionButtons; the alpha
     * slider is found through the fragment's own findView.
     */
    final class ActionViews {
        View actionEdit;
        View actionCopy;
        View actionSave;
        View actionCancel;
        View actionQuestion;
        AlphaSlider alphaSlider;

        public ActionViews(View wrappedView) {
            actionEdit = wrappedView.findViewById(R.id.action_edit);
            actionCopy = wrappedView.findViewById(R.id.action_copy);
            actionSave = wrappedView.findViewById(R.id.action_save);
            actionCancel = wrappedView.findViewById(R.id.action_cancel);
            actionQuestion = wrappedView.findViewById(R.id.action_question);
            alphaSlider = findView(R.id.v_alpha_slider);
        }
    }
}
