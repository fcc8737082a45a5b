package com.renrorex.ims.widget;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.renrorex.ims.R;

import java.util.List;

import app.util.CommonUtils;

/**
 * Marker for a chart with two line series: the time of the touched point and the values of both
 * series there. The labels follow the marker type as in {@link TimeMarkerView}.
 */
public class ChartMarkerView extends MarkerView {
    private LineChart mChart;
    private final List<String> mTimeArr;
    private final int mMarkerType;
    private final TextView textTimer;
    private final TextView textLabelOne;
    private final TextView textUp;
    private final TextView textLabelTwo;
    private final TextView textDown;

    public ChartMarkerView(Context context, LineChart chart, List<String> timeArr, int markerType) {
        super(context, R.layout.custom_marker_view);
        mChart = chart;
        mTimeArr = timeArr;
        mMarkerType = markerType;
        textTimer = findViewById(R.id.text_timer);
        textLabelOne = findViewById(R.id.text_label_one);
        textUp = findViewById(R.id.text_up);
        textLabelTwo = findViewById(R.id.text_label_two);
        textDown = findViewById(R.id.text_down);
    }

    public LineChart getMChart() {
        return mChart;
    }

    public void setMChart(LineChart chart) {
        mChart = chart;
    }

    // Same time format as TimeMarkerView: the first two characters dropped, separators inserted
    private static String formatTime(String time) {
        return new StringBuffer(time.substring(2)).insert(2, "-").insert(5, " ").insert(8, ":").toString();
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        super.refreshContent(e, highlight);
        LineData data = mChart.getLineData();
        int index = (int) e.getX();
        if (data == null || data.getDataSets().size() < 2 || index < 0 || index >= mTimeArr.size()) return;
        float first = valueAt(data, 0, index);
        float second = valueAt(data, 1, index);
        textTimer.setText(formatTime(mTimeArr.get(index)));
        switch (mMarkerType) {
            case 0:
                textLabelOne.setText(R.string.project_wan_upload);
                textLabelTwo.setText(R.string.project_wan_download);
                textUp.setText(CommonUtils.formatNumberText(String.valueOf(first)));
                textDown.setText(CommonUtils.formatNumberText(String.valueOf(second)));
                return;
            case 1:
                textLabelOne.setText(R.string.origin_value);
                textLabelTwo.setText(R.string.optimize_value);
                break;
            case 4:
                textLabelOne.setText(R.string.home_memory_day);
                textLabelTwo.setText(R.string.home_memory_month);
                break;
            default:
                textLabelOne.setText(R.string.optimize_wifi);
                textLabelTwo.setText(R.string.origin_wifi);
        }
        textUp.setText(String.valueOf((int) first));
        textDown.setText(String.valueOf((int) second));
    }

    private static float valueAt(LineData data, int set, int index) {
        return index < data.getDataSetByIndex(set).getEntryCount()
                ? data.getDataSetByIndex(set).getEntryForIndex(index).getY() : 0f;
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-getWidth() / 2f, -getHeight());
    }
}
