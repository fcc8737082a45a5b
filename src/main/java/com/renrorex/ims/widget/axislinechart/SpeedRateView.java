/*
 * Keeps up to 30 speeds from setSpeed and draws them as joined segments ending at the right edge,
 * with the newest value printed at the top left; setSpeed calls invalidate, and onDraw rescales
 * every point to the current maximum on each draw.
 */
package com.renrorex.ims.widget.axislinechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Line of the speeds given so far (newest at the right), scaled to the highest one, with the last value as text. */
public class SpeedRateView extends View {
    private static final int MAX_POINTS = 30;
    private final List<Float> speeds = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SpeedRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.parseColor("#3C7BF6"));
        linePaint.setStrokeWidth(4f);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setSpeed(float speed) {
        speeds.add(speed);
        // Only one point is added per call, so removing one keeps the list at 30 at most.
        if (speeds.size() > MAX_POINTS) {
            speeds.remove(0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (speeds.isEmpty()) {
            return;
        }
        // Starting at 1 keeps the divisor at least 1, so a list of zero speeds still draws along
        // the bottom.
        float max = 1f;
        for (float s : speeds) {
            max = Math.max(max, s);
        }
        float top = textPaint.getTextSize() * 1.5f;
        float h = getHeight() - top;
        float step = getWidth() / (float) (MAX_POINTS - 1);
        // With 10 points on a 290 px wide view, step is 10 and x0 is 200, so the newest point
        // lands at x 290.
        float x0 = getWidth() - step * (speeds.size() - 1);
        for (int i = 1; i < speeds.size(); i++) {
            canvas.drawLine(x0 + step * (i - 1), top + h * (1 - speeds.get(i - 1) / max),
                    x0 + step * i, top + h * (1 - speeds.get(i) / max), linePaint);
        }
        canvas.drawText(String.valueOf(speeds.get(speeds.size() - 1)), 0, textPaint.getTextSize(), textPaint);
    }
}
