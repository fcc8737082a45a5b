/*
 * Shows a dialog with one or two text fields and hands their trimmed contents to a listener on
 * confirm, or calls a separate listener on cancel. Confirm starts disabled, and a watcher on the
 * first field enables it whenever that field holds any text. showSecondInput must be stored before
 * initViews, which uses it to hide or show the second field. Neither button dismisses the dialog
 * and outside touches do not cancel it, so callers close it from their listeners.
 */
package com.renrorex.ims.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.renrorex.ims.R;

import app.util.CommonUtils;

public class InputDialog2 extends Dialog {
    private Context context;
    private boolean showSecondInput;

    private TextView titleView;
    private ClearEditText firstInput, secondInput;
    private Button confirmButton, cancelButton;

    private NegativeClickListener cancelListener;
    private InputConfirmListener confirmListener;

    public InputDialog2(Context context, boolean showSecondInput) {
        super(context, R.style.BottomInputDialog);
        this.context = context;
        this.showSecondInput = showSecondInput;
        initViews(context, this);
        bindButtons();
    }

    private void bindButtons() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    // The second field is read even when it is hidden, so with showSecondInput
                    // false input2 carries whatever that field contains.
                    confirmListener.onConfirm(firstInput.getText().toString().trim(), secondInput.getText().toString().trim());
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no cancel listener set, the cancel button has no effect.
                if (cancelListener != null) {
                    cancelListener.onNoClick();
                }
            }
        });
    }

    private void initViews(Context context, Dialog dialog) {
        dialog.setContentView(R.layout.dialog_input2);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch on the window hides the keyboard for both fields once something
                    // has focus; returning false leaves the touch to normal handling.
                    if (dialog.getWindow() != null
                            && dialog.getWindow().getCurrentFocus() != null
                            && dialog.getWindow().getCurrentFocus().getWindowToken() != null) {
                        CommonUtils.hideKeyboard(context, firstInput);
                        CommonUtils.hideKeyboard(context, secondInput);
                    }
                    return false;
                }
            });
        }
        confirmButton = dialog.findViewById(R.id.btn_confirm);
        cancelButton = dialog.findViewById(R.id.btn_no);
        titleView = dialog.findViewById(R.id.tv_title);
        firstInput = dialog.findViewById(R.id.met);
        secondInput = dialog.findViewById(R.id.input2);
        secondInput.setVisibility(showSecondInput ? View.VISIBLE : View.GONE);

        // Confirm stays disabled until the watcher below sees text in the first field.
        confirmButton.setEnabled(false);
        firstInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks the raw text, so whitespace alone enables confirm even though onConfirm
                // then receives an empty trimmed string.
                confirmButton.setEnabled(!TextUtils.isEmpty(firstInput.getText()));
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setCancelListener(NegativeClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(InputConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void show() {
        super.show();
        // The keyboard is requested after super.show, once the window exists, and targets the
        // first field.
        CommonUtils.showKeyboard(context, firstInput);
    }

    public interface NegativeClickListener {
        void onNoClick();
    }

    /**
     * input1 and input2 are the trimmed texts of the first and second field.
     */
    public interface InputConfirmListener {
        void onConfirm(String input1, String input2);
    }
}
