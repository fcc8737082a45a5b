// Stands in for MPAndroidChart 3.1.0 (not served by Maven; plain drawing).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * A view that keeps its data, draws it plainly and highlights the value under a tap (or a drag,
 * where the chart allows it), telling the listeners and drawing the marker there.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    static final ValueFormatter PLAIN = new ValueFormatter() { };

    protected T mData;
    protected Highlight[] mIndicesToHighlight;
    /** Extra offsets in dp: left, top, right, bottom. */
    protected final float[] mExtraOffsets = new float[4];
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final GestureDetector detector;
    private IMarker marker;
    private OnChartValueSelectedListener selectionListener;
    private OnChartGestureListener gestureListener;
    private ChartGesture lastGesture = ChartGesture.NONE;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.GRAY;
    private boolean touchEnabled = true;
    private boolean highlightPerTap = true;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new Gestures());
    }

    /** The highlighted value at a point in the view, or null. */
    public abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** Where in the view the marker for a highlight goes. */
    protected abstract float[] getMarkerPosition(Highlight high);

    protected abstract void drawChart(Canvas canvas);

    /** Whether dragging moves the highlight. */
    protected boolean highlightsOnDrag() { return false; }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        invalidate();
    }

    public T getData() { return mData; }

    /** Drops the data, so the chart shows its no-data text. */
    public void clear() { setData(null); }

    /** Shows these values as selected (no listener call); null clears the selection. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    public void setMarker(IMarker marker) { this.marker = marker; }

    public IMarker getMarker() { return marker; }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { selectionListener = l; }

    public void setOnChartGestureListener(OnChartGestureListener l) { gestureListener = l; }

    public OnChartGestureListener getOnChartGestureListener() { return gestureListener; }

    public void setNoDataText(String text) { noDataText = text; }

    public void setNoDataTextColor(int color) { noDataTextColor = color; }

    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }

    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTap = enabled; }

    public boolean isHighlightPerTapEnabled() { return highlightPerTap; }

    /** Offsets in dp around the drawing. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets[0] = left;
        mExtraOffsets[1] = top;
        mExtraOffsets[2] = right;
        mExtraOffsets[3] = bottom;
    }

    public void setExtraRightOffset(float offset) { mExtraOffsets[2] = offset; }

    public float getExtraRightOffset() { return mExtraOffsets[2]; }

    public Legend getLegend() { return legend; }

    public Description getDescription() { return description; }

    protected float dp(float value) { return value * getResources().getDisplayMetrics().density; }

    protected Paint stroke(int color, float widthDp) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        paint.setColor(color);
        paint.setStrokeWidth(dp(widthDp));
        return paint;
    }

    /** A fill paint, also set up for centred text of the given size. */
    protected Paint fill(int color, float textDp) {
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setColor(color);
        paint.setTextSize(dp(textDp));
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, fill(noDataTextColor, 12f));
            return;
        }
        drawChart(canvas);
        if (marker == null || mIndicesToHighlight == null) return;
        for (Highlight h : mIndicesToHighlight) {
            IDataSet<?> set = mData.getDataSetByIndex(h.getDataSetIndex());
            Entry e = mData.getEntryForHighlight(h);
            if (set == null || e == null || !set.isVisible()) continue;
            // The library skips markers whose position falls outside the chart's content area;
            // here each highlighted visible value gets its marker wherever it lands.
            float[] pos = getMarkerPosition(h);
            marker.refreshContent(e, h);
            marker.draw(canvas, pos[0], pos[1]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || mData == null) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            lastGesture = ChartGesture.NONE;
            if (gestureListener != null) gestureListener.onChartGestureStart(event, lastGesture);
        }
        detector.onTouchEvent(event);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && gestureListener != null) {
            gestureListener.onChartGestureEnd(event, lastGesture);
        }
        return true;
    }

    private boolean isHighlighted(Highlight h) {
        // Only x and data set index are compared, not the stack and data indices that the
        // library's Highlight.equalTo also checks. So a tap on another stack entry at the same x
        // clears the selection.
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0].getX() == h.getX()
                && mIndicesToHighlight[0].getDataSetIndex() == h.getDataSetIndex();
    }

    private void select(Highlight h) {
        // The library drops a highlight whose entry is not found and reports nothing selected.
        // Here the highlight is kept, and the listener may get a null entry.
        mIndicesToHighlight = h == null ? null : new Highlight[] {h};
        if (selectionListener != null) {
            if (h == null) selectionListener.onNothingSelected();
            else selectionListener.onValueSelected(mData.getEntryForHighlight(h), h);
        }
        invalidate();
    }

    private class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) { return true; }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            lastGesture = ChartGesture.SINGLE_TAP;
            if (gestureListener != null) gestureListener.onChartSingleTapped(e);
            if (highlightPerTap) {
                // A tap on the selected value clears the selection
                Highlight h = getHighlightByTouchPoint(e.getX(), e.getY());
                select(h != null && isHighlighted(h) ? null : h);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            lastGesture = ChartGesture.DOUBLE_TAP;
            if (gestureListener != null) gestureListener.onChartDoubleTapped(e);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            lastGesture = ChartGesture.LONG_PRESS;
            if (gestureListener != null) gestureListener.onChartLongPressed(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastGesture = ChartGesture.FLING;
            if (gestureListener != null) gestureListener.onChartFling(e1, e2, velocityX, velocityY);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            lastGesture = ChartGesture.DRAG;
            if (gestureListener != null) gestureListener.onChartTranslate(e2, -distanceX, -distanceY);
            if (highlightsOnDrag()) {
                Highlight h = getHighlightByTouchPoint(e2.getX(), e2.getY());
                if (h != null && !isHighlighted(h)) select(h);
            }
            return true;
        }
    }
}
