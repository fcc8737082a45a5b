/*
 * A posted Runnable shifts the dots down by a quarter of the spacing every 120 ms and re-posts
 * itself until stopAnimate removes it. onDraw draws the dots from the offset down to the bottom
 * edge.
 */
package com.renrorex.ims.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Vertical dotted line whose dots run downwards while animated (a link between two list rows). */
public class DotPollingVerView extends View {
    private static final long STEP_MS = 120;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float spacing;
    private float offset;
    private boolean running;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // The offset wraps within one spacing: at density 2 the spacing is 16 px, and the
            // offset goes 0, 4, 8, 12, then back to 0.
            offset = (offset + spacing / 4) % spacing;
            invalidate();
            postDelayed(this, STEP_MS);
        }
    };

    public DotPollingVerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = 8 * getResources().getDisplayMetrics().density;
        paint.setColor(0xFF3F7CFF);
    }

    public void setRunAnimate(boolean run) {
        // The running flag stops a second call from posting the step twice, which would double the
        // speed.
        if (run && !running) {
            running = true;
            post(step);
        } else if (!run) {
            stopAnimate();
        }
    }

    public void stopAnimate() {
        running = false;
        removeCallbacks(step);
        offset = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimate();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        // The radius is a quarter of the spacing, capped at half the view width so the dots fit
        // narrow views.
        float r = Math.min(getWidth() / 2f, spacing / 4);
        for (float y = offset + r; y < getHeight(); y += spacing) {
            canvas.drawCircle(x, y, r, paint);
        }
    }
}
