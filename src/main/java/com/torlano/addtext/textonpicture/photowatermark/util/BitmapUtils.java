/*
 * Loads and measures bitmaps for display: decodeBitmap reads an image twice through open, once for
 * its size and once scaled down by a power of two, drawableToBitmap turns any drawable into a
 * bitmap, and getImageBounds reports where an ImageView's matrix puts its picture. Read failures
 * come back as null rather than exceptions.
 */
package com.torlano.addtext.textonpicture.photowatermark.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * A uri with a scheme (file://, content://) is opened through the ContentResolver, anything
     * else as a file path.
     */
    private static InputStream open(Context context, String uri) throws IOException {
        Uri parsed = Uri.parse(uri);
        // A bare path such as /sdcard/a.jpg has no scheme and falls through to FileInputStream.
        if (parsed.getScheme() != null) {
            return context.getContentResolver().openInputStream(parsed);
        }
        return new FileInputStream(uri);
    }

    /**
     * Decodes with the largest power-of-two inSampleSize that still leaves the image big enough
     * to fill a width x height box when fitted into it, e.g. 4000x3000 into 1080x1920 gives 2
     * (2000x1500). A width or height <= 0 puts no limit on that side. Returns null when the image
     * can't be read.
     */
    public static Bitmap decodeBitmap(Context context, String uri, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only pass: no pixels are allocated, only outWidth and outHeight are filled
            // in.
            options.inJustDecodeBounds = true;
            InputStream in = open(context, uri);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            // When the header can't be parsed the sizes are left at -1, so a non-image file ends
            // here as null.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }

            // The image may shrink by up to the larger of its side-to-box ratios.
            double limit = 1;
            if (width > 0) {
                limit = Math.max(limit, (double) options.outWidth / width);
            }
            if (height > 0) {
                limit = Math.max(limit, (double) options.outHeight / height);
            }
            int sampleSize = 1;
            // Doubles while the next step stays within the limit: for 4000x3000 into 1080x1920 the
            // limit is max(3.70, 1.56) = 3.70, so 2 is kept and 4 is refused.
            while (sampleSize * 2 <= limit) {
                sampleSize *= 2;
            }

            // A fresh Options object turns inJustDecodeBounds back off so this pass returns
            // pixels; the stream is reopened because the first pass consumed it.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            in = open(context, uri);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A BitmapDrawable gives its own bitmap; any other drawable is drawn into a new bitmap of its
     * intrinsic size (at least 1x1).
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is returned, not a copy, so changing or recycling it
            // changes the drawable too.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without a size, such as a ColorDrawable, report -1, which becomes 1 here.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns {left, top, width, height} of the image as the view's image matrix shows it; all
     * zeros when the view has no drawable.
     */
    public static int[] getImageBounds(ImageView imageView) {
        int[] bounds = new int[4];
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return bounds;
        }
        float[] values = new float[9];
        imageView.getImageMatrix().getValues(values);
        // Translation is truncated by the int cast while sizes are rounded: a 200x150 drawable at
        // scale 2.5 and offset 10.7 gives left 10, width 500, height 375.
        bounds[0] = (int) values[Matrix.MTRANS_X];
        bounds[1] = (int) values[Matrix.MTRANS_Y];
        bounds[2] = Math.round(drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X]);
        bounds[3] = Math.round(drawable.getIntrinsicHeight() * values[Matrix.MSCALE_Y]);
        return bounds;
    }
}
