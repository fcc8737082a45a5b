// Stands in for MPAndroidChart 3.1.0 (not served by Maven; plain drawing).
package com.github.mikephil.charting.components;

import android.graphics.Color;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private static final ValueFormatter PLAIN = new ValueFormatter() { };

    /** Range and label positions, set by {@link #calculate}. */
    public float mAxisMinimum;
    public float mAxisMaximum;
    public float[] mEntries = new float[0];

    private IAxisValueFormatter formatter;
    private int labelCount = 6;
    private boolean forceLabels;
    private float granularity;
    private Float customMin;
    private Float customMax;
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private int axisLineColor = Color.GRAY;
    private int gridColor = Color.LTGRAY;
    private float axisLineWidth = 1f;
    private float gridLineWidth = 1f;

    public void setValueFormatter(IAxisValueFormatter f) { formatter = f; }

    public IAxisValueFormatter getValueFormatter() { return formatter == null ? PLAIN : formatter; }

    public void setLabelCount(int count) { setLabelCount(count, false); }

    /** At most 25 labels; forced means exactly that many, spread evenly from minimum to maximum. */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, Math.min(25, count));
        forceLabels = force;
    }

    /** Smallest step between labels. */
    public void setGranularity(float granularity) { this.granularity = granularity; }

    public void setAxisMinimum(float min) { customMin = min; }

    public void setAxisMinValue(float min) { setAxisMinimum(min); }

    public void setAxisMaximum(float max) { customMax = max; }

    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }

    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }

    public void setAxisLineColor(int color) { axisLineColor = color; }

    public int getAxisLineColor() { return axisLineColor; }

    public void setGridColor(int color) { gridColor = color; }

    public int getGridColor() { return gridColor; }

    /** Width in dp. */
    public void setAxisLineWidth(float width) { axisLineWidth = width; }

    public float getAxisLineWidth() { return axisLineWidth; }

    /** Width in dp. */
    public void setGridLineWidth(float width) { gridLineWidth = width; }

    public float getGridLineWidth() { return gridLineWidth; }

    public String getFormattedLabel(int index) {
        return getValueFormatter().getFormattedValue(mEntries[index], this);
    }

    /** Takes the range from the custom bounds or the data and places the labels in it. */
    public void calculate(float dataMin, float dataMax) {
        mAxisMinimum = customMin != null ? customMin : dataMin;
        mAxisMaximum = customMax != null ? customMax : dataMax;
        if (mAxisMaximum <= mAxisMinimum) mAxisMaximum = mAxisMinimum + 1f;
        float range = mAxisMaximum - mAxisMinimum;
        if (forceLabels) {
            mEntries = new float[labelCount];
            for (int i = 0; i < labelCount; i++) mEntries[i] = mAxisMinimum + i * range / (labelCount - 1);
            return;
        }
        // An even step for the label count, raised to a whole multiple of the granularity
        float step = range / (labelCount - 1);
        if (granularity > 0) step = granularity * (float) Math.ceil(step / granularity - 1e-4);
        float first = (float) Math.ceil(mAxisMinimum / step - 1e-4) * step;
        int n = Math.max(0, (int) Math.floor((mAxisMaximum - first) / step + 1e-4) + 1);
        mEntries = new float[n];
        for (int i = 0; i < n; i++) mEntries[i] = first + i * step;
    }
}
