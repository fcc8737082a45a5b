/*
 * Draws the fixed y-axis shown beside the ping bar chart: a vertical line, five tick marks and
 * millisecond labels to its left. onMeasure makes the view just wide enough for a "2000ms" label
 * plus 4 dp. It computes the grid height with the same formula as PingBarChartView, so the ticks
 * line up with that chart when both share a height. setYLabels swaps the label list and redraws.
 */
package com.renrorex.ims.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renrorex.ims.R;

import java.util.Arrays;
import java.util.List;

import app.util.CommonUtils;

public class PingYCoordinate extends View {

    private Paint axisPaint, labelPaint;

    private int labelGap;

    private List<Integer> yLabels;

    private final int gridCount;

    private int axisX, labelOriginY;

    private int gridSpacing;

    public PingYCoordinate(Context context) {
        this(context, null);
    }

    public PingYCoordinate(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PingYCoordinate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //默认网格数
        gridCount = 4;
        labelGap = CommonUtils.dp2px(getContext(), 3);
        initPaints();
    }

    private void drawAxis(Canvas canvas, Paint paint) {
        // The axis runs from the bottom of the view up to 5 dp below the top.
        canvas.drawLine(axisX, labelOriginY, axisX, CommonUtils.dp2px(getContext(), 5), paint);

        if (!CommonUtils.isEmpty(yLabels)) {
            //画五条y轴的横杠
            for (int i = 0; i <= 4; i++) {
                // Tick i sits gridSpacing * i above the bottom and reaches labelGap to the left of
                // the axis.
                canvas.drawLine(axisX - labelGap, labelOriginY - gridSpacing * i, axisX, labelOriginY - gridSpacing * i, paint);
            }
        }
    }

    private void drawLabels(Canvas canvas, Paint paint) {
        // Labels are read at indices 0 to 4, so the list needs at least five entries; an empty
        // list draws neither labels nor ticks.
        if (!CommonUtils.isEmpty(yLabels)) {
            paint.setTextAlign(Paint.Align.LEFT);
            //y轴上的文字
            for (int i = 0; i <= 4; i++) {
                String str = String.valueOf(yLabels.get(i)) + "ms";
                //y轴上文字的长度
                int x = (int) paint.measureText(str);
                if (i == 0) {
                    //第一个标签画在基线上，其余下移10像素
                    canvas.drawText(str, axisX - (x + CommonUtils.dp2px(getContext(), 4)), labelOriginY - gridSpacing * i, paint);
                } else {
                    // Text ends 4 dp left of the axis; a label wider than "2000ms" starts left of
                    // x 0 and runs past the view's left edge.
                    canvas.drawText(str, axisX - (x + CommonUtils.dp2px(getContext(), 4)), labelOriginY - gridSpacing * i + 10, paint);
                }
            }

        }
    }

    private void initPaints() {
        // Default labels, so the axis has text before setYLabels is called.
        yLabels = Arrays.asList(0, 10, 20, 30, 40);
        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);
        axisPaint.setDither(true);
        axisPaint.setStyle(Paint.Style.FILL);
        axisPaint.setColor(getResources().getColor(R.color.c_cdd0d8));

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setDither(true);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextSize(CommonUtils.sp2px(getContext(), 10));
        labelPaint.setColor(getResources().getColor(R.color.c_9ba3ba));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawAxis(canvas, axisPaint);
        drawLabels(canvas, labelPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //测量后的高度
        int contentHeight = MeasureSpec.getSize(heightMeasureSpec);
        //文字的外面的矩形框的横坐标+4dp 也就是y轴的位置
        axisX = (int) labelPaint.measureText("2000" + "ms") + CommonUtils.dp2px(getContext(), 4);

        labelOriginY = contentHeight;

        //y轴总长度减去顶部10dp，再除4得到每格高度
        gridSpacing = (labelOriginY - CommonUtils.dp2px(getContext(), 10)) / 4;

        // The width is forced to axisX whatever the width spec asked, while the height is kept.
        setMeasuredDimension(axisX, contentHeight);
    }

    public void setYLabels(List<Integer> yLabels) {
        this.yLabels = yLabels;
        postInvalidate();
    }
}
