/*
 * Static helpers the Robolectric tests share. Tests call resetApp and often mediaStore in setUp,
 * build image files with writeImage, and use waitFor or idle to let real background threads and
 * queued main-thread work finish; openEditor combines these to bring the editor up on a fresh
 * photo and records its controller in editor for later lifecycle steps.
 */
package com.torlano.addtext.textonpicture.photowatermark;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.torlano.addtext.textonpicture.photowatermark.ads.AdManager;
import com.torlano.addtext.textonpicture.photowatermark.component.EditActivity;
import com.torlano.addtext.textonpicture.photowatermark.config.ConfigLoader;
import com.torlano.addtext.textonpicture.photowatermark.database.WatermarkDbHelper;
import com.torlano.addtext.textonpicture.photowatermark.preference.impl.PreferenceStore;
import com.torlano.addtext.textonpicture.photowatermark.provider.EmojiGroup;
import com.torlano.addtext.textonpicture.photowatermark.provider.StickerGroup;
import com.torlano.addtext.textonpicture.photowatermark.util.ToastUtils;
import com.torlano.addtext.textonpicture.photowatermark.widget.StickerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: a fresh app per test, the host's media store, image files, and waiting
 * for the app's background work.
 */
public final class TestSupport {

    /** The controller of the editor that openEditor opened last. */
    public static ActivityController<EditActivity> editor;

    private TestSupport() {
    }

    /**
     * Robolectric makes a new application for every test, while the app's singletons and caches
     * live as long as the JVM: clear them so each test starts like a fresh process.
     */
    public static void resetApp() throws Exception {
        // Each name must match a static field exactly; renaming one in the app makes
        // getDeclaredField throw and fails every test in setUp.
        clear(AdManager.class, "instance");
        clear(ConfigLoader.class, "instance");
        clear(WatermarkDbHelper.class, "instance");
        clear(PreferenceStore.class, "instance");
        clear(EmojiGroup.class, "cache");
        clear(StickerGroup.class, "cache");
        clear(ToastUtils.class, "toast");
        clear(ToastUtils.class, "gravityToast");
        clear(Picasso.class, "singleton");
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null receiver sets the static field, so lazily built singletons such as
        // PreferenceStore's are created again on next use.
        field.set(null, null);
    }

    /** Registers the host's media store (authority "media") for this test. */
    public static MediaStoreProvider mediaStore() {
        // Returns the provider instance Robolectric created, after its onCreate has run.
        return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Writes a solid-colour JPEG of the given size. */
    public static File writeImage(File file, int width, int height, int color) throws IOException {
        // Missing parent folders are created, so nested album folders under a temp root work.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    public static File writeImage(File file) throws IOException {
        // Default photo: 200x150 and blue, the colour the editor tests later look for in saved
        // output.
        return writeImage(file, 200, 150, Color.BLUE);
    }

    /**
     * Runs the main looper, letting time pass, until the condition holds: the app's AsyncTasks
     * work on real threads and Picasso delivers its results in batches. Fails after 10 s.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, while each round also advances the looper's clock by
        // 100 ms; a condition already true returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The real sleep gives worker threads time to post their results before the looper
            // runs them.
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Opens the editor as the app does, with a photo file's uri in "data", once the photo is
     * shown (with the logo watermark on it while the user has not rated). The window has focus,
     * so the sliders have laid out their tracks.
     */
    public static EditActivity openEditor() throws Exception {
        // Always the same file in the app's files dir, rewritten on each call.
        File photo = writeImage(new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg"));
        Intent intent = new Intent().putExtra("data", Uri.fromFile(photo).toString());
        editor = Robolectric.buildActivity(EditActivity.class, intent);
        // Focus is delivered after setup, as a real window would receive it.
        EditActivity activity = editor.setup().windowFocusChanged(true).get();
        ImageView photoView = activity.findViewById(R.id.photo);
        // Polled because the photo arrives asynchronously; the following idle then lets any posted
        // follow-up work run.
        waitFor(() -> photoView.getDrawable() != null);
        idle();
        return activity;
    }

    public static void send(View v, int action, float x, float y) {
        // Down and event times are both 0, so a move follows its down with no elapsed time.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Down, move and up on the sticker, drawing it first as the screen would. */
    public static void touch(StickerView v, float x0, float y0, float x1, float y1) {
        draw(v);
        send(v, MotionEvent.ACTION_DOWN, x0, y0);
        send(v, MotionEvent.ACTION_MOVE, x1, y1);
        send(v, MotionEvent.ACTION_UP, x1, y1);
        draw(v);
    }

    public static void draw(StickerView v) {
        // Views without an inner bitmap are skipped; the others draw onto a throwaway canvas of
        // their own size.
        if (v.getInnerBitmap() != null) {
            v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** Lets pending main-thread work and short delays run. */
    public static void idle() {
        // Advances simulated time by 300 ms, running every task due in that window, including
        // postDelayed ones.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
