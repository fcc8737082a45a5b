/*
 * Paints the whole track first, then overlays the reached part as a round rect whose width is cut
 * by the ratio progress/max. setReachColor clears colors, and colors, when set, take precedence
 * over reachColor. max and progress are clamped to zero or more, and progress above max draws a
 * full bar.
 */
package com.renrorex.ims.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar with rounded ends: the reached part in the reach colour (or a gradient of
 * setColors), the rest in the unreach colour.
 */
public class NumberProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int reachColor = 0xFF3F7CFF;
    private int unreachColor = 0xFFE0E0E0;
    private int[] colors;
    private int max = 100;
    private int progress;

    public NumberProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReachColor(int reachColor) {
        this.reachColor = reachColor;
        colors = null;
        invalidate();
    }

    public void setUnreachColor(int unreachColor) {
        this.unreachColor = unreachColor;
        invalidate();
    }

    /** Colours such as "#FFD7A665", spread from start to end of the reached part. */
    public void setColors(String[] colors) {
        this.colors = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            // Color.parseColor throws for an unparseable string.
            this.colors[i] = Color.parseColor(colors[i]);
        }
        invalidate();
    }

    public void setMax(int max) {
        this.max = Math.max(max, 0);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(progress, 0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        // The corner radius is half the content height, so both ends are semicircles.
        float r = (bottom - top) / 2;
        // Clears any shader left by an earlier gradient draw, which would otherwise override the
        // track colour.
        paint.setShader(null);
        paint.setColor(unreachColor);
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, r, r, paint);
        // With max 200 and progress 50 the ratio is 0.25, so the reached part covers the left
        // quarter; a max of 0 gives ratio 0, and only the track is drawn.
        float ratio = max == 0 ? 0 : Math.min(1f, progress / (float) max);
        if (ratio <= 0) {
            return;
        }
        rect.right = left + (right - left) * ratio;
        // Two or more colours become a horizontal gradient that spans only the reached width, so
        // the whole palette shows however short the bar is; a single colour becomes a plain fill.
        if (colors != null && colors.length > 1) {
            paint.setShader(new LinearGradient(rect.left, 0, rect.right, 0, colors, null, Shader.TileMode.CLAMP));
        } else {
            paint.setColor(colors != null && colors.length == 1 ? colors[0] : reachColor);
        }
        canvas.drawRoundRect(rect, r, r, paint);
    }
}
