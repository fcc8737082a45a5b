/*
 * Places its visible children in rows, left to right, and starts a new row when the next child
 * would pass the right padding edge, with fixed gaps between children and between rows. onMeasure
 * and onLayout each run the same wrapping walk, one to size the view and one to place the
 * children, so a change to the wrap rule has to be made in both. Children come from the
 * TagAdapterCallback given to setAdapter, which first receives the item layout id read from XML.
 * Child params are always margin params, so each child's margins count toward its slot.
 */
package com.renrorex.ims.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.renrorex.ims.R;

/**
 * Lays its children out left to right, wrapping to a new row when one is full (tags). The children come
 * from an adapter; the item layout may be given in XML as tagItemLayout.
 */
public class TagsFlowLayout extends ViewGroup {
    private final int itemLayout;
    private final int horizontalSpacing;
    private final int verticalSpacing;
    private TagAdapterCallback adapter;

    public TagsFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TagsFlowLayout);
        // -1 when tagItemLayout is not set; it is passed to the adapter unchanged.
        itemLayout = ta.getResourceId(R.styleable.TagsFlowLayout_tagItemLayout, -1);
        horizontalSpacing = ta.getDimensionPixelSize(R.styleable.TagsFlowLayout_tagHorizontalSpacing, 0);
        verticalSpacing = ta.getDimensionPixelSize(R.styleable.TagsFlowLayout_tagVerticalSpacing, 0);
        ta.recycle();
    }

    public TagAdapterCallback getAdapter() {
        return adapter;
    }

    public void setAdapter(TagAdapterCallback adapter) {
        this.adapter = adapter;
        // Old children are removed before a new adapter fills the layout, so tags from two
        // adapters never mix, and a null adapter leaves the layout empty.
        removeAllViews();
        if (adapter != null) {
            // The layout id is handed over first, so the adapter already has it when onAttach asks
            // it to fill this layout.
            adapter.setLayoutId(itemLayout);
            adapter.onAttach(getContext(), this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no limit to wrap at, so every child stays on one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the full spec with no width counted as used, so a
            // single child may be as wide as the whole layout.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The x > 0 check puts a child wider than the row on a row of its own instead of
            // leaving an empty row before it. Example: maxWidth 100, children 60 and 50, spacing
            // 10: after the first child x is 70, and 70 + 50 > 100, so the second child wraps.
            if (bounded && x > 0 && x + w > maxWidth) {
                height += rowHeight + verticalSpacing;
                x = 0;
                rowHeight = 0;
            }
            x += w;
            // widest is taken before the spacing is added, so the gap after the last child in a
            // row does not widen the view.
            widest = Math.max(widest, x);
            x += horizontalSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
        // The last row is added here because the loop only adds a row's height when the next row
        // begins; no vertical spacing follows it.
        height += rowHeight;
        // resolveSize caps the wanted size at an AT_MOST limit and uses an EXACTLY size as given.
        setMeasuredDimension(
                resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same wrap rule as onMeasure, but counted from the left padding against the width the
            // view actually received, which can differ from the spec it was measured with.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            // Margins shift the child inside its slot, while the slot width w includes them.
            child.layout(x + lp.leftMargin, y + lp.topMargin,
                    x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += w + horizontalSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Rejecting other params makes addView convert them through
        // generateLayoutParams(LayoutParams), so the MarginLayoutParams casts in measure and
        // layout succeed.
        return p instanceof MarginLayoutParams;
    }
}
