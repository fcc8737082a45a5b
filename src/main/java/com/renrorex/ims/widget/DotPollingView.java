/*
 * A Runnable that re-posts itself advances the lit index every 300 ms. onDraw paints that dot in
 * the strong colour and the others in the pale one. A lit value of -1 means no dot is lit.
 */
package com.renrorex.ims.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots, one of them lit in turn while polling runs ("working…"). */
public class DotPollingView extends View {
    private static final int DOTS = 3;
    private static final long STEP_MS = 300;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lit = -1;
    private boolean polling;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // From -1 the first step lights dot 0, then 1, 2, 0 and so on.
            lit = (lit + 1) % DOTS;
            invalidate();
            postDelayed(this, STEP_MS);
        }
    };

    public DotPollingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startPolling() {
        if (!polling) {
            polling = true;
            post(step);
        }
    }

    public void stopPolling() {
        polling = false;
        removeCallbacks(step);
        lit = -1;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unlike stopPolling, this leaves lit at its current value.
        removeCallbacks(step);
        polling = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) DOTS;
        // Example: a 90 x 20 px view gives 30 px cells and a 5 px radius.
        float r = Math.min(cell, getHeight()) / 4;
        for (int i = 0; i < DOTS; i++) {
            paint.setColor(i == lit ? 0xFF3F7CFF : 0xFFC8D6F5);
            canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, r, paint);
        }
    }
}
