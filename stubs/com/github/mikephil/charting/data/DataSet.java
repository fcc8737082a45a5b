// Stands in for MPAndroidChart 3.1.0 (not served by Maven; plain drawing).
package com.github.mikephil.charting.data;

import android.content.Context;
import android.graphics.Color;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    protected final List<T> mValues;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private boolean visible = true;
    private boolean highlightEnabled = true;
    private boolean drawValues = true;
    private int valueTextColor = Color.BLACK;

    public DataSet(List<T> values, String label) {
        mValues = values == null ? new ArrayList<>() : values;
        this.label = label;
        // Starts with a different colour from the default MPAndroidChart gives a new data set.
        colors.add(Color.rgb(66, 133, 244));
    }

    public String getLabel() { return label; }

    @Override
    public int getEntryCount() { return mValues.size(); }

    @Override
    public T getEntryForIndex(int index) { return mValues.get(index); }

    @Override
    public int getEntryIndex(T e) { return mValues.indexOf(e); }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    /** Takes colour resource ids. */
    @SuppressWarnings("deprecation")
    public void setColors(int[] colorIds, Context c) {
        colors.clear();
        for (int id : colorIds) colors.add(c.getResources().getColor(id));
    }

    @Override
    public int getColor() { return getColor(0); }

    @Override
    public int getColor(int index) { return colors.isEmpty() ? Color.GRAY : colors.get(index % colors.size()); }

    public void setVisible(boolean visible) { this.visible = visible; }

    @Override
    public boolean isVisible() { return visible; }

    public void setHighlightEnabled(boolean enabled) { highlightEnabled = enabled; }

    @Override
    public boolean isHighlightEnabled() { return highlightEnabled; }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }

    @Override
    public boolean isDrawValuesEnabled() { return drawValues; }

    @Override
    public void setValueTextColor(int color) { valueTextColor = color; }

    @Override
    public int getValueTextColor() { return valueTextColor; }
}
