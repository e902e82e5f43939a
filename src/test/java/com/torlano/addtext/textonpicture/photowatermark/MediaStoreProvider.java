package com.torlano.addtext.textonpicture.photowatermark;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

/**
 * The host's media store for the tests: one table of images (and one of thumbnails) in an
 * in-memory database, answering the queries, inserts and deletes the app sends to
 * MediaStore.Images.Media and Thumbnails. Register it with Robolectric.setupContentProvider under
 * the authority "media".
 */
public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives a database held only in memory, so each registration of the provider
        // starts with empty tables.
        db = SQLiteDatabase.create(null);
        db.execSQL("create table images(_id integer primary key autoincrement, _data text,"
                + " orientation int default 0, datetaken int default 0, mime_type text)");
        db.execSQL("create table thumbnails(_id integer primary key autoincrement, image_id int)");
        return true;
    }

    private String table(Uri uri) {
        // Any uri whose path contains "/thumbnails" goes to thumbnails; every other path,
        // including Images.Media, goes to images.
        return uri.getPath().contains("/thumbnails") ? "thumbnails" : "images";
    }

    /** Adds an image row for a file, newest first by the given time. */
    public static Uri addImage(android.content.Context context, String path, int orientation, long takenAt) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("orientation", orientation);
        values.put("datetaken", takenAt);
        // Goes through the resolver with the external images uri, so it reaches this provider only
        // once it is registered under "media".
        return context.getContentResolver().insert(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // groupBy and having are always null; selection, arguments and sort order come from the
        // caller unchanged.
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * The platform asks the media store to scan a camera output file (arg) and puts the answer in
     * the camera intent's place of EXTRA_OUTPUT: answer the file itself.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        out.putParcelable(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
        return out;
    }

    @Override
    public String getType(Uri uri) {
        // Every uri is reported as JPEG, whatever it points at.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the uri; SQLiteDatabase.insert returns -1 on failure,
        // which then appears as the id.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns the number of rows removed; files on disk are left alone.
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }
}
