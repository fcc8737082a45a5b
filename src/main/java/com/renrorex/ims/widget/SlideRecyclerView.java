package com.renrorex.ims.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * List whose rows slide left to show a menu. A row that slides is a ViewGroup (e.g. a FrameLayout)
 * whose first child is the menu, at the row's end, and whose last child is the content drawn over
 * it; dragging moves the content by at most the menu's width. One menu is open at a time; a touch
 * on another row closes it.
 */
public class SlideRecyclerView extends RecyclerView {

    public interface OnMenuListener {
        void onMenuStateChanged(boolean open);
    }

    private final int touchSlop;
    private ViewGroup touchedRow;
    private ViewGroup openRow;
    private int menuWidth;
    private float downX;
    private float downY;
    private float lastX;
    private boolean sliding;
    private OnMenuListener menuListener;

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuListener(OnMenuListener listener) {
        menuListener = listener;
    }

    public void closeMenu() {
        if (openRow != null) {
            content(openRow).setTranslationX(0);
            openRow = null;
            if (menuListener != null) {
                menuListener.onMenuStateChanged(false);
            }
        }
    }

    /** After a reload of the rows: a row left swiped open is closed. */
    public void stopLoading() {
        closeMenu();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // A recycled row must not come back with its menu open.
        if (state == SCROLL_STATE_DRAGGING) {
            closeMenu();
        }
    }

    private static View content(ViewGroup row) {
        return row.getChildAt(row.getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = e.getY();
                sliding = false;
                View child = findChildViewUnder(e.getX(), e.getY());
                touchedRow = child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 1
                        ? (ViewGroup) child : null;
                menuWidth = touchedRow == null ? 0 : touchedRow.getChildAt(0).getWidth();
                if (openRow != null && openRow != touchedRow) {
                    closeMenu();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - downX;
                if (touchedRow != null && !sliding && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                    sliding = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!sliding) {
            return super.onTouchEvent(e);
        }
        View content = content(touchedRow);
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float x = content.getTranslationX() + e.getX() - lastX;
                content.setTranslationX(Math.max(-menuWidth, Math.min(0, x)));
                lastX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sliding = false;
                boolean open = -content.getTranslationX() > menuWidth / 2f;
                content.setTranslationX(open ? -menuWidth : 0);
                if (open != (openRow == touchedRow)) {
                    openRow = open ? touchedRow : null;
                    if (menuListener != null) {
                        menuListener.onMenuStateChanged(open);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }
}
