// Stands in for MPAndroidChart 3.1.0 (not served by Maven; plain drawing).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/** Formats axis labels and drawn values; by default a whole number, else one decimal. */
public abstract class ValueFormatter implements IAxisValueFormatter {
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    public String getFormattedValue(float value) {
        float r = Math.round(value * 10f) / 10f;
        return r == (long) r ? String.valueOf((long) r) : String.valueOf(r);
    }
}
