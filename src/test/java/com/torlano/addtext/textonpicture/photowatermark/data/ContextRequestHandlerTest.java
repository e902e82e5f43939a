package com.torlano.addtext.textonpicture.photowatermark.data;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;

import com.squareup.picasso.Request;
import com.torlano.addtext.textonpicture.photowatermark.MediaStoreProvider;
import com.torlano.addtext.textonpicture.photowatermark.TestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ContextRequestHandlerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        // The fake media store has to be in place for the handler to look the id up.
        TestSupport.mediaStore();
    }

    /** For album covers and photo thumbnails, thumb://id/orientation gives the image scaled and turned; an unknown id fails. */
    @Test
    public void loadsMediaStoreImageScaledAndTurned() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // 400x200, red left half and blue right half.
        Bitmap image = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(image);
        canvas.clipRect(0, 0, 200, 200);
        canvas.drawColor(Color.RED);
        File file = tmp.newFile("half.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        long id = ContentUris.parseId(MediaStoreProvider.addImage(context, file.getPath(), 90, 0));
        ContextRequestHandler handler = new ContextRequestHandler(context);
        // A plain file URI is not this handler's scheme, even for the same image.
        assertFalse(handler.canHandleRequest(new Request.Builder(Uri.fromFile(file)).build()));

        // resize(100, 100) asks for about a quarter of the 400×200 source.
        Request request = new Request.Builder(Uri.parse("thumb://" + id + "/90")).resize(100, 100).build();
        assertTrue(handler.canHandleRequest(request));
        Bitmap bitmap = handler.load(request, 0).getBitmap();
        // Decoded at a quarter (100x50), then turned a quarter clockwise: the red left goes on top.
        assertEquals(50, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());
        // Loose thresholds allow for JPEG colour loss; one pixel near the top and one near the
        // bottom tell the halves apart.
        assertTrue(Color.red(bitmap.getPixel(25, 10)) > 200 && Color.blue(bitmap.getPixel(25, 10)) < 60);
        assertTrue(Color.blue(bitmap.getPixel(25, 90)) > 200 && Color.red(bitmap.getPixel(25, 90)) < 60);

        try {
            // id + 1 was never inserted, so no media-store row matches.
            handler.load(new Request.Builder(Uri.parse("thumb://" + (id + 1) + "/0")).build(), 0);
            fail("an unknown id must fail");
        } catch (IOException expected) {
            // Picasso shows the error drawable.
        }
    }
}
