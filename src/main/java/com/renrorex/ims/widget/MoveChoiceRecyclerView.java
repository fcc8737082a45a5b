package com.renrorex.ims.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose check-box strip (the left edge, or the right edge after setRight(true)) selects rows
 * by dragging: a drag that starts there reports onMove(area, position) for each row under the finger,
 * area 0 for the left strip and 1 for the right, and onMove(-1, -1) when the finger lifts.
 */
public class MoveChoiceRecyclerView extends RecyclerView {
    private static final float AREA_DP = 56;
    private final float areaWidth;
    private boolean right;
    private boolean dragging;
    private MoveListener moveListener;
    private int itemHeight;

    public interface MoveListener {
        void onMove(int area, int position);
    }

    public MoveChoiceRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        areaWidth = AREA_DP * getResources().getDisplayMetrics().density;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public void setmLeftAreaMoveListener(MoveListener listener) {
        moveListener = listener;
    }

    private boolean inArea(float x) {
        return right ? x >= getWidth() - areaWidth : x <= areaWidth;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragging = moveListener != null && inArea(e.getX());
        }
        // Taps in the strip still reach the rows; a move there is taken over from scrolling.
        if (dragging && e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            report(e);
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!dragging) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                report(e);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                moveListener.onMove(-1, -1);
                break;
            default:
                break;
        }
        return true;
    }

    private void report(MotionEvent e) {
        View child = findChildViewUnder(e.getX(), e.getY());
        int position = child == null ? NO_POSITION : getChildAdapterPosition(child);
        if (position != NO_POSITION) {
            moveListener.onMove(right ? 1 : 0, position);
        }
        // A drag past the top or bottom edge scrolls the list on by one row.
        if (itemHeight > 0 && (e.getY() < 0 || e.getY() > getHeight())) {
            scrollBy(0, e.getY() < 0 ? -itemHeight : itemHeight);
        }
    }

    /** Row height in pixels, the step of the scroll while a drag is past an edge. */
    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }
}
