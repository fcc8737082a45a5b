// Stands in for MPAndroidChart 3.1.0 (not served by Maven; plain drawing).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Slices in their colours clockwise from the top, an optional hole with centre text, values and
 * entry labels as plain text; the selected slice moves out. Rotation by touch is not supported.
 */
public class PieChart extends Chart<PieData> {
    private final RectF box = new RectF();
    private CharSequence centerText = "";
    private int centerTextColor = Color.BLACK;
    private float centerTextSize = 12f;
    private float centerTextRadiusPercent = 100f;
    private boolean drawCenterText = true;
    private boolean usePercentValues;
    private boolean drawEntryLabels = true;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private boolean rotationEnabled = true;
    /** Geometry of the last drawing: centre, radius, and each slice's end angle from the top. */
    private float cx;
    private float cy;
    private float radius;
    private float[] ends = new float[0];

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterText(CharSequence text) { centerText = text == null ? "" : text; invalidate(); }

    public CharSequence getCenterText() { return centerText; }

    public void setCenterTextColor(int color) { centerTextColor = color; }

    /** Size in dp. */
    public void setCenterTextSize(float size) { centerTextSize = size; }

    public void setCenterTextRadiusPercent(float percent) { centerTextRadiusPercent = percent; }

    public float getCenterTextRadiusPercent() { return centerTextRadiusPercent; }

    public void setDrawCenterText(boolean enabled) { drawCenterText = enabled; }

    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; }

    public void setDrawEntryLabels(boolean enabled) { drawEntryLabels = enabled; }

    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }

    public void setHoleColor(int color) { holeColor = color; }

    /** Radius of the hole in percent of the pie's radius. */
    public void setHoleRadius(float percent) { holeRadius = percent; }

    public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }

    public boolean isRotationEnabled() { return rotationEnabled; }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        float left = dp(mExtraOffsets[0]), top = dp(mExtraOffsets[1]);
        float right = getWidth() - dp(mExtraOffsets[2]), bottom = getHeight() - dp(mExtraOffsets[3]);
        float shift = dp(set.getSelectionShift());
        cx = (left + right) / 2f;
        cy = (top + bottom) / 2f;
        radius = Math.max(0f, Math.min(right - left, bottom - top) / 2f - shift);
        int n = set.getEntryCount();
        float total = 0f;
        for (int i = 0; i < n; i++) total += Math.abs(set.getEntryForIndex(i).getY());
        ends = new float[n];
        // Only the first highlight's slice moves out, whereas MPAndroidChart shifts every
        // highlighted slice.
        int selected = mIndicesToHighlight != null && mIndicesToHighlight.length > 0 ? (int) mIndicesToHighlight[0].getX() : -1;
        float start = 0f;
        for (int i = 0; i < n; i++) {
            float sweep = total == 0f ? 0f : Math.abs(set.getEntryForIndex(i).getY()) / total * 360f;
            ends[i] = start + sweep;
            double mid = Math.toRadians(270f + start + sweep / 2f);
            float out = i == selected ? shift : 0f;
            box.set(cx - radius, cy - radius, cx + radius, cy + radius);
            box.offset((float) Math.cos(mid) * out, (float) Math.sin(mid) * out);
            canvas.drawArc(box, 270f + start, sweep, true, fill(set.getColor(i), 0f));
            if (set.getSliceSpace() > 0f && n > 1) {
                // The gap between slices is painted as a stroke in the hole colour, not cut out of
                // the slices as MPAndroidChart does.
                canvas.drawArc(box, 270f + start, sweep, true, stroke(holeColor, set.getSliceSpace()));
            }
            start = ends[i];
        }
        if (drawHole) canvas.drawCircle(cx, cy, radius * holeRadius / 100f, fill(holeColor, 0f));
        float textRadius = drawHole ? radius * (1f + holeRadius / 100f) / 2f : radius * 0.7f;
        for (int i = 0; i < n; i++) {
            PieEntry e = set.getEntryForIndex(i);
            float[] p = pointAt(i, textRadius);
            if (set.isDrawValuesEnabled()) {
                // The stub appends the percent sign itself and uses the plain formatter, whereas
                // MPAndroidChart passes the percentage to the set's value formatter, which
                // supplies any sign.
                String value = usePercentValues ? PLAIN.getFormattedValue(e.getY() / total * 100f) + " %"
                        : PLAIN.getFormattedValue(e.getY());
                canvas.drawText(value, p[0], p[1], fill(set.getValueTextColor(), 10f));
            }
            if (drawEntryLabels && e.getLabel() != null) {
                canvas.drawText(e.getLabel(), p[0], p[1] + dp(12f), fill(Color.WHITE, 10f));
            }
        }
        if (drawCenterText && centerText.length() > 0) {
            // The centre text is one line at a fixed spot and the centre text radius percent is
            // ignored, though MPAndroidChart fits the text to it.
            canvas.drawText(centerText.toString(), cx, cy + dp(centerTextSize) / 3f, fill(centerTextColor, centerTextSize));
        }
    }

    /** The point halfway through slice i's angle, at distance r from the centre. */
    private float[] pointAt(int i, float r) {
        double mid = Math.toRadians(270f + ((i == 0 ? 0f : ends[i - 1]) + ends[i]) / 2f);
        return new float[] {cx + (float) Math.cos(mid) * r, cy + (float) Math.sin(mid) * r};
    }

    /** The slice under the point (x is the slice index), or null outside the pie. */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        float dx = x - cx, dy = y - cy;
        if (mData == null || dx * dx + dy * dy > radius * radius) return null;
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) - 270f;
        angle = (angle % 360f + 360f) % 360f;
        for (int i = 0; i < ends.length && i < mData.getDataSet().getEntryCount(); i++) {
            if (angle < ends[i]) return new Highlight(i, mData.getDataSet().getEntryForIndex(i).getY(), 0);
        }
        return null;
    }

    @Override
    protected float[] getMarkerPosition(Highlight high) {
        int i = (int) high.getX();
        return i < ends.length ? pointAt(i, radius * 0.75f) : new float[] {cx, cy};
    }
}
