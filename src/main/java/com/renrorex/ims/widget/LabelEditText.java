/*
 * Builds a vertical stack when constructed: an optional label taken from android:text, the
 * single-line EditText, and a red error TextView that starts hidden. Errors appear through
 * showErrorText, which shows the message and turns the field's text red. Every edit runs
 * afterTextChanged, which calls clearError to restore textColor and then notifies the listener.
 * setDisable changes textColor, so later clearError calls restore that colour rather than black.
 * Most remaining public methods are aliases that lead into showErrorRes, showErrorText or
 * setViewClick.
 */
package com.renrorex.ims.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An input field with its label (android:text, when set) above it and an error line below it; the error
 * clears as soon as the text changes.
 */
public class LabelEditText extends LinearLayout {

    public interface TextChangeListener {
        void onTextChanged();
    }

    private final EditText editText;
    private final TextView errorText;
    private TextChangeListener textChangeListener;
    /**
     * The colour clearError returns the field to; it stays black until setDisable replaces it.
     */
    private int textColor = Color.BLACK;

    public LabelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        TextView label = new TextView(context);
        // Only android:text is read, so index 0 refers to that single entry of the requested
        // array; the TypedArray is recycled straight after the read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        label.setText(a.getText(0));
        a.recycle();
        // With no text, no label view is added, so the EditText becomes the first child.
        if (!TextUtils.isEmpty(label.getText())) {
            // in line with the field's text
            label.setPaddingRelative(editText.getPaddingStart(), 0, 0, 0);
            addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        errorText = new TextView(context);
        errorText.setTextColor(Color.RED);
        errorText.setVisibility(GONE);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(errorText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also runs for setText from code, so setting text programmatically clears a shown
                // error and fires the listener too.
                clearError();
                if (textChangeListener != null) {
                    textChangeListener.onTextChanged();
                }
            }
        });
    }

    public EditText getEtInput() {
        return editText;
    }

    public void setTextChangeListener(TextChangeListener listener) {
        textChangeListener = listener;
    }

    /** false makes the field read-only. */
    public void setViewClick(boolean clickable) {
        editText.setEnabled(clickable);
        editText.setFocusable(clickable);
        editText.setFocusableInTouchMode(clickable);
    }

    /**
     * Same effect as setViewClick: false disables the field and removes its focusability.
     */
    public void setViewEnable(boolean enable) {
        setViewClick(enable);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void showErrorRes(int resId) {
        showErrorText(getContext().getString(resId));
    }

    public void showErrorTip(int resId) {
        showErrorRes(resId);
    }

    /** An empty text marks the field without a message. */
    public void showErrorText(String text) {
        errorText.setText(text);
        errorText.setVisibility(TextUtils.isEmpty(text) ? GONE : View.VISIBLE);
        // The field turns red even when the message is empty.
        editText.setTextColor(Color.RED);
    }

    public void clearError() {
        errorText.setVisibility(GONE);
        // Restores the stored textColor rather than black, so a field coloured by setDisable keeps
        // its colour once an error clears.
        editText.setTextColor(textColor);
    }

    public void showError(int resId) {
        showErrorRes(resId);
    }

    public void setErrorRes(int resId) {
        showErrorRes(resId);
    }

    public void setErrorText(String text) {
        showErrorText(text);
    }

    /** Read-only field with its text in the given colour. */
    public void setDisable(int colorRes) {
        setViewClick(false);
        // colorRes is a colour resource id resolved here; it is stored so that clearError reuses
        // it.
        textColor = androidx.core.content.ContextCompat.getColor(getContext(), colorRes);
        editText.setTextColor(textColor);
    }
}
