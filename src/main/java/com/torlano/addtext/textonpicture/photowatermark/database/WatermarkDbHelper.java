/*
 * Opens watermark.db at version 1 and creates its two tables on first open: t_text_mark for text
 * mark styles and flags, and t_recent for usage times. The tables are linked only by their shared
 * _code column. getInstance keeps one helper in a static field, built on the application context,
 * so it holds no activity.
 */
package com.torlano.addtext.textonpicture.photowatermark.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WatermarkDbHelper extends SQLiteOpenHelper {

    private static String databaseName="watermark.db";
    private static int databaseVersion =1;
    private static WatermarkDbHelper instance;

    public WatermarkDbHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    public static WatermarkDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WatermarkDbHelper(context.getApplicationContext());
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // deletable and visible are int columns holding 1 or 0. text_size is declared as number,
        // so fractional sizes keep their fraction in storage.
        sqLiteDatabase.execSQL("create table t_text_mark(_id integer PRIMARY KEY AUTOINCREMENT, _code varchar(50), _text text, alignment int," +
                "text_size number,text_style int,text_color int,text_face_path varchar(50),deletable int,visible int)");

        sqLiteDatabase.execSQL("create table t_recent(_id integer PRIMARY KEY AUTOINCREMENT, _code varchar(50), _data varchar(50), mark_type int," +
                "use_at int)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
