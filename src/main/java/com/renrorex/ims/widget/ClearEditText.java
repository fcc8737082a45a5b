package com.renrorex.ims.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.renrorex.ims.R;

import app.util.CommonUtils;

/**
 * 带有清除按钮的EditText: while focused and not empty it shows the clear icon at its end, and a
 * tap on the icon empties it. Emoji are filtered out; the length limit comes from the layout
 * (styleable ClearEditText, index 3) or setTextLen.
 */
public class ClearEditText extends AppCompatEditText {

    /** Told the whole text after every change. */
    public interface OnTextChangeListener {
        void onTextChanged(String s);
    }

    private Drawable clearDrawable;
    private boolean clearVisible = true;
    private InputFilter lengthFilter;
    private OnTextChangeListener textChangeListener;
    private final ColorStateList normalColors;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalColors = getTextColors();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText);
        // Read by index like ClearEditGreyBg: 1 the icon, 3 the maximum length (-1: none).
        int iconRes = typedArray.getResourceId(1, R.font.ic_edit_clear);
        int maxLength = typedArray.getInteger(3, -1);
        typedArray.recycle();

        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(context, iconRes);
        }
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearDrawableVisible(false);
        if (maxLength >= 0) {
            lengthFilter = new InputFilter.LengthFilter(maxLength);
        }
        applyFilters();

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setTextColor(normalColors);
                setClearDrawableVisible(hasFocus() && s.length() > 0);
                if (textChangeListener != null) {
                    textChangeListener.onTextChanged(s.toString());
                }
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearDrawableVisible(focused && length() > 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A release past the icon's left edge while the icon shows empties the field.
        if (event.getAction() == MotionEvent.ACTION_UP && clearVisible
                && event.getX() > getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth()) {
            setText("");
        }
        return super.onTouchEvent(event);
    }

    protected void setClearDrawableVisible(boolean visible) {
        if (clearVisible != visible) {
            clearVisible = visible;
            Drawable[] d = getCompoundDrawables();
            setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
        }
    }

    private void applyFilters() {
        setFilters(lengthFilter == null ? new InputFilter[]{CommonUtils.getInputFilter()}
                : new InputFilter[]{lengthFilter, CommonUtils.getInputFilter()});
    }

    /** 设置编辑框限制输入字符个数 */
    public void setTextLen(int len) {
        lengthFilter = new InputFilter.LengthFilter(len);
        applyFilters();
    }

    /** Replaces all filters, the length limit included. */
    public void setEditFilters(InputFilter[] filters) {
        lengthFilter = null;
        setFilters(filters);
    }

    public void setTextChangeListener(OnTextChangeListener listener) {
        textChangeListener = listener;
    }

    /** Marks the text as wrong (red) until it is next edited. */
    public void showError() {
        setTextColor(Color.RED);
        requestFocus();
    }

    public void showInputError() {
        showError();
    }
}
