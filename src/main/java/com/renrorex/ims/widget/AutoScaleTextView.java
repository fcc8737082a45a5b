package com.renrorex.ims.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** One-line text that shrinks its text size until the text fits its width. */
public class AutoScaleTextView extends AppCompatTextView {
    private float maxSize;

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxSize = getTextSize();
        setMaxLines(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && width > 0) {
            TextPaint paint = new TextPaint(getPaint());
            float size = maxSize;
            paint.setTextSize(size);
            String text = getText().toString();
            while (size > 8 && paint.measureText(text) > width) {
                size -= 1;
                paint.setTextSize(size);
            }
            if (size != getTextSize()) {
                super.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
