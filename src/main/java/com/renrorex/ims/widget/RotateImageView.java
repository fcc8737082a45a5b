/*
 * Runs one ObjectAnimator that turns the view from 0 to 360 degrees each second, repeated without
 * end at even speed. Starting and stopping go through a single check in update. startRotate,
 * stopRotate, attaching and visibility changes all call it, and it runs the animation only while
 * rotate is set, the view is attached and it is shown. Detaching cancels the animator directly.
 */
package com.renrorex.ims.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

/** Image that spins without end while it is shown (loading marks), unless stopRotate was called. */
public class RotateImageView extends AppCompatImageView {
    private final ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, 360f);
    /**
     * True from the start, so a view placed in a layout spins as soon as it is attached and shown,
     * with no call needed.
     */
    private boolean rotate = true;

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
    }

    public void startRotate() {
        rotate = true;
        update();
    }

    public void stopRotate() {
        rotate = false;
        update();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        update();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled here so the endless animation does not keep running once the view has left the
        // window.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        update();
    }

    private void update() {
        if (rotate && isAttachedToWindow() && isShown()) {
            // The isStarted check keeps a repeated update, such as a second visibility event, from
            // restarting the turn at 0 degrees while it is already spinning.
            if (!animator.isStarted()) {
                animator.start();
            }
        } else if (animator.isStarted()) {
            animator.cancel();
            // Resets the angle so a stopped or hidden image stands upright and is not left at
            // whatever angle cancel caught it.
            setRotation(0f);
        }
    }
}
