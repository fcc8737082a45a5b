// Stands in for Android-PickerView 4.x (not served by Maven): a dialog with up to three linked lists, cancel and submit.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.contrarywind.interfaces.IPickerViewData;
import com.renrorex.ims.R;

import java.util.List;

/**
 * The second list shows the children of the item chosen in the first, the third those of the
 * items chosen in the first two. Submit calls the listener with the three indexes (0 for a list
 * not set). The buttons carry the ids R.id.btnCancel and R.id.btnSubmit.
 */
public class OptionsPickerView<T> {
    private final OptionsPickerBuilder opt;
    private final LinearLayout root;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private final Dialog dialog;
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    public OptionsPickerView(OptionsPickerBuilder opt) {
        this.opt = opt;
        Context ctx = opt.context;
        root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        LinearLayout bar = new LinearLayout(ctx);
        bar.setBackgroundColor(opt.titleBgColor);
        Button cancel = button(ctx, R.id.btnCancel, opt.cancelText, android.R.string.cancel, opt.cancelColor);
        Button submit = button(ctx, R.id.btnSubmit, opt.submitText, android.R.string.ok, opt.submitColor);
        bar.addView(cancel);
        bar.addView(new View(ctx), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);
        root.addView(bar);
        LinearLayout row = new LinearLayout(ctx);
        float textPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, opt.contentTextSize,
                ctx.getResources().getDisplayMetrics());
        int height = Math.round(3 * textPx * (1 + opt.lineSpacingMultiplier));
        for (int i = 0; i < 3; i++) {
            NumberPicker wheel = new NumberPicker(ctx);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setWrapSelectorWheel(false);
            wheel.setVisibility(View.GONE);
            // Text size and centre colour reach the wheels only from API 29 on, where NumberPicker
            // has these setters, so older devices show the platform defaults, unlike
            // Android-PickerView, whose own wheel view applies both on every version.
            if (Build.VERSION.SDK_INT >= 29) {
                wheel.setTextSize(textPx);
                if (opt.textColorCenter != 0) wheel.setTextColor(opt.textColorCenter);
            }
            final int level = i + 1;
            wheel.setOnValueChangedListener((p, oldVal, newVal) -> fill(level));
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, height, 1f));
        }
        root.addView(row);
        // This stub always shows the picker in a Dialog docked at the bottom, whereas
        // Android-PickerView by default adds its view over the activity's decor view and uses a
        // dialog only when asked to.
        dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            if (opt.listener != null) {
                opt.listener.onOptionsSelect(index(0), index(1), index(2), v);
            }
        });
    }

    private static Button button(Context ctx, int id, String text, int defaultText, int color) {
        Button b = new Button(ctx);
        b.setId(id);
        b.setText(text != null ? text : ctx.getString(defaultText));
        b.setBackgroundColor(0);
        if (color != 0) b.setTextColor(color);
        return b;
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        items1 = options1;
        items2 = options2;
        items3 = options3;
        fill(0);
        int first = Math.max(0, Math.min(opt.option1, wheels[0].getMaxValue()));
        if (first != wheels[0].getValue()) {
            wheels[0].setValue(first);
            fill(1);
        }
    }

    /** Refills the lists from the given level (0 to 2) on, each starting at its first item. */
    private void fill(int from) {
        for (int level = from; level < 3; level++) {
            List<?> list = null;
            boolean used = true;
            if (level == 0) {
                list = items1;
            } else if (level == 1) {
                used = items2 != null;
                if (used && index(0) < items2.size()) list = items2.get(index(0));
            } else {
                used = items3 != null;
                if (used && index(0) < items3.size()) {
                    List<List<T>> lists = items3.get(index(0));
                    if (lists != null && index(1) < lists.size()) list = lists.get(index(1));
                }
            }
            NumberPicker wheel = wheels[level];
            wheel.setVisibility(used ? View.VISIBLE : View.GONE);
            int n = list == null || list.isEmpty() ? 1 : list.size();
            String[] texts = new String[n];
            for (int i = 0; i < n; i++) {
                Object item = list == null || list.isEmpty() ? "" : list.get(i);
                texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
            }
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            wheel.setMaxValue(n - 1);
            wheel.setDisplayedValues(texts);
            wheel.setValue(0);
        }
    }

    private int index(int level) {
        return wheels[level].getVisibility() == View.VISIBLE ? wheels[level].getValue() : 0;
    }

    public ViewGroup getDialogContainerLayout() {
        return root;
    }

    public void show() {
        dialog.show();
    }
}
