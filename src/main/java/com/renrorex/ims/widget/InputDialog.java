/*
 * Wraps a Dialog rather than extending it. The constructor inflates the layout, hides its second
 * input, and wires the buttons and a text watcher to listener fields that the setters fill in
 * later. Confirm reads the input at tap time; cancel calls its listener or, with none set,
 * dismisses the dialog. Many setters are aliases that funnel into setTitle, setInput, setText and
 * the two listener setters. show opens the dialog and then focuses the input and asks for the
 * keyboard.
 */
package com.renrorex.ims.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.renrorex.ims.R;

import app.util.CommonUtils;

/**
 * Dialog asking for one line of text (a name, an address): title, input with hint and filters, and
 * confirm/cancel buttons. Confirm hands the text to the listener and leaves closing to it, so a
 * rejected input can stay open with showInputError. Every setter returns the dialog.
 */
public class InputDialog {

    public interface OnConfirmListener {
        void onConfirm(String text);
    }

    public interface OnYesClickListener {
        void onYesClick(String text);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public interface OnNoClickListener {
        void onNoClick();
    }

    public interface OnTextChangedListener {
        void onTextChanged(Editable s);
    }

    private final Context context;
    /**
     * Holds every view; each view field below is looked up in its content.
     */
    private final Dialog dialog;
    private final TextView titleView;
    private final ClearEditText input;
    private final Button confirmButton;
    private final Button cancelButton;
    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;
    private OnTextChangedListener textChangedListener;

    public InputDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.BottomInputDialog);
        // The layout's second input is not used here.
        dialog.setContentView(R.layout.dialog_input2);
        // Outside taps do nothing, but the back key still cancels the dialog (Dialog is cancelable
        // by default) without calling cancelListener.
        dialog.setCanceledOnTouchOutside(false);
        // The window resizes when the keyboard opens and spans the full screen width.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        titleView = dialog.findViewById(R.id.tv_title);
        input = dialog.findViewById(R.id.met);
        dialog.findViewById(R.id.input2).setVisibility(View.GONE);
        confirmButton = dialog.findViewById(R.id.btn_confirm);
        cancelButton = dialog.findViewById(R.id.btn_no);
        // With no confirm listener the button does nothing, and it never closes the dialog itself.
        confirmButton.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirm(input.getText().toString());
            }
        });
        // A cancel listener replaces the default dismiss, so it must close the dialog itself if
        // the dialog should close.
        cancelButton.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            } else {
                dismiss();
            }
        });
        // Also fires for setText and resetInput, not only for typing.
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textChangedListener != null) {
                    textChangedListener.onTextChanged(s);
                }
            }
        });
    }

    // ---- title

    public InputDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public InputDialog setTitle(int titleRes) {
        titleView.setText(titleRes);
        return this;
    }

    public InputDialog setTitleText(String title) {
        return setTitle(title);
    }

    public InputDialog setTitleText(int titleRes) {
        return setTitle(titleRes);
    }

    public InputDialog setTitleRes(int titleRes) {
        return setTitle(titleRes);
    }

    public InputDialog setDialogTitle(String title) {
        return setTitle(title);
    }

    public InputDialog setDialogTitle(int titleRes) {
        return setTitle(titleRes);
    }

    // ---- input

    /** Hint, starting text (selected at its end) and the input filters. */
    public InputDialog setInput(String hint, String text, InputFilter[] filters) {
        // The filters go in before the text because setText passes through them: a 10-character
        // length filter cuts a 15-character starting text to 10.
        input.setEditFilters(filters);
        return setInput(hint, text);
    }

    public InputDialog setInput(String hint, String text) {
        input.setHint(hint);
        return setText(text);
    }

    public InputDialog setInputContent(String hint, String text, InputFilter[] filters) {
        return setInput(hint, text, filters);
    }

    public InputDialog setEditText(String hint, String text, InputFilter[] filters) {
        return setInput(hint, text, filters);
    }

    public InputDialog setContent(String hint, String text) {
        return setInput(hint, text);
    }

    /**
     * With one argument, this sets only the text; the hint stays as it was.
     */
    public InputDialog setContent(String text) {
        return setText(text);
    }

    public InputDialog setText(String text) {
        input.setText(text);
        // Puts the caret at the end so typing continues the given text.
        input.setSelection(input.length());
        return this;
    }

    public InputDialog setInputText(String text) {
        return setText(text);
    }

    public InputDialog setDefaultText(String text) {
        return setText(text);
    }

    /**
     * Sets both button labels at once; there is no separate setter for either button.
     */
    public InputDialog setButtonTexts(String confirmText, String cancelText) {
        confirmButton.setText(confirmText);
        cancelButton.setText(cancelText);
        return this;
    }

    // ---- listeners

    public InputDialog setOnConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
        return this;
    }

    public InputDialog setOnConfirmClickListener(OnConfirmListener listener) {
        return setOnConfirmListener(listener);
    }

    public InputDialog setOnConfirm(OnConfirmListener listener) {
        return setOnConfirmListener(listener);
    }

    public InputDialog setConfirmListener(OnConfirmListener listener) {
        return setOnConfirmListener(listener);
    }

    public InputDialog setOnYesClickListener(OnYesClickListener listener) {
        // The method reference adapts the yes listener and replaces any confirm listener set
        // earlier, since both kinds share one field.
        return setOnConfirmListener(listener::onYesClick);
    }

    public InputDialog setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
        return this;
    }

    public InputDialog setOnCancelClickListener(OnCancelListener listener) {
        return setOnCancelListener(listener);
    }

    public InputDialog setOnCancel(OnCancelListener listener) {
        return setOnCancelListener(listener);
    }

    public InputDialog setCancelListener(OnCancelListener listener) {
        return setOnCancelListener(listener);
    }

    public InputDialog setOnNegativeListener(OnCancelListener listener) {
        return setOnCancelListener(listener);
    }

    public InputDialog setOnNoClickListener(OnNoClickListener listener) {
        // The same applies to the no listener and the cancel field.
        return setOnCancelListener(listener::onNoClick);
    }

    public InputDialog setOnTextChanged(OnTextChangedListener listener) {
        textChangedListener = listener;
        return this;
    }

    public InputDialog setTextChangedListener(OnTextChangedListener listener) {
        return setOnTextChanged(listener);
    }

    // ---- state

    /** Marks the input as wrong (red until edited; the caller's toast says why) and puts the cursor there. */
    public void showInputError() {
        // After the error mark, the field gets the focus and the keyboard is requested.
        input.showError();
        requestInputFocus();
    }

    public void showError() {
        showInputError();
    }

    public void resetInput() {
        // Runs the text watcher with the empty text.
        input.setText("");
    }

    public void requestInputFocus() {
        input.requestFocus();
        // Focus comes first, then the keyboard request for the focused field.
        CommonUtils.showKeyboard(context, input);
    }

    public void show() {
        dialog.show();
        // After show, so the dialog's window exists for the keyboard.
        requestInputFocus();
    }

    public void dismiss() {
        // Only closes the dialog; the listeners and the typed text stay, so show can reuse it.
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
