// Stands in for MPAndroidChart 3.1.0 (not served by Maven; plain drawing).
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private float textSize = 10f;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }

    public void setTextColor(int color) { textColor = color; }

    public int getTextColor() { return textColor; }

    /** Text size in dp. */
    public void setTextSize(float size) { textSize = size; }

    public float getTextSize() { return textSize; }
}
