/*
 * Reads and writes text marks and a usage history in the t_text_mark and t_recent tables. Rows in
 * both tables are matched by _code, the mark id, not by the autoincrement _id. The save methods
 * update the row when that code exists and insert otherwise, and deleteMark removes the code from
 * both tables. Load methods catch SQLException and return the rows read before it, possibly none,
 * while writes let the exception propagate.
 */
package com.torlano.addtext.textonpicture.photowatermark.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteOpenHelper;

import com.torlano.addtext.textonpicture.photowatermark.provider.BitmapMark;
import com.torlano.addtext.textonpicture.photowatermark.provider.Mark;
import com.torlano.addtext.textonpicture.photowatermark.provider.TextMark;

import java.util.ArrayList;
import java.util.List;

public class WatermarkDao {

    private SQLiteOpenHelper openHelper;

    public WatermarkDao(SQLiteOpenHelper helper) {
        this.openHelper = helper;
    }

    /**
     * Counts the rows with this code and returns true when there is at least one. The cursor is
     * closed in finally even if the query throws.
     */
    private boolean hasTextMark(String id) {
        boolean exists=false;
        Cursor cursor=null;
        try {
            cursor=getHelper().getReadableDatabase().rawQuery("select count(1) from t_text_mark where _code=?",new String[]{id});
            if (cursor.moveToNext()) {
                exists=cursor.getInt(0)>0;
            }
        }finally {
            if (cursor!=null) cursor.close();
        }
        return exists;
    }

    private boolean hasRecent(String id) {
        boolean exists=false;
        Cursor cursor=null;
        try {
            cursor=getHelper().getReadableDatabase().rawQuery("select count(1) from t_recent where _code=?",new String[]{id});
            if (cursor.moveToNext()) {
                exists=cursor.getInt(0)>0;
            }
        }finally {
            if (cursor!=null) cursor.close();
        }
        return exists;
    }

    /**
     * The two booleans are stored as 1 and 0, which is what the visible = 1 filter and the
     * deletable != 0 read expect.
     */
    private ContentValues toMarkValues(TextMark mark) {
        ContentValues values=new ContentValues();
        values.put("_code",mark.getId());
        values.put("_text",mark.getText());
        values.put("alignment",mark.getAlign());
        values.put("text_color",mark.getColor());
        values.put("text_size",mark.getTextSize());
        values.put("text_style",mark.getFontStyle());
        values.put("text_face_path",mark.getFontPath());
        values.put("deletable",mark.isEnabled());
        values.put("visible",mark.isVisible());

        return values;
    }

    private SQLiteOpenHelper getHelper() {
        return this.openHelper;
    }

    public List<TextMark> loadTextMarks() {
        Cursor cursor=null;
        List<TextMark> list=new ArrayList<>();

        try {
            // Returns only visible marks, ordered by _id descending, so the most recently inserted
            // mark comes first. The visible flag is not read back into the mark.
            cursor=getHelper().getReadableDatabase().rawQuery("select * from t_text_mark where visible =1  order by _id desc",null);
            while (cursor.moveToNext()) {
                String id=cursor.getString(cursor.getColumnIndex("_code"));
                String text=cursor.getString(cursor.getColumnIndex("_text"));
                int align=cursor.getInt(cursor.getColumnIndex("alignment"));
                int color=cursor.getInt(cursor.getColumnIndex("text_color"));
                // text_size is read as a float and truncated, so a stored 14.7 loads as 14.
                int textSize=(int)cursor.getFloat(cursor.getColumnIndex("text_size"));
                int style=cursor.getInt(cursor.getColumnIndex("text_style"));
                String fontPath=cursor.getString(cursor.getColumnIndex("text_face_path"));
                boolean enabled=cursor.getInt(cursor.getColumnIndex("deletable"))!=0;

                TextMark mark=new TextMark();
                mark.setUuid(id);
                mark.setText(text);
                mark.setAlign(align);
                mark.setColor(color);
                mark.setTextSize(textSize);
                mark.setFontStyle(style);
                mark.setFontPath(fontPath);
                mark.setEnabled(enabled);

                list.add(mark);
            }
        }catch (SQLException e) {
            e.printStackTrace();
        }finally {
            if (cursor!=null)
                cursor.close();
        }
        return list;
    }

    public void saveTextMark(TextMark mark) {
        // An existing code updates every column in place, keeping its _id and thus its position in
        // loadTextMarks; otherwise a new row is inserted.
        boolean exists= hasTextMark(mark.getId());
        ContentValues values= toMarkValues(mark);
        if (exists)
            getHelper().getWritableDatabase().update("t_text_mark",values,"_code=?",new String[]{mark.getId()});
        else
            getHelper().getWritableDatabase().insert("t_text_mark",null,values);
    }

    public void deleteMark(Mark mark) {
        getHelper().getWritableDatabase().delete("t_text_mark","_code=?",new String[]{mark.getId()});
        getHelper().getWritableDatabase().delete("t_recent","_code=?",new String[]{mark.getId()});
    }

    /**
     * Inserts every mark as a new row, without the per-code check that saveTextMark makes.
     */
    public void saveTextMarks(List<TextMark> marks) {
        for (TextMark mark:marks) {
            ContentValues values= toMarkValues(mark);

            getHelper().getWritableDatabase().insert("t_text_mark",null,values);
        }
    }

    public List<String> loadRecentTexts() {
        Cursor cursor=null;
        List<String> list=new ArrayList<>();

        try {
            // Joins history rows to their text by code and keeps mark_type 0 rows whose visible
            // value is not 1; a NULL visible also drops out. Returns up to 50 texts, most recently
            // used first.
            cursor=getHelper().getReadableDatabase().rawQuery("select a._text,b.use_at from t_text_mark a inner join t_recent b on a._code= b._code " +
                    "where mark_type=0 and visible<> 1 order by b.use_at desc limit 50 offset 0 ",null);
            while (cursor.moveToNext()) {
                String text=cursor.getString(cursor.getColumnIndex("_text"));
                list.add(text);
            }
        }catch (SQLException e) {
            e.printStackTrace();
        }finally {
            if (cursor!=null)
                cursor.close();
        }
        return list;
    }

    public boolean saveRecent(Mark mark) {
        // Stamps the current time in milliseconds, so the latest use puts the mark first in the
        // recent lists. _data holds the bitmap name only for TYPE_BITMAP marks and is null
        // otherwise. Returns whether the code was already in the history.
        boolean exists= hasRecent(mark.getId());
        ContentValues values=new ContentValues();
        values.put("_code",mark.getId());
        values.put("mark_type",mark.getType());
        values.put("_data",mark.getType()==Mark.TYPE_BITMAP?((BitmapMark)mark).getName():null);
        values.put("use_at",System.currentTimeMillis());
        if (exists) {
            getHelper().getWritableDatabase().update("t_recent",values,"_code=?",new String[]{mark.getId()});
        } else {
            getHelper().getWritableDatabase().insert("t_recent",null,values);
        }
        return exists;
    }

    private void handleLastUsed(long lastUsedAt,int markType) {

    }

    public List<String> loadRecentPhotos() {
        Cursor cursor=null;
        List<String> list=new ArrayList<>();
        long lastUseAt=0;
        try {
            // Returns the _data of up to 30 mark_type 1 rows, newest first. Because the rows come
            // in descending use_at order, lastUseAt ends as the oldest time in the page, and it
            // stays 0 when no row matches.
            cursor=getHelper().getReadableDatabase().rawQuery("select * from t_recent where mark_type=1 " +
                    "order by use_at desc limit 30 offset 0 ",null);
            while (cursor.moveToNext()) {
                lastUseAt=cursor.getLong(cursor.getColumnIndex("use_at"));
                String data=cursor.getString(cursor.getColumnIndex("_data"));
                list.add(data);
            }
        }catch (SQLException e) {
            e.printStackTrace();
        }finally {
            if (cursor!=null)
                cursor.close();
        }

        if (lastUseAt>0)
            handleLastUsed(lastUseAt,Mark.TYPE_BITMAP);

        return list;
    }
}
