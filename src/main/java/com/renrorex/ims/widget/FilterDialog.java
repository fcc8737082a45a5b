/*
 * Builds a bottom-anchored dialog with a keyword field and three toggleable filter rows, and hands
 * the trimmed keyword and the three row selections to a listener when confirm is tapped. Each
 * row's selected flag is the only store of its state: row clicks flip it, showWithStates seeds it,
 * and the confirm handler reads it back. The constructor must store readOnly before initViews
 * runs, because initViews hides the keyword field and its container when that flag is set. Confirm
 * does not close the dialog itself; cancel and touches outside do.
 */
package com.renrorex.ims.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorex.ims.R;

import app.util.CommonUtils;
import app.util.MaxLengthFilter;

public class FilterDialog extends Dialog {

    private Context context;
    private RelativeLayout option1Row, option2Row, option3Row;
    private TextView option1Label, option2Label, option3Label;
    private ImageView option1Icon, option2Icon, option3Icon;
    private LinearLayout placeholderContainer;
    private Button confirmButton;
    private Button cancelButton;
    private ClearEditText keywordInput;

    private FilterConfirmListener confirmListener;
    private boolean readOnly;
    private Boolean[] selectedStates;

    /**
     * A flag of true is read-only mode: the keyword field and its container are hidden, yet
     * confirm still reads the field's text.
     */
    public FilterDialog(Context context, boolean flag) {
        super(context, R.style.BottomInputDialog);
        this.context = context;
        this.readOnly = flag;
        initViews(context, this);
        bindButtons();
    }

    private void bindButtons() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; with none set, confirm does nothing, and with one set
                // the dialog stays open unless the listener dismisses it.
                if (confirmListener != null) {
                    confirmListener.onConfirm(keywordInput.getText().toString().trim(),
                            option1Row.isSelected(), option2Row.isSelected(), option3Row.isSelected());
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initViews(Context context, Dialog dialog) {
        dialog.setContentView(R.layout.dialog_filter);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Outside taps cancel the dialog; the decor touch listener below returns false, so it
        // never consumes those touches.
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) {
            dialog.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The keyboard is hidden only when some view in the dialog holds focus and is
                    // attached to a window, so taps while nothing is focused skip the call.
                    if (dialog.getWindow() != null
                            && dialog.getWindow().getCurrentFocus() != null
                            && dialog.getWindow().getCurrentFocus().getWindowToken() != null) {
                        CommonUtils.hideKeyboard(context, keywordInput);
                    }
                    return false;
                }
            });
        }
        confirmButton = dialog.findViewById(R.id.btn_confirm);
        cancelButton = dialog.findViewById(R.id.btn_cancel);
        // These lookups use the dialog's own findViewById, which finds the views because
        // setContentView already ran at the top of this method.
        option1Row = findViewById(R.id.rl_filter1);
        option1Label = findViewById(R.id.tv_filter1);
        option1Icon = findViewById(R.id.iv_icon1_filter);
        placeholderContainer = (LinearLayout) dialog.findViewById(R.id.ll_filter);
        option2Row = findViewById(R.id.rl_filter2);
        option2Label = findViewById(R.id.tv_filter2);
        option2Icon = findViewById(R.id.iv_icon2_filter);
        option3Row = findViewById(R.id.rl_filter3);
        option3Label = findViewById(R.id.tv_filter3);
        option3Icon = findViewById(R.id.iv_icon3_filter);
        keywordInput = findViewById(R.id.met_user_search);
        keywordInput.setVisibility(readOnly ? View.GONE : View.VISIBLE);
        placeholderContainer.setVisibility(readOnly ? View.GONE : View.VISIBLE);

        option1Row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips the row, its label's selected state and the check icon together
                // so the three stay in step; the row's flag is what confirm reports.
                boolean selected = !option1Row.isSelected();
                option1Row.setSelected(selected);
                option1Label.setSelected(selected);
                option1Icon.setVisibility(selected ? View.VISIBLE : View.GONE);
            }
        });
        option2Row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = !option2Row.isSelected();
                option2Row.setSelected(selected);
                option2Label.setSelected(selected);
                option2Icon.setVisibility(selected ? View.VISIBLE : View.GONE);
            }
        });
        option3Row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = !option3Row.isSelected();
                option3Row.setSelected(selected);
                option3Label.setSelected(selected);
                option3Icon.setVisibility(selected ? View.VISIBLE : View.GONE);
            }
        });
        // Keyword text is capped at 60 by MaxLengthFilter and also passed through the two shared
        // CommonUtils filters, installed through the field's setEditFilters.
        keywordInput.setEditFilters(new InputFilter[]{new MaxLengthFilter(60), CommonUtils.getInputFilter(), CommonUtils.getExtraInputFilter(),});
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setConfirmListener(FilterConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * states needs at least three non-null elements: indexes 0 to 2 map to rows 1 to 3, and each
     * Boolean is unboxed, so a null element throws before show runs. Example: {true, false, true}
     * selects rows 1 and 3 and shows only their icons.
     */
    public void showWithStates(Boolean[] states) {
        selectedStates = states;
        option1Row.setSelected(states[0]);
        option1Label.setSelected(selectedStates[0]);
        option1Icon.setVisibility(selectedStates[0] ? View.VISIBLE : View.GONE);
        option2Row.setSelected(states[1]);
        option2Label.setSelected(selectedStates[1]);
        option2Icon.setVisibility(selectedStates[1] ? View.VISIBLE : View.GONE);
        option3Row.setSelected(states[2]);
        option3Label.setSelected(selectedStates[2]);
        option3Icon.setVisibility(selectedStates[2] ? View.VISIBLE : View.GONE);
        show();
    }

    @Override
    public void show() {
        super.show();
        // Clearing focus after the window is shown keeps the keyword field from holding the cursor
        // when the dialog opens.
        keywordInput.clearFocus();
    }

    /**
     * Receives the trimmed keyword and the selected flags of rows 1, 2 and 3, in that order.
     */
    public interface FilterConfirmListener {
        void onConfirm(String keyword, boolean option1Selected, boolean option2Selected, boolean option3Selected);
    }
}
