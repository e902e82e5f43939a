/*
 * End-to-end Robolectric flows across the main screen, album picker and editor. Each test resets
 * the app and registers the test media store, then seeds real JPEG files under a temp folder and
 * lists them as media rows through photo; views are reached by fragment tag with list and row,
 * camera requests are answered by answerCamera, and shows checks output pixels by colour. The
 * asserts pin the request codes, intent extras and file locations the app uses between screens.
 */
package com.torlano.addtext.textonpicture.photowatermark.component;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlano.addtext.textonpicture.photowatermark.MediaStoreProvider;
import com.torlano.addtext.textonpicture.photowatermark.R;
import com.torlano.addtext.textonpicture.photowatermark.TestSupport;
import com.torlano.addtext.textonpicture.photowatermark.widget.StickerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumFlowTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Incremented per photo, so each later photo gets a larger datetaken than the one before.
     */
    private long takenAt;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        // Registered before any activity starts, so the first album query already reaches it.
        TestSupport.mediaStore();
    }

    /** Storage permission asked, albums listed with name, count and cover, a photo opens the editor. */
    @Test
    public void pickPhotoFromAlbumOpensEditor() throws Exception {
        File photo = photo("DCIM", "a.jpg", Color.RED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_gallery).performClick();
        TestSupport.idle();

        // No permission was granted beforehand, so the gallery click ends in a request; code 9 and
        // READ_EXTERNAL_STORAGE are what the app must send.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(9, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Granting in the shadow application and then delivering the result by hand mimics the
        // user accepting the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(9, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        View album = row(list(activity, "AlbumFragment"), 0);
        // The album is named after its folder, and its count is the single seeded photo.
        assertEquals("DCIM", ((TextView) album.findViewById(R.id.title)).getText().toString());
        assertEquals("1", ((TextView) album.findViewById(R.id.subtitle)).getText().toString());
        ImageView cover = album.findViewById(R.id.thumbnail);
        // The cover loads asynchronously, so the test waits for a red bitmap, not just any
        // drawable.
        TestSupport.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable
                && shows(((BitmapDrawable) cover.getDrawable()).getBitmap(), Color.RED));

        album.performClick();
        row(list(activity, "AlbumPhotosFragment"), 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        // The editor gets the photo as a file uri string in the "data" extra.
        assertEquals("file://" + photo.getPath(), next.getStringExtra("data"));
    }

    /** The camera is asked for a photo into a file; its result opens the editor with that file. */
    @Test
    public void cameraPhotoOpensEditor() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No permission is granted in this test; the capture request must still go out, with code
        // 4.
        activity.findViewById(R.id.btn_capture).performClick();
        Uri output = answerCamera(activity, 4, Color.BLUE);
        // The output is a file: uri, which the app later passes on unchanged as "data".
        assertEquals("file", output.getScheme());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(output.toString(), next.getStringExtra("data"));
    }

    /** In the WaterMark album, manage, select two photos, confirm: gone from media store, disk and grid. */
    @Test
    public void deleteFromWaterMarkAlbum() throws Exception {
        File[] files = new File[3];
        for (int i = 0; i < 3; i++) {
            files[i] = photo("WaterMark", i + ".jpg", Color.GREEN);
        }
        // Granted before launch, so the gallery opens without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_gallery).performClick();
        row(list(activity, "AlbumFragment"), 0).performClick();
        RecyclerView grid = list(activity, "AlbumPhotosFragment");
        Toolbar toolbar = activity.getSupportFragmentManager().findFragmentByTag("AlbumPhotosFragment")
                .getView().findViewById(R.id.toolbar);
        // Manage must be visible in this album; its action view holds both the manage and ok
        // buttons.
        MenuItem manage = toolbar.getMenu().findItem(R.id.action_manage);
        assertTrue(manage.isVisible());
        View actions = manage.getActionView();
        actions.findViewById(R.id.btn_manage).performClick();
        // In manage mode a click selects rather than opens; rows 0 and 2 are the outer two of
        // three, so files[1] stays whichever way the grid sorts.
        row(grid, 0).performClick();
        row(grid, 2).performClick();
        // Ok asks for confirmation in an AlertDialog, and its positive button starts the deletion.
        actions.findViewById(R.id.btn_ok).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Polled until only one row is left, then the media store and disk are checked.
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 1);
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data"}, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(files[1].getPath(), cursor.getString(0));
        cursor.close();
        // The app removes the files itself, since the provider's delete never touches disk.
        assertTrue(files[1].exists() && !files[0].exists() && !files[2].exists());
    }

    /** A photo from the albums (request 2) and one from the camera (code 3) become stickers. */
    @Test
    public void photosBecomeStickers() throws Exception {
        photo("DCIM", "a.jpg", Color.RED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Granted up front so the editor's album picker can list DCIM without a request.
        EditActivity activity = TestSupport.openEditor();
        ViewGroup stickers = activity.findViewById(R.id.sticker_container);
        // Counted first because the editor may already hold stickers, such as the logo watermark.
        int before = stickers.getChildCount();

        activity.findViewById(R.id.btn_add_photo).performClick();
        // Inside the editor the album list sits under the tag "sub#AlbumFragment", while the photo
        // grid keeps "AlbumPhotosFragment".
        row(list(activity, "sub#AlbumFragment"), 0).performClick();
        row(list(activity, "AlbumPhotosFragment"), 0).performClick();
        TestSupport.waitFor(() -> stickers.getChildCount() == before + 1);
        // The new sticker, at index before, must carry the red album photo.
        assertTrue(shows(((StickerView) stickers.getChildAt(before)).getInnerBitmap(), Color.RED));

        activity.findViewById(R.id.btn_capture_photo).performClick();
        // The editor's camera request uses code 3, unlike the main screen's 4.
        answerCamera(activity, 3, Color.GREEN);
        TestSupport.waitFor(() -> stickers.getChildCount() == before + 2);
        assertTrue(shows(((StickerView) stickers.getChildAt(before + 1)).getInnerBitmap(), Color.GREEN));
    }

    /** Save writes a JPEG to Pictures/WaterMark, lists it, toasts; the preview shows and shares it. */
    @Test
    public void saveShowsAndSharesPhoto() throws Exception {
        // Save needs mounted external storage, so Robolectric's storage state is set explicitly.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EditActivity activity = TestSupport.openEditor();
        ViewGroup stickers = activity.findViewById(R.id.sticker_container);
        int before = stickers.getChildCount();
        activity.findViewById(R.id.btn_capture_photo).performClick();
        answerCamera(activity, 3, Color.GREEN);
        TestSupport.waitFor(() -> stickers.getChildCount() == before + 1);

        // A file in the folder's place: nothing is written, so no success is shown.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "WaterMark");
        folder.getParentFile().mkdirs();
        // createNewFile must succeed, which shows no WaterMark folder existed before this test.
        assertTrue(folder.createNewFile());
        activity.findViewById(R.id.action_save).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog closing marks the end of the failed save.
        TestSupport.waitFor(() -> !progress.isShowing());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
        // Removing the file lets the second save create the folder.
        assertTrue(folder.delete());

        activity.findViewById(R.id.action_save).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewPhotoActivity.class.getName(), preview.getComponent().getClassName());
        // The "data" extra of the preview intent is a plain path, not a uri.
        File saved = new File(preview.getStringExtra("data"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "WaterMark"), saved.getParentFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        byte[] jpeg = Files.readAllBytes(saved.toPath());
        Bitmap output = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        // Blue comes from the base photo and green from the camera sticker, so both layers were
        // composed into the output.
        assertTrue(shows(output, Color.BLUE) && shows(output, Color.GREEN));
        // outMimeType checks that the bytes really are JPEG, whatever the file name.
        assertEquals("image/jpeg", options.outMimeType);
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, "_data = ?", new String[]{saved.getPath()}, null);
        // The saved file is listed in the media store under its exact path.
        assertEquals(1, cursor.getCount());
        cursor.close();
        assertEquals(activity.getString(R.string.msg_save_to_success), ShadowToast.getTextOfLatestToast());

        // The preview is built from the very intent the editor started.
        PreviewPhotoActivity shown = Robolectric.buildActivity(PreviewPhotoActivity.class, preview).setup().get();
        ImageView photo = shown.findViewById(R.id.photo);
        TestSupport.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
                && shows(((BitmapDrawable) photo.getDrawable()).getBitmap(), Color.GREEN));
        // Share is triggered by calling the fragment's menu handler directly with a RoboMenuItem.
        shown.getSupportFragmentManager().findFragmentByTag("PreviewFragment")
                .onOptionsItemSelected(new RoboMenuItem(R.id.action_share2));
        Intent chooser = shadowOf(shown).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND whose stream must resolve to the saved file.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Canonical files are compared because the shared uri's path may reach the file by a
        // different route than the saved path.
        assertEquals(saved.getCanonicalFile(), new File(stream.getPath()).getCanonicalFile());
    }

    /** Answers the camera request with a photo of the colour written to its output; returns the output. */
    private static Uri answerCamera(Activity activity, int requestCode, int color) throws Exception {
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        // Both the action and the request code are checked before answering, so a wrong camera
        // call fails here.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(requestCode, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written where the app asked, as a camera app would.
        TestSupport.writeImage(new File(output.getPath()), 120, 90, color);
        // Clearing started activities makes the next getNextStartedActivity return what the result
        // triggers, not the camera intent.
        shadowOf(activity).clearNextStartedActivities();
        // Result data is null, so the app must read the photo from the output uri it supplied.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        return output;
    }

    /** Writes a photo into a folder and lists it in the media store, each newer than the last. */
    private File photo(String folder, String name, int color) throws Exception {
        // Files go under the temp folder, e.g. tmp/DCIM/a.jpg, and the folder name is what the
        // album list shows.
        File file = TestSupport.writeImage(new File(new File(tmp.getRoot(), folder), name), 200, 150, color);
        MediaStoreProvider.addImage(RuntimeEnvironment.getApplication(), file.getPath(), 0, ++takenAt);
        return file;
    }

    private static RecyclerView list(FragmentActivity activity, String tag) throws Exception {
        // Idles first so pending fragment transactions commit and findFragmentByTag can see the
        // fragment.
        TestSupport.idle();
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag(tag)
                .getView().findViewById(R.id.list);
        // Waits for at least one row; an empty list times out after 10 s.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        TestSupport.idle();
        // findViewHolderForAdapterPosition is null for rows not laid out, so the idle before it is
        // needed.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Whether some pixel (one in 4x4), JPEG noise rounded off, is of the pure colour. */
    private static boolean shows(Bitmap bitmap, int colour) {
        for (int y = 0; y < bitmap.getHeight(); y += 4) {
            for (int x = 0; x < bitmap.getWidth(); x += 4) {
                // Every fourth pixel in each direction: 1900 samples on a 200x150 image.
                int pixel = bitmap.getPixel(x, y);
                // Each channel is rounded to 0 or 255 at 128, e.g. JPEG red (250, 4, 9) becomes
                // pure red; Color.rgb is opaque, matching the opaque colour constants.
                if (Color.rgb(Color.red(pixel) > 128 ? 255 : 0, Color.green(pixel) > 128 ? 255 : 0,
                        Color.blue(pixel) > 128 ? 255 : 0) == colour) {
                    return true;
                }
            }
        }
        return false;
    }
}
