/*
 * Both touch methods return false, so the pager neither intercepts nor consumes any touch and
 * swipes never change the page. The one-argument setCurrentItem is redirected to its no-animation
 * form, and setCurrentPage still offers the choice of animation.
 */
package com.renrorex.ims.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that pages only from code: swipes are ignored, and setCurrentItem(item) jumps to the
 * page without the scroll animation.
 */
public class NoSmothViewPager extends ViewPager {

    public NoSmothViewPager(Context context) {
        super(context);
    }

    public NoSmothViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }

    /**
     * The only way to page with animation, since the one-argument setCurrentItem always jumps.
     */
    public void setCurrentPage(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }
}
