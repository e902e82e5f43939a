/*
 * Checks the size of the bitmap that TextMark.createBitmap draws, for align values 0, 1 and 2. The
 * expected size comes from a TextPaint set up like the mark: bold default typeface at size 40. It
 * also checks the width cap for an over-long line.
 */
package com.torlano.addtext.textonpicture.photowatermark.provider;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TextMarkTest {

    /** Every alignment: width is the widest line + 20 (at most 900), height the lines' height + 20. */
    @Test
    public void bitmapSizeForEachAlignment() {
        TextPaint paint = new TextPaint();
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setTextSize(40);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // ascent is negative, so descent - ascent is the full height of one line.
        int lineHeight = metrics.descent - metrics.ascent;
        String text = "short\nthe longest line";

        for (int align = 0; align <= 2; align++) {
            Bitmap bitmap = mark(text, align).createBitmap();
            // The expected width is truncated to int, which the mark's width must match exactly.
            // "short" is narrower than the other line, so only the longest line counts.
            assertEquals((int) (paint.measureText("the longest line") + 20), bitmap.getWidth());
            assertEquals(2 * lineHeight + 20, bitmap.getHeight());

            // At size 40 these 200 characters are far wider than 900 px, so the width is capped at
            // 900 and the text wraps onto at least two lines, hence the >= check on height.
            Bitmap wide = mark("wide text ".repeat(20), align).createBitmap();
            assertEquals(900, wide.getWidth());
            assertTrue(wide.getHeight() >= 2 * lineHeight + 20);
        }
    }

    private static TextMark mark(String text, int align) {
        TextMark mark = new TextMark();
        mark.setText(text);
        mark.setAlign(align);
        mark.setTextSize(40);
        mark.setFontStyle(Typeface.BOLD);
        return mark;
    }
}
