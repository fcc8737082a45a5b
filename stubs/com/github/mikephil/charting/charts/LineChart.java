// Stands in for MPAndroidChart 3.1.0 (not served by Maven; plain drawing).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * One polyline per visible data set in its colour (straight segments whatever the mode), over a y axis on the left (and right, if
 * enabled) and an x axis, with the axes' labels as plain text. Hidden sets still count for the
 * axis ranges. Zooming is not supported; the scale and double-tap settings are only kept.
 */
public class LineChart extends Chart<LineData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final RectF content = new RectF();
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean highlightPerDrag = true;
    private boolean doubleTapToZoom = true;
    private boolean drawGridBackground;
    private boolean drawBorders;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public LineData getLineData() { return mData; }

    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }

    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }

    public void setHighlightPerDragEnabled(boolean enabled) { highlightPerDrag = enabled; }

    public boolean isHighlightPerDragEnabled() { return highlightPerDrag; }

    public void setDoubleTapToZoomEnabled(boolean enabled) { doubleTapToZoom = enabled; }

    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }

    public void setDrawBorders(boolean enabled) { drawBorders = enabled; }

    @Override
    protected boolean highlightsOnDrag() { return dragEnabled && highlightPerDrag; }

    private float px(float x) {
        return content.left + (x - xAxis.mAxisMinimum) / (xAxis.mAxisMaximum - xAxis.mAxisMinimum) * content.width();
    }

    private float py(float y, YAxis axis) {
        return content.bottom - (y - axis.mAxisMinimum) / (axis.mAxisMaximum - axis.mAxisMinimum) * content.height();
    }

    private float labelWidth(YAxis axis) {
        if (!axis.isEnabled()) return 0f;
        fill(axis.getTextColor(), axis.getTextSize());
        float w = 0f;
        for (int i = 0; i < axis.mEntries.length; i++) w = Math.max(w, paint.measureText(axis.getFormattedLabel(i)));
        return w + dp(6f);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) {
            xMin = yMin = 0f;
            xMax = yMax = 1f;
        }
        xAxis.calculate(xMin, xMax);
        // Both y axes take the range of every set, with no extra space above or below, unlike
        // MPAndroidChart, which ranges each axis over only the sets bound to it and pads it by its
        // space settings; every set and highlight is then placed on the left axis.
        axisLeft.calculate(yMin, yMax);
        axisRight.calculate(yMin, yMax);

        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                || xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE;
        float xLabels = xAxis.isEnabled() ? dp(xAxis.getTextSize() + 6f) : 0f;
        content.set(dp(mExtraOffsets[0]) + labelWidth(axisLeft), dp(mExtraOffsets[1] + 8f) + (xBottom ? 0f : xLabels),
                getWidth() - dp(mExtraOffsets[2]) - labelWidth(axisRight),
                getHeight() - dp(mExtraOffsets[3] + 8f) - (xBottom ? xLabels : 0f));
        if (content.width() <= 0 || content.height() <= 0) return;
        if (drawGridBackground) canvas.drawRect(content, fill(Color.rgb(240, 240, 240), 0f));
        drawYAxis(canvas, axisLeft, false);
        drawYAxis(canvas, axisRight, true);
        drawXAxis(canvas, xBottom);
        if (drawBorders) canvas.drawRect(content, stroke(Color.BLACK, 1f));

        int save = canvas.save();
        canvas.clipRect(content);
        for (ILineDataSet set : mData.getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) drawDataSet(canvas, set);
        }
        if (mIndicesToHighlight != null) {
            for (Highlight h : mIndicesToHighlight) {
                ILineDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
                if (set == null || !set.isVisible()) continue;
                Paint p = stroke(set.getHighLightColor(), set.getHighlightLineWidth());
                p.setPathEffect(set.getDashPathEffectHighlight());
                float x = px(h.getX()), y = py(h.getY(), axisLeft);
                canvas.drawLine(x, content.top, x, content.bottom, p);
                if (set.isHorizontalHighlightIndicatorEnabled()) canvas.drawLine(content.left, y, content.right, y, p);
            }
        }
        canvas.restoreToCount(save);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean right) {
        if (!axis.isEnabled()) return;
        for (int i = 0; i < axis.mEntries.length; i++) {
            float y = py(axis.mEntries[i], axis);
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(content.left, y, content.right, y, stroke(axis.getGridColor(), axis.getGridLineWidth()));
            }
            Paint p = fill(axis.getTextColor(), axis.getTextSize());
            p.setTextAlign(right ? Paint.Align.LEFT : Paint.Align.RIGHT);
            canvas.drawText(axis.getFormattedLabel(i), right ? content.right + dp(3f) : content.left - dp(3f),
                    y + p.getTextSize() / 3f, p);
        }
        if (axis.isDrawAxisLineEnabled()) {
            float x = right ? content.right : content.left;
            canvas.drawLine(x, content.top, x, content.bottom, stroke(axis.getAxisLineColor(), axis.getAxisLineWidth()));
        }
    }

    private void drawXAxis(Canvas canvas, boolean bottom) {
        if (!xAxis.isEnabled()) return;
        for (int i = 0; i < xAxis.mEntries.length; i++) {
            float x = px(xAxis.mEntries[i]);
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, content.top, x, content.bottom, stroke(xAxis.getGridColor(), xAxis.getGridLineWidth()));
            }
            Paint p = fill(xAxis.getTextColor(), xAxis.getTextSize());
            canvas.drawText(xAxis.getFormattedLabel(i), x, bottom ? content.bottom + p.getTextSize() + dp(3f)
                    : content.top - dp(4f), p);
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            float y = bottom ? content.bottom : content.top;
            canvas.drawLine(content.left, y, content.right, y, stroke(xAxis.getAxisLineColor(), xAxis.getAxisLineWidth()));
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        int n = set.getEntryCount();
        float[] xs = new float[n], ys = new float[n];
        Path line = new Path();
        for (int i = 0; i < n; i++) {
            Entry e = set.getEntryForIndex(i);
            xs[i] = px(e.getX());
            ys[i] = py(e.getY(), axisLeft);
            if (i == 0) line.moveTo(xs[i], ys[i]);
            else line.lineTo(xs[i], ys[i]);
        }
        if (set.isDrawFilledEnabled()) {
            Path area = new Path(line);
            area.lineTo(xs[n - 1], content.bottom);
            area.lineTo(xs[0], content.bottom);
            area.close();
            int save = canvas.save();
            canvas.clipPath(area);
            Drawable d = set.getFillDrawable();
            if (d != null) {
                d.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                d.draw(canvas);
            } else {
                // Without a fill drawable, the area gets the line colour at a fixed alpha,
                // ignoring the set's fill colour and fill alpha, which MPAndroidChart uses.
                canvas.drawColor((set.getColor() & 0xFFFFFF) | 0x40000000);
            }
            canvas.restoreToCount(save);
        }
        canvas.drawPath(line, stroke(set.getColor(), set.getLineWidth()));
        for (int i = 0; i < n; i++) {
            // Circles have a fixed 3 dp radius, no hole and the set's line colour, where
            // MPAndroidChart takes the set's circle radius, hole settings and circle colours.
            if (set.isDrawCirclesEnabled()) canvas.drawCircle(xs[i], ys[i], dp(3f), fill(set.getColor(i), 0f));
            if (set.isDrawValuesEnabled()) {
                // Values use the plain formatter at a fixed size, ignoring the set's value
                // formatter and value text size, unlike MPAndroidChart.
                canvas.drawText(PLAIN.getFormattedValue(set.getEntryForIndex(i).getY()), xs[i], ys[i] - dp(5f),
                        fill(set.getValueTextColor(), 9f));
            }
        }
    }

    /** The visible, highlightable entry nearest in x to the point (then nearest in y). */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) return null;
        Highlight best = null;
        float bestDx = Float.MAX_VALUE, bestDy = Float.MAX_VALUE;
        for (int d = 0; d < mData.getDataSets().size(); d++) {
            ILineDataSet set = mData.getDataSetByIndex(d);
            if (!set.isVisible() || !set.isHighlightEnabled()) continue;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float dx = Math.abs(px(e.getX()) - x), dy = Math.abs(py(e.getY(), axisLeft) - y);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    best = new Highlight(e.getX(), e.getY(), d);
                }
            }
        }
        return best;
    }

    @Override
    protected float[] getMarkerPosition(Highlight high) {
        return new float[] {px(high.getX()), py(high.getY(), axisLeft)};
    }
}
