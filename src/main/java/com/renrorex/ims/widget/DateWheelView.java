package com.renrorex.ims.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/** Wheel of text labels (hours, minutes) on the platform NumberPicker; the selection is an index. */
public class DateWheelView extends NumberPicker {
    public DateWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setLabels(List<String> labels) {
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, labels.size() - 1));
        setDisplayedValues(labels.toArray(new String[0]));
    }

    public void setCycleEnable(boolean cycle) {
        setWrapSelectorWheel(cycle);
    }

    public void setSelection(int index) {
        setValue(index);
    }

    public int getSelection() {
        return getValue();
    }

    public void setLabelColor(int color) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) setTextColor(color);
    }

    /** NumberPicker draws all labels in one colour, so the selected label's colour is used for all. */
    public void setLabelSelectColor(int color) {
        setLabelColor(color);
    }

    public String getSelectLabel() {
        String[] labels = getDisplayedValues();
        return labels == null ? String.valueOf(getValue()) : labels[getValue() - getMinValue()];
    }
}
