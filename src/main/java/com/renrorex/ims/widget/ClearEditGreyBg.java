/*
 * An edit text with a grey background and 12dp horizontal padding that shows a clear icon at its
 * right edge while it is focused and holds text. A touch that ends over that icon empties the
 * field. init reads the styled attributes, loads the icon, installs a length filter ahead of two
 * shared input filters, and attaches a text watcher and a focus listener. Both listeners share the
 * hasFocus flag and call setClearDrawableVisible, which swaps the right compound drawable only
 * when visibility changes. setTextLen and setTextLenByCharset adjust the same length filter after
 * construction.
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
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.renrorex.ims.R;
import com.renrorex.ims.utils.DeviceIconUtils;

import filters.LengthInputFilter;

/**
 * 带有清空功能的EditText，设置灰色背景
 */
public class ClearEditGreyBg extends AppCompatEditText {
    /**
     * The icon must be non-null before any touch arrives, because its intrinsic width sets the
     * clear hit area.
     */
    private Drawable clearDrawable;

    /**
     * This starts true so that the first setClearDrawableVisible(false) in init sees a change and
     * removes the icon.
     */
    private boolean clearVisible = true;
    /**
     * This mirrors the focus last reported to the focus listener and stays false until the first
     * focus change.
     */
    private boolean hasFocus;
    private int maxLength;

    private int clearIconRes;

    private LengthInputFilter lengthFilter; // 长度限制过滤器


    public ClearEditGreyBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    private static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());

    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText);


        // A fixed fallback icon resource is used when the attribute is absent. maxLength becomes
        // -1 when unset and is passed to the length filter unchanged.
        clearIconRes = typedArray.getResourceId(1, 2131558523);
        maxLength = typedArray.getInteger(3, -1);

        // A right drawable declared in the layout takes priority. clearIconRes is loaded only when
        // none exists.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            loadClearDrawable();
        }
        //默认值
        setClearDrawableVisible(false);
        // The 12dp right padding also moves the clear hit area in onTouchEvent, because the
        // threshold subtracts getPaddingRight.
        setPadding(dpToPx(context, 12), 0, dpToPx(context, 12), 0);

        setBackground(context.getResources().getDrawable(R.drawable.bg_edit_grey));
        // setTextCursorDrawable exists only from API 29, so older devices keep the theme's cursor.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.Q) {
            setTextCursorDrawable(context.getResources().getDrawable(R.drawable.edit_cursor));
        }
        lengthFilter = new LengthInputFilter(maxLength);
        // This replaces any filters set in XML. Each filter receives the previous one's output, so
        // the length filter acts first.
        setFilters(new InputFilter[]{lengthFilter,
                DeviceIconUtils.getDefaultInputFilter(), DeviceIconUtils.getExtraInputFilter()
        });

        addTextChangedListener(new GreyBgTextWatcher());
        setOnFocusChangeListener(new GreyBgFocusListener());

        typedArray.recycle();
    }


    public void loadClearDrawable() {
        int iconRes = clearIconRes;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            clearDrawable = getResources().getDrawable(iconRes, null);
        } else {
            clearDrawable = getResources().getDrawable(iconRes);
        }
        // Bounds are set by hand because setCompoundDrawables draws with the drawable's current
        // bounds instead of measuring it.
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
        // For example, with width 300, right padding 36 and icon width 48, the threshold is 216. A
        // focused lift at x 250, or even at x 320, clears the text. super still runs, so normal
        // cursor and selection handling continue.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean isInnerWidth = (event.getX() > (getWidth() - getPaddingRight()
                    - clearDrawable.getIntrinsicWidth()) && hasFocus);
            if (isInnerWidth) {
                this.setText("");
            }
        }
        return super.onTouchEvent(event);
    }


    private class GreyBgTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text set from code while the field is unfocused keeps the icon hidden.
            boolean b = (s.toString().length() >= 1 && hasFocus);
            setClearDrawableVisible(b);
            if (!hasFocus){
                // While unfocused, each change moves the cursor to the end of the new text.
                Selection.setSelection(getText(), s.length());
            }
        }
    }

    private class GreyBgFocusListener implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean h) {
            // Losing focus always hides the icon. Gaining focus shows it only if text is already
            // present.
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
     * This replaces every filter, including lengthFilter. After that, setTextLen and
     * setTextLenByCharset change a filter the view no longer applies.
     */
    public void setEditFilters(InputFilter[] filters) {
        setFilters(filters);
    }

    /**
     * 设置编辑框限制输入字符个数
     */
    public void setTextLen(int len) {
        // maxLength is only recorded here. The limit takes effect through lengthFilter.
        maxLength = len;
        lengthFilter.setMaxLength(len);
    }

    /**
     * 按字符集设置编辑框限制输入字符个数
     *
     * @param text
     */
    public void setTextLenByCharset(String text) {
        lengthFilter.setLengthByCharset(text);
    }
}
