/*
 * Decides whether the device fonts can show a string by drawing it in black, centred, on a 200 by
 * 80 ARGB_8888 bitmap and checking whether any pixel changed. An untouched copy of the bitmap,
 * taken before drawing, is the reference for that check.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

class GlyphSupportChecker
{
    // Draws the text on a blank bitmap; returns true if anything was drawn
    @SuppressLint("NewApi") public static boolean canRenderText(Context context, String text)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        final int width = 200;
        final int height = 80;
        final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        Bitmap bmpDefault = Bitmap.createBitmap(width, height, bitmapConfig);
        // The copy is made before any drawing, so it stays fully transparent and is the reference
        // for the comparison.
        Bitmap blankBitmap = bmpDefault.copy(bitmapConfig, false);

        Canvas defaultCanvas = new Canvas(bmpDefault);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.rgb(0, 0, 0));
        // The size is 14 scaled by screen density: density 2.0 gives 28 pixels, and the cast drops
        // any fraction.
        textPaint.setTextSize((int) (14 * scale));
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        // Both operands are ints, so the division truncates before the float conversion: a bounds
        // width of 51 gives (200 - 51) / 2 = 74.
        float x = (bmpDefault.getWidth() - bounds.width()) / 2;
        // y is the baseline, so adding the bounds height moves the text down to sit near the
        // vertical centre.
        float y = (bmpDefault.getHeight() + bounds.height()) / 2;
        defaultCanvas.drawText(text, x, y, textPaint);

        // sameAs compares configuration, size and pixels, so any drawn pixel makes the bitmaps
        // differ.
        boolean result = !blankBitmap.sameAs(bmpDefault);

        blankBitmap.recycle();
        bmpDefault.recycle();

        return result;
    }
}
