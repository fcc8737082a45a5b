/*
 * Draws a horizontally scrollable bar chart of ping values, one thin rounded bar per value,
 * coloured by value range, above a baseline along the bottom. setData supplies the values and the
 * scale, onMeasure fixes the baseline and grid height, and onDraw paints the bars and then the
 * baseline. Dragging moves the scroll offset directly, and a fast release hands off to a Scroller
 * that computeScroll steps frame by frame. A short tap highlights the bar under the finger and
 * reports it through ChartClickListener. Once 1.5 s pass with no touch, each redraw snaps the view
 * so the last bar sits at the right edge, unless setStopStatus(true) was called.
 */
package com.renrorex.ims.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.renrorex.ims.R;

import java.util.List;

import app.util.CommonUtils;

public class PingBarChartView extends View {

    /**
     * Width from the latest measure pass; the auto-scroll target and the baseline length are both
     * computed from it.
     */
    private int viewWidth;

    private int originX;

    private int maxValue;

    private Paint baselinePaint, markerPaint, highlightPaint, barPaint;

    private int gridSpacing;

    private List<Integer> xValues;

    private List<Integer> barValues;

    private int barWidth, barGap;

    private Scroller scroller;

    private VelocityTracker velocityTracker;

    private int minorStep;

    private final int gridCount;
    private final int minorCount;

    private int selectedIndex;

    /**
     * Set on every drag step, fling start and tap; drawBars waits idleDelay milliseconds after it
     * before auto-scrolling to the end.
     */
    private long lastInteractionTime;
    private boolean stopped;
    private long idleDelay;

    /**
     * X of the previous touch event, so that each ACTION_MOVE scrolls only by the distance moved
     * since the last one.
     */
    private int lastTouchX;

    private boolean dragging;

    private int scrollDelta;

    /**
     * X at ACTION_DOWN; ACTION_UP treats the gesture as a tap only if the finger ends within 5 px
     * of it.
     */
    private int downX;

    private ChartClickListener chartClickListener;

    //判断是否选中条块显示标记
    private boolean highlighted;

    private int barCount;

    private int minFlingVelocity;
    private int maxFlingVelocity;
    private Context appContext;
    /**
     * Total scrollable content width, barWidth plus barGap per value, rebuilt by setData.
     */
    private int contentWidth;
    /**
     * Holds -1 until the first onMeasure, which stores the view width here once; contentWidth
     * minus this value is the largest allowed scroll offset for drags and flings.
     */
    private int trailingPadding;
    /**
     * Offset saved by captureScrollOffset and replayed by applyPendingScroll.
     */
    private int pendingScroll;

    public PingBarChartView(Context context) {
        this(context, null);
    }

    public PingBarChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PingBarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gridCount = 4;
        minorCount = 5;
        barWidth = CommonUtils.dp2px(getContext(), 2);
        barGap = CommonUtils.dp2px(getContext(), 3);
        contentWidth = 0;
        trailingPadding = -1;
        selectedIndex = -1;
        idleDelay = 1500L;
        pendingScroll = 0;
        appContext = context;
        initPaints();
    }

    private void drawBaseline(Canvas canvas, Paint paint) {
        canvas.drawLine(originX, baselineY, viewWidth, baselineY, paint);

    }

    private void drawBars(Canvas canvas, Paint paint) {
        if (!CommonUtils.isEmpty(barValues)) {
            int v = 0;
            for (int i = 0; i < barCount; i++) {
                int level = barValues.get(i);
                // Thresholds are inclusive: values up to 100 take the first colour, 101 to 200 the
                // second, anything above 200 the third.
                if (level <= 100) {
                    paint.setColor(getResources().getColor(R.color.color_79DC88));
                } else if (level <=200){
                    paint.setColor(getResources().getColor(R.color.color_FACC8C));
                }else {
                    paint.setColor(getResources().getColor(R.color.color_F88083));
                }
                //条形图 柱状图的高度
                int top = valueToY(barValues.get(i));
                //第i个条形图的左侧横坐标
                int left = originX + barGap * i + barWidth * i;

                // After the loop, v belongs to the last bar: how far its drawn rect's right edge
                // passes the view width. With barWidth 6, barGap 9, 100 bars and width 1080:
                // 99 * 15 + 12 - 1080 = 417.
                v = left + barWidth * 2 - viewWidth;

                // The drawn bar starts one barWidth right of left, so bar i spans (barGap +
                // barWidth) * i + barWidth plus one barWidth, the same span that indexAt tests.
                RectF bar = new RectF(left + barWidth, top, left + barWidth * 2, baselineY);
                if (i == selectedIndex && highlighted) {
                    // Marker x is the drawn bar's centre, and the line runs from the baseline up
                    // to 5 dp below the top.
                    float centerX = originX + (barGap + barWidth) * selectedIndex + barWidth / 2 + barWidth;
                    canvas.drawLine(centerX, baselineY, centerX, CommonUtils.dp2px(getContext(), 5), markerPaint);
                }

                canvas.drawRoundRect(bar, 10, 10, paint);
            }

            // True once idleDelay has passed since the last drag, fling or tap.
            boolean i = (System.currentTimeMillis() - lastInteractionTime) >= idleDelay;

            // Runs only when the last bar overflows the width; scrollTo sets an absolute offset,
            // so repeated redraws hold it at v instead of adding up, and onDismiss lets the
            // listener hide whatever a tap showed.
            if (v > 0 && !stopped && i) {
                if (chartClickListener != null) {
                    chartClickListener.onDismiss();
                }
                scrollTo(v, 0);
            }
        }
    }

    //惯性滑动
    private void fling(int velocityX) {
        // Releases at or below the system minimum fling speed do nothing.
        if (Math.abs(velocityX) > minFlingVelocity) {
            dragging = true;
            int v = velocityX;
            // Clamps the magnitude and keeps the sign: a velocity of -9000 with a maximum of 8000
            // becomes -8000.
            if (Math.abs(velocityX) > maxFlingVelocity) {
                v = velocityX * maxFlingVelocity / Math.abs(velocityX);
            }
            lastInteractionTime = System.currentTimeMillis();
            // The velocity is negated because a finger moving right must scroll the content back
            // toward its start; the fling range 0 to contentWidth - trailingPadding matches the
            // drag limits.
            scroller.fling(getScrollX(), getScrollY(), -v, 0, 0, contentWidth - trailingPadding, 0, 0);
            postInvalidate();
        }
    }

    /**
     * 获得可以滑动尺寸
     *
     * @param direction positive to check scrolling right, negative to check scrolling left
     */
    private int scrollRemaining(int direction) {
        // Example: contentWidth 1500, trailingPadding 1080, scrollX 300 leaves 120 px to the
        // right, while 300 px remain to the left.
        if (direction > 0) {
            int remaining = contentWidth - getScrollX() - trailingPadding;
            return remaining > 0 ? remaining : 0;
        } else if (direction < 0) {
            return getScrollX();
        }
        return 0;
    }

    private int valueToY(int value) {
        //比例缩放值
        float r = value * 1f / maxValue;
        // maxValue maps to one gridSpacing above the baseline, not to the full height: with
        // maxValue 10 and gridSpacing 100, a value of 25 lands 250 px above baselineY.
        return (int) (baselineY - gridSpacing * r);
    }

    /**
     * Y of the baseline, the full view height set in onMeasure; bars grow upward from it.
     */
    private int baselineY;

    /**
     * 确定点击第几个bar
     */
    private int indexAt(int x, int y) {
        // Adding the scroll offset turns the touch into content coordinates.
        x = x + getScrollX();
        for (int i = 0; i < barCount; i++) {
            int left = (barGap + barWidth) * i + barWidth;
            int right = left + barWidth;
            // Bars run left to right, so once x lies left of bar i no later bar can match, and a
            // touch in a gap returns -1. Example: barWidth 6, barGap 9, touch x 20 with scrollX 20
            // gives 40, inside bar 2's span of 36 to 42.
            if (x < left) {
                break;
            } else if (left <= x && x <= right) {
                return i;
            }
        }
        return -1;
    }

    //条块初始化
    private void initPaints() {
        baselinePaint = new Paint();
        baselinePaint.setAntiAlias(true);
        baselinePaint.setDither(true);
        baselinePaint.setStyle(Paint.Style.FILL);
        baselinePaint.setColor(getResources().getColor(R.color.c_cdd0d8));

        markerPaint = new Paint();
        markerPaint.setAntiAlias(true);
        markerPaint.setDither(true);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(CommonUtils.dp2px(appContext, 6));
        markerPaint.setColor(getResources().getColor(R.color.c_3acdc9));

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setDither(true);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(getResources().getColor(R.color.c_1a73e8));

        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setDither(true);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(getResources().getColor(R.color.color_79DC88));

        //横向滑动
        scroller = new Scroller(getContext(), new LinearInterpolator());
        // Fling limits come from ViewConfiguration, so they scale with screen density.
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    private void initVelocityTracker() {
        // One tracker serves a whole gesture; recycleVelocityTracker releases it on up or cancel,
        // so the next gesture obtains a fresh one.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Same limits as scrollRemaining; a direction of 0 falls into the leftward branch.
        if (direction > 0) {
            final int remaining = contentWidth - getScrollX() - trailingPadding;
            return remaining > 0;
        } else {
            return getScrollX() > 0;
        }
    }

    @Override
    public void computeScroll() {
        // While a fling runs, each frame jumps to the scroller's current x and requests another
        // frame, and the loop stops when the scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    public void applyPendingScroll() {
        // Restores the offset saved by captureScrollOffset, so it must follow that call.
        scrollBy(pendingScroll, 0);
    }

    /**
     * Example: contentWidth 1500 in a 1080 px view gives 420, and 0 when the content fits.
     */
    public int getBarOverWidth() {
        int i = contentWidth - viewWidth;
        return Math.max(i, 0);
    }

    public void setData(List<Integer> list, List<Integer> levels) {
        xValues = list;
        barValues = levels;
        // The second entry of list becomes the value that reaches the first grid line, so list
        // needs at least two entries.
        maxValue = xValues.get(1);
        barCount = barValues.size();
        contentWidth = 0;
        // Example: 100 values with barWidth 6 and barGap 9 give a contentWidth of 1500.
        for (int i = 0; i < barValues.size(); i++) {
            contentWidth += barWidth + barGap;
        }
        postInvalidate();
    }

    public void captureScrollOffset() {
        // Saves the current offset and scrolls back to 0 so the content is drawn from its start.
        pendingScroll = getScrollX();
        scrollBy(-pendingScroll, 0);
    }

    public void resetSelection() {
        highlighted = false;
        selectedIndex = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bars go first so the baseline is drawn over their bottom edges.
        drawBars(canvas, barPaint);
        drawBaseline(canvas, baselinePaint);
    }

    //测量与布局
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Stored only once, so a later measure at another width leaves the scroll limit unchanged.
        if (trailingPadding == -1) {
            trailingPadding = MeasureSpec.getSize(widthMeasureSpec);
        }
        int contentHeight = MeasureSpec.getSize(heightMeasureSpec);

        originX = 0;
        baselineY = contentHeight;
        // The top 10 dp stay free and the rest splits into four grid rows, the same formula
        // PingYCoordinate uses, so both views line up at equal heights.
        gridSpacing = (contentHeight - CommonUtils.dp2px(appContext, 10)) / 4;

        minorStep = gridSpacing / 5;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is fed to the tracker so the velocity at ACTION_UP covers the whole gesture.
        initVelocityTracker();
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch hides the marker and stops any fling; the bar picked here becomes
                // selected only if ACTION_UP confirms a tap.
                highlighted = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastTouchX = (int) event.getX();
                downX = (int) event.getX();
                selectedIndex = indexAt((int) event.getX(), (int) event.getY());
                // Returning true on ACTION_DOWN is what makes the view receive the later move and
                // up events.
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollDelta = (int) (event.getX() - lastTouchX);

                lastTouchX = (int) event.getX();

                dragging = true;
                // A positive delta scrolls toward the start by at most scrollX, and a negative
                // delta scrolls toward the end by at most scrollRemaining(1): a delta of 30 with
                // scrollX 12 moves 12.
                if (scrollDelta > 0 && canScrollHorizontally(-1)) {
                    lastInteractionTime = System.currentTimeMillis();
                    scrollBy(-Math.min(scrollRemaining(-1), scrollDelta), 0);
                } else if (scrollDelta < 0 && canScrollHorizontally(1)) {
                    lastInteractionTime = System.currentTimeMillis();
                    scrollBy(Math.min(scrollRemaining(1), -scrollDelta), 0);
                }
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                //判断是否点击事件
                float deltaX = event.getX() - downX;
                // A tap means the finger moved less than 5 px either way and ACTION_DOWN hit a
                // bar, for example down at 100 and up at 103.
                if (-5f < deltaX && deltaX < 5f && selectedIndex != -1) {
                    lastInteractionTime = System.currentTimeMillis();
                    highlighted = true;
                    // Centre in content coordinates, passed along with the raw screen X of the
                    // touch and the scroll offset.
                    float centerX = ((barGap + barWidth) * selectedIndex + barWidth / 2f);
                    if (chartClickListener != null) {
                        chartClickListener.onBarSelected(selectedIndex, (int) centerX, (int) event.getRawX(), Math.abs(getScrollX()));
                    }
                    postInvalidate();
                }
                //积分单位 n*pixel/s
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                //开启横向条块滑动
                fling((int) velocityTracker.getXVelocity());
                recycleVelocityTracker();
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                dragging = false;
                break;
            default:
                break;
        }
        // Move, up and cancel return whatever the base View reports.
        return super.onTouchEvent(event);
    }

    public interface ChartClickListener {
        void onBarSelected(int position, int x, int y, int scrollX);

        void onDismiss();
    }

    public void setOnChartClickListener(ChartClickListener listener) {
        this.chartClickListener = listener;
    }

    //为true时不再自动滚动到末尾
    public void setStopStatus(boolean stopped) {
        this.stopped = stopped;
    }
}
