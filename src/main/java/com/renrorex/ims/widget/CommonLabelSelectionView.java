/*
 * Builds all of its children in code, inside a vertical layout. First comes a horizontal row
 * (label, input, value, arrow, eye, switch), then the error text, then a 1 px divider. The
 * constructor reads the attributes once and decides which children of the row are visible; nothing
 * later switches a row to another kind. The input's text watcher and the showError and clearError
 * methods all act on tvError, and hasError reads it back. Most accessors hand out the inner views,
 * and several methods are aliases of one another.
 */
package com.renrorex.ims.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.renrorex.ims.R;
/**
 * One settings row: a label, then a picked value with an arrow (selection), a text input or a
 * switch, an error line under it and a bottom divider. Layout attributes: android:text is the label,
 * android:hint the hint of the input (or of the empty value); a given android:inputType makes the row
 * an input row, a given android:checked a switch row (the value and arrow hide). Typing clears a
 * shown error.
 */
public class CommonLabelSelectionView extends LinearLayout {

    /** Told the input's text after every change. */
    public interface OnTextChangedListener {
        void onTextChanged(Editable s);
    }

    /** Told the switch after the user taps it. */
    public interface OnSwitchClickListener {
        void onClick(SwitchCompat button);
    }

    // Sorted by attribute id, as obtainStyledAttributes needs.
    private static final int[] ATTRS = {android.R.attr.checked, android.R.attr.text, android.R.attr.hint,
            android.R.attr.inputType};

    private final TextView tvLabel;
    private final EditText etInput;
    private final TextView tvValue;
    private final ImageView ivNext;
    private final ImageView ivEnd;
    private final SwitchCompat switchBtn;
    private final TextView tvError;
    private final View dividerBottom;
    /**
     * Read on each text change; when it is null, the change only clears the error.
     */
    private OnTextChangedListener textChangedListener;

    public CommonLabelSelectionView(Context context) {
        this(context, null);
    }

    public CommonLabelSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float dp = getResources().getDisplayMetrics().density;
        // 16 dp in pixels, e.g. 32 px at density 2. The error line gets a quarter of that, 8 px,
        // below it.
        int pad = (int) (16 * dp);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, 0, pad, 0);
        row.setMinimumHeight((int) (52 * dp));
        tvLabel = new TextView(context);
        tvLabel.setTextColor(Color.parseColor("#333333"));
        etInput = new EditText(context);
        etInput.setBackground(null);
        etInput.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        etInput.setSingleLine();
        tvValue = new TextView(context);
        tvValue.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        tvValue.setTextColor(Color.parseColor("#666666"));
        ivNext = new ImageView(context);
        ivNext.setImageResource(R.mipmap.illustration_arrows_normal);
        row.addView(tvLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The input and the value both take weight 1 with zero width, so whichever is visible
        // fills the space between the label and the end views.
        row.addView(etInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        row.addView(tvValue, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        row.addView(ivNext, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ivEnd = new ImageView(context);
        ivEnd.setVisibility(GONE);
        // The eye's selected state records whether the password is currently shown, so each tap
        // flips it.
        ivEnd.setOnClickListener(v -> setPasswordShown(!ivEnd.isSelected()));
        row.addView(ivEnd, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        switchBtn = new SwitchCompat(context);
        row.addView(switchBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        tvError = new TextView(context);
        tvError.setTextColor(Color.parseColor("#F5222D"));
        tvError.setPadding(pad, 0, pad, pad / 4);
        tvError.setVisibility(GONE);
        addView(tvError, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        dividerBottom = new View(context);
        dividerBottom.setBackgroundColor(Color.parseColor("#EEEEEE"));
        // One pixel tall whatever the density, indented at the start by the row padding.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lp.setMarginStart(pad);
        addView(dividerBottom, lp);

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        // Index 0 is android:checked because ATTRS lists it first. hasValue is true even for
        // checked="false", so giving the attribute at all makes a switch row.
        boolean toggle = a.hasValue(0);
        switchBtn.setChecked(a.getBoolean(0, false));
        tvLabel.setText(a.getText(1));
        setEditHint(a.getText(2));
        // Likewise, any given inputType makes an input row; the default of 0 is never used,
        // because the value is known to be present.
        boolean input = a.hasValue(3);
        if (input) {
            etInput.setInputType(a.getInt(3, 0));
        }
        a.recycle();
        etInput.setVisibility(input ? VISIBLE : GONE);
        switchBtn.setVisibility(toggle ? VISIBLE : GONE);
        // A layout that gives both checked and inputType shows the input and the switch together.
        tvValue.setVisibility(input || toggle ? GONE : VISIBLE);
        ivNext.setVisibility(input || toggle ? GONE : VISIBLE);

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The error is cleared before the listener runs, so a listener that calls
                // showError for this text keeps its message visible.
                clearError();
                if (textChangedListener != null) {
                    textChangedListener.onTextChanged(s);
                }
            }
        });
    }

    public TextView getTvLabel() {
        return tvLabel;
    }

    public EditText getEtInput() {
        return etInput;
    }

    public TextView getTvValue() {
        return tvValue;
    }

    public ImageView getIvNext() {
        return ivNext;
    }

    /** The eye at the end of a password input; shown by setPswVisible. */
    public ImageView getIvEnd() {
        return ivEnd;
    }

    /** Shows or hides the eye that reveals the password; the password starts hidden. */
    public void setPswVisible(boolean visible) {
        ivEnd.setVisibility(visible ? VISIBLE : GONE);
        // Both branches leave the input masked, including when the eye is hidden.
        setPasswordShown(false);
    }

    private void setPasswordShown(boolean shown) {
        ivEnd.setSelected(shown);
        ivEnd.setImageResource(shown ? R.drawable.eye_open : R.drawable.eye_close);
        etInput.setTransformationMethod(shown ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Keeps the caret at the end after the masking changes.
        etInput.setSelection(etInput.length());
    }

    public SwitchCompat getSwitchBtn() {
        return switchBtn;
    }

    public boolean isChecked() {
        return switchBtn.isChecked();
    }

    public void setChecked(boolean checked) {
        switchBtn.setChecked(checked);
    }

    public boolean isSwitchOn() {
        return switchBtn.isChecked();
    }

    public void setSwitchClickListener(OnSwitchClickListener listener) {
        // Replaces any earlier click listener on the switch. The listener receives the switch
        // itself, so it can read the new checked state.
        switchBtn.setOnClickListener(v -> listener.onClick(switchBtn));
    }

    public View getDividerBottom() {
        return dividerBottom;
    }

    public void setDividerBottomVisibility(int visibility) {
        dividerBottom.setVisibility(visibility);
    }

    public String getEtText() {
        return etInput.getText().toString();
    }

    public void setEtText(String text) {
        etInput.setText(text);
        // setText runs the text watcher, so this also clears any shown error and notifies
        // textChangedListener.
        etInput.setSelection(etInput.length());
    }

    /** The input's text, for rows used as plain input fields. */
    public String getText() {
        return getEtText();
    }

    public void setText(String text) {
        setEtText(text);
    }

    /** The input keeps showing its text but takes no more typing. */
    public void setReadOnly() {
        etInput.setFocusable(false);
        etInput.setFocusableInTouchMode(false);
        // No method here makes the input focusable again.
        etInput.setCursorVisible(false);
    }

    public void setEditHint(CharSequence hint) {
        etInput.setHint(hint);
        // The same hint goes to both the input and the value text, whichever kind of row is
        // showing.
        tvValue.setHint(hint);
    }

    public String getValueText() {
        return tvValue.getText().toString();
    }

    public void setValueText(CharSequence text) {
        tvValue.setText(text);
    }

    public void setOnTextChanged(OnTextChangedListener listener) {
        textChangedListener = listener;
    }

    public void showError(int resId) {
        showErrorText(getContext().getString(resId));
    }

    public void showError(CharSequence text) {
        showErrorText(text);
    }

    /**
     * showError(int), showErrorRes and showError(CharSequence) all end in showErrorText.
     */
    public void showErrorRes(int resId) {
        showError(resId);
    }

    public void showErrorText(CharSequence text) {
        tvError.setText(text);
        tvError.setVisibility(VISIBLE);
    }

    public boolean hasError() {
        // An error shown with empty text makes the line visible, but it still counts as no error
        // here.
        return tvError.getVisibility() == VISIBLE && !TextUtils.isEmpty(tvError.getText());
    }

    public void clearError() {
        tvError.setText(null);
        tvError.setVisibility(GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The label, the eye and the error text keep their own enabled state.
        super.setEnabled(enabled);
        etInput.setEnabled(enabled);
        tvValue.setEnabled(enabled);
        ivNext.setEnabled(enabled);
        switchBtn.setEnabled(enabled);
    }
}
