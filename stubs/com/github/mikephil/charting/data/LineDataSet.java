// Stands in for MPAndroidChart 3.1.0 (not served by Maven; plain drawing).
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    /** Kept only: the stand-in draws straight segments. */
    public enum Mode { LINEAR, HORIZONTAL_BEZIER }

    /**
     * Only two of MPAndroidChart's four line modes exist here, and the chosen mode is only stored.
     */
    private Mode mode = Mode.LINEAR;
    private float lineWidth = 2f;
    private boolean drawCircles = true;
    private boolean drawFilled;
    private Drawable fillDrawable;
    /**
     * MPAndroidChart starts a data set with a different highlight colour.
     */
    private int highLightColor = Color.DKGRAY;
    private float highlightLineWidth = 1f;
    private DashPathEffect highlightDash;
    private boolean horizontalHighlight = true;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setMode(Mode mode) { this.mode = mode; }

    public Mode getMode() { return mode; }

    /** Width in dp. */
    public void setLineWidth(float width) { lineWidth = width; }

    /**
     * Returns the width as set, in dp and unclamped; MPAndroidChart clamps it to 0 to 10 and
     * returns pixels.
     */
    @Override
    public float getLineWidth() { return lineWidth; }

    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }

    @Override
    public boolean isDrawCirclesEnabled() { return drawCircles; }

    public void setDrawFilled(boolean enabled) { drawFilled = enabled; }

    @Override
    public boolean isDrawFilledEnabled() { return drawFilled; }

    /** Painted under the line when filling is on; without it the line colour is used, faint. */
    public void setFillDrawable(Drawable drawable) { fillDrawable = drawable; }

    @Override
    public Drawable getFillDrawable() { return fillDrawable; }

    public void setHighLightColor(int color) { highLightColor = color; }

    @Override
    public int getHighLightColor() { return highLightColor; }

    /** Width in dp. */
    public void setHighlightLineWidth(float width) { highlightLineWidth = width; }

    @Override
    public float getHighlightLineWidth() { return highlightLineWidth; }

    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        highlightDash = new DashPathEffect(new float[] {lineLength, spaceLength}, phase);
    }

    @Override
    public DashPathEffect getDashPathEffectHighlight() { return highlightDash; }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) { horizontalHighlight = enabled; }

    @Override
    public boolean isHorizontalHighlightIndicatorEnabled() { return horizontalHighlight; }
}
