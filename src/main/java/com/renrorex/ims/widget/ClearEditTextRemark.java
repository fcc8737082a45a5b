/*
 * A remark edit text that shows a clear icon on its right while it is focused and non-empty. A
 * touch that ends over that icon clears the text. init reads the icon resource and maximum length
 * from styled attributes, and loads the icon unless the layout already gives a right drawable. It
 * then puts a length filter before two shared input filters and attaches a text watcher and a
 * focus listener. Those listeners share hasFocus and both go through setClearDrawableVisible,
 * which redraws only on a real change. Background, padding and cursor stay as the layout or theme
 * defines them.
 */
package com.renrorex.ims.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.renrorex.ims.R;
import com.renrorex.ims.utils.DeviceIconUtils;

import filters.LengthInputFilter;

/**
 * 带有清除按钮、可限制输入字符个数的备注输入框
 */
public class ClearEditTextRemark extends AppCompatEditText {
    private Drawable clearDrawable;


    /**
     * The initial true makes the setClearDrawableVisible(false) call in init register as a change,
     * so the icon starts hidden.
     */
    private boolean clearVisible = true;
    private boolean hasFocus;
    private int maxLength;

    private int clearIconRes;

    private LengthInputFilter lengthFilter; // 长度限制过滤器

    public ClearEditTextRemark(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText);


        // When the attribute is missing, a built-in icon resource is used. An unset length becomes
        // -1 and goes to LengthInputFilter unchanged.
        clearIconRes = typedArray.getResourceId(1, 2131558523);
        maxLength = typedArray.getInteger(3, -1);

        // A drawableRight from XML is kept as the clear icon, so clearIconRes is loaded only as a
        // fallback.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            loadClearDrawable();
        }
        //默认值
        setClearDrawableVisible(false);
        lengthFilter = new LengthInputFilter(maxLength);

        // These filters overwrite any declared in XML and run in array order, with the length
        // limit applied first.
        setFilters(new InputFilter[]{lengthFilter,
                DeviceIconUtils.getDefaultInputFilter(), DeviceIconUtils.getExtraInputFilter()
        });

        addTextChangedListener(new RemarkTextWatcher());
        setOnFocusChangeListener(new RemarkFocusListener());

        typedArray.recycle();
    }

    private InputFilter getFilterChinese() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                if (DeviceIconUtils.containsChinese(source.toString())) {
                    return "";
                }
                return null;
            }
        };
    }

    public void loadClearDrawable() {
        int iconRes = clearIconRes;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            clearDrawable = getResources().getDrawable(iconRes, null);
        } else {
            clearDrawable = getResources().getDrawable(iconRes);
        }
        // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
        // intrinsic size before it is attached.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
                clearDrawable.getIntrinsicHeight());
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], clearDrawable,
                getCompoundDrawables()[3]);
    }

    /**
     * 当手指抬起的位置在clean的图标的区域且有焦点时
     * 我们将此视为进行清除操作
     * getWidth():得到控件的宽度
     * getPaddingRight():得到控件右边的内边距
     * event.getX() 抬起时的坐标(改坐标可大于控件的宽度)
     *
     * @param event
     * @return
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The hit test checks only the x coordinate, for example width 400, padding 0 and icon
            // 40 gives x > 360. The lift may land past the right edge. hasFocus limits clearing to
            // a focused field.
            boolean isInnerWidth = (event.getX() > (getWidth() - getPaddingRight()
                    - clearDrawable.getIntrinsicWidth()) && hasFocus);
            if (isInnerWidth) {
                this.setText("");
            }
        }
        return super.onTouchEvent(event);
    }


    private class RemarkTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both a non-empty text and focus are required, so changing the text on an unfocused
            // field never shows the icon.
            boolean b = (s.toString().length() >= 1 && hasFocus);
            setClearDrawableVisible(b);
            if (!hasFocus) {
                Selection.setSelection(getText(), s.length());
            }
        }
    }

    private class RemarkFocusListener implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean h) {
            // On focus, the icon reflects whether text already exists. On blur it is always
            // hidden.
            hasFocus = h;
            if (hasFocus) {
                boolean b = (getText().toString().length() >= 1);
                setClearDrawableVisible(b);
            } else {
                setClearDrawableVisible(hasFocus);
            }
        }
    }


    /**
     * 是否显示clean图标
     *
     * @param visible
     */
    protected void setClearDrawableVisible(boolean visible) {
        if (clearVisible != visible) {
            // 仅当状态不同时，才更新；否则不刷新页面会不断闪动
            clearVisible = visible;
            Drawable right = visible ? clearDrawable : null;
            setCompoundDrawables(getCompoundDrawables()[0],
                    getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
        }
    }


    /**
     * 设置编辑框限制输入字符个数
     */
    public void setTextLen(int len) {
        // The stored maxLength is not read again. Only lengthFilter enforces the new limit.
        maxLength = len;
        lengthFilter.setMaxLength(len);
    }

    /**
     * 按字符集设置编辑框限制输入字符个数
     *
     * @param text
     */
    public void setTextLenByCharset(String text) {
        // This delegates to the same lengthFilter, so later calls to setTextLen or
        // setTextLenByCharset override each other on that filter.
        lengthFilter.setLengthByCharset(text);
    }
}
