package com.torlano.addtext.textonpicture.photowatermark.data;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.provider.MediaStore;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;
import com.torlano.addtext.textonpicture.photowatermark.util.BitmapUtils;

import java.io.IOException;

/**
 * Loads "thumb://<media id>/<orientation>" uris: the MediaStore image with that id, scaled down
 * to the request's size and turned by the orientation in degrees.
 */
public class ContextRequestHandler extends RequestHandler {

    private static final String SCHEME = "thumb";

    private final Context context;

    public ContextRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandleRequest(Request request) {
        return request.uri != null && SCHEME.equals(request.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        String id = request.uri.getHost();
        String path = queryPath(id);
        if (path == null) {
            throw new IOException("No image with id " + id);
        }

        Bitmap bitmap = BitmapUtils.decodeBitmap(context, path, request.targetWidth, request.targetHeight);
        if (bitmap == null) {
            throw new IOException("Can't read " + path);
        }

        int orientation = Integer.parseInt(request.uri.getLastPathSegment());
        if (orientation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }

    /**
     * The DATA path of the image with this id, or null when there is no such row.
     */
    private String queryPath(String id) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA},
                    MediaStore.Images.Media._ID + " = ?",
                    new String[]{id},
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
