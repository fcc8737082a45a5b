/*
 * A repeating, linear, 2-second ValueAnimator from 0 to 360 stores the sweep angle and invalidates
 * the view on each update. onDraw then draws three concentric rings and a line from the centre at
 * that angle. startScan ignores repeated calls. stopScan and detaching cancel the animator, which
 * leaves the line at its last angle.
 */
package com.renrorex.ims.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/** Radar face (rings) with a sweeping line that turns while a search runs. */
public class RadarView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
    private float angle;

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.parseColor("#8FB4F9"));
        ringPaint.setStrokeWidth(2f);
        sweepPaint.setColor(Color.parseColor("#3C7BF6"));
        sweepPaint.setStrokeWidth(4f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // A linear interpolator keeps the sweep at constant speed, with no easing at the wrap from
        // 360 back to 0.
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            invalidate();
        });
    }

    public void startScan() {
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stopScan() {
        animator.cancel();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is the shorter half-side minus 2 px, so the outer ring's stroke is not
        // clipped at the view edge.
        float radius = Math.min(cx, cy) - 2f;
        for (int i = 1; i <= 3; i++) {
            // Rings sit at one third, two thirds and the full radius.
            canvas.drawCircle(cx, cy, radius * i / 3f, ringPaint);
        }
        // Angles grow clockwise from the 3 o'clock direction because canvas y points down; at 90°
        // the line points straight down.
        double rad = Math.toRadians(angle);
        canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(rad)), cy + (float) (radius * Math.sin(rad)), sweepPaint);
    }
}
