/*
 * Three evenly spaced dots take their radii from a shared phase. A repeating ValueAnimator drives
 * that phase from 0 to 3 over 1.2 s; each update stores the phase and invalidates, and onDraw
 * turns it into a scale per dot. startScaling does nothing if the animator has already started.
 * stopScaling and detaching from the window cancel it, and once stopped every dot is drawn at a
 * fixed 0.6 scale.
 */
package com.renrorex.ims.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Three dots that grow and shrink one after the other while a check runs. */
public class LittlePointScaleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 3f);
    private float phase;

    public LittlePointScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#3C7BF6"));
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
    }

    public void startScaling() {
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stopScaling() {
        animator.cancel();
        phase = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / 3f;
        // Each dot's full radius is half the smaller of its slot width and the view height, so it
        // fits both ways.
        float maxRadius = Math.min(step, getHeight()) / 2f;
        for (int i = 0; i < 3; i++) {
            // Dot i peaks when phase is i+0.5. At phase 1.5, dot 1 has distance 0 and scale 1,
            // while dots 0 and 2 have distance 1, giving 1-1/1.5≈0.33, which is raised to the 0.4
            // floor.
            float distance = Math.abs(phase - i - 0.5f);
            float scale = animator.isStarted() ? Math.max(0.4f, 1f - distance / 1.5f) : 0.6f;
            canvas.drawCircle(step * i + step / 2f, getHeight() / 2f, maxRadius * scale, paint);
        }
    }
}
