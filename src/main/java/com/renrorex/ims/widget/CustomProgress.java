/*
 * ProgressBar that draws the current value as white 10 sp "N%" text inside the filled part,
 * right-aligned to the end of the fill with a 10 px gap and centered vertically. When the text
 * plus gap does not fit in the filled width, no text is drawn.
 */
package com.renrorex.ims.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.renrorex.ims.R;

/**
 * 显示百分比文字的进度条
 */

public class CustomProgress extends ProgressBar {

    protected int textOffset; //文字距离进度条偏移量
    private Context context;
    private Paint textPaint;//文字画笔

    public CustomProgress(Context context) {
        this(context,null);
    }

    public CustomProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint();
    }

    private int spToPx(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,sp, context.getResources().getDisplayMetrics());
    }


    private void initPaint(){
        // Pixels between the end of the fill and the right edge of the text.
        textOffset = 10;
        //text
        textPaint = new Paint();
        // 10 sp converted to pixels with the display's scaled density, so the text follows the
        // user's font size.
        textPaint.setTextSize(spToPx(context, 10));
        textPaint.setColor(context.getResources().getColor(R.color.color_white));
        textPaint.setAntiAlias(true);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paired with restore so the translation does not leak into later drawing on this canvas.
        canvas.save();
        canvas.translate(0,getHeight()/2);//文字居中显示

        float process = getProgress() * 1.0f / getMax();
        int textWidth = (int) textPaint.measureText(getProgress() + "%");
        // Filled width in pixels. Example: width 500, no padding, progress 40 of 100 gives 200.
        float output = (getWidth() - getPaddingLeft() - getPaddingRight()) * process;
        // Half of ascent plus descent, negated, shifts the baseline so the glyphs center on the
        // translated midline.
        int textHeight = (int) -((textPaint.descent() + textPaint.ascent()) / 2);//调整y值

        // Continuing the example, text 30 px wide fits because 10 + 30 < 200 and starts at x = 200
        // - 30 - 10 = 160.
        if(textOffset + textWidth < output){
            canvas.drawText(getProgress() + "%",
                    output - textWidth - textOffset,getPaddingTop() + textHeight,textPaint);
        }
        canvas.restore();
    }
}
