/*
 * Draws an image span centred vertically on its line and, when measured, rewrites the line's font
 * metrics so the line is sized around the drawable rather than the text.
 */
package com.renrorex.ims.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint
    ) {
        Drawable drawable = getDrawable();
        canvas.save();
        // Centre the drawable vertically within the line
        int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = (rect.bottom - rect.top) / 2;

            // Example: font top -20 and bottom 6 with a drawable 40 high give fontHeight 26,
            // drHeight 20 and centerY 6, so top and ascent become -26 while bottom and descent
            // become 14.
            int centerY = fontHeight / 4;
            int descent = drHeight - centerY;
            fm.top = -drHeight - centerY;
            fm.ascent = -drHeight - centerY;
            fm.bottom = descent;
            fm.descent = descent;
        }
        // The reported width is bounds.right, which equals the drawable width when its left bound
        // is 0.
        return rect.right;
    }
}
