/*
 * Wraps a custom edit field in an inflated layout with title, unit, extra and helper labels, a
 * prefix, an error line, an error banner and an underline, all configured from XML attributes. The
 * underline colour follows one priority wherever it is set: accent while the field has focus,
 * accent while an error is flagged, otherwise a normal or transparent colour chosen by
 * colorNormal. focused and hasErrorMessage are the shared state behind that rule; the focus
 * handler updates the first, and the error methods and clearError update the second. Every text
 * change runs the internal watcher, which clears the error and then notifies the optional
 * TextChangeListener, so errors must be shown after the text they describe is set.
 */
package com.renrorex.ims.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renrorex.ims.R;

import app.util.CommonUtils;
import app.util.MaxLengthFilter;

public class VlanEditText extends LinearLayout {
    /**
     * Attribute values applied only in the constructor; later setContent calls change the views
     * but not these fields.
     */
    String initialText, hintText, titleText;

    boolean focusableInTouch = true;
    boolean focusable = true;
    /**
     * Chooses the filter chain: true puts the extra CommonUtils filter first, false leaves it out.
     */
    private boolean defaultFlag = true;

    /**
     * True gives an unfocused, error-free underline the normal colour; false makes it transparent.
     */
    private boolean colorNormal = true;

    private TextView titleView, unitView, extraView, helperView;
    private TextView prefixView;
    private LinearLayout errorContainer;
    private TextView errorText;
    private CustomEditText inputField;
    private TextView errorMessageView;
    private Context context;
    private View underlineView;
    /**
     * Set by showErrorResource or showErrorMessage and cleared by clearError or any text change;
     * keeps the underline accented while the field lacks focus.
     */
    boolean hasErrorMessage;
    private boolean focused;

    private TextChangeListener textChangeListener;
    private int maxLength;
    private String allowedChars;

    public VlanEditText(Context context) {
        this(context, null);
    }

    public VlanEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VlanEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.view_vlan_edit_text, this, true);
        titleView = view.findViewById(R.id.tv_title_vet);
        unitView = view.findViewById(R.id.tv_unit_vet);
        extraView = view.findViewById(R.id.tv_extra_vet);
        helperView = view.findViewById(R.id.tv_helper_vet);
        errorContainer = view.findViewById(R.id.error_container);
        prefixView = view.findViewById(R.id.tv_prefix_vet);
        errorText = view.findViewById(R.id.tv_error_text);
        inputField = view.findViewById(R.id.met);
        errorMessageView = view.findViewById(R.id.tv_error_vet);
        underlineView = view.findViewById(R.id.v_underline_vet);

        // Attributes are read by raw index into R.styleable.VlanEditText, so each index must match
        // the position of the intended attribute in that styleable's generated array.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VlanEditText);
        if (ta != null) {
            initialText = ta.getString(14);
            hintText = ta.getString(5);
            titleText = ta.getString(9);
            colorNormal = ta.getBoolean(11, true);
            focusableInTouch = ta.getBoolean(7, true);
            focusable = ta.getBoolean(8, true);
            // Falls back to -1 when the attribute is absent; the value is handed to
            // MaxLengthFilter unchanged.
            maxLength = ta.getInt(10, -1);

            allowedChars = ta.getString(6);
            defaultFlag = ta.getBoolean(3, true);
            ta.recycle();

            MaxLengthFilter maxLengthFilter = new MaxLengthFilter(maxLength);
            if (defaultFlag) {
                inputField.setFilters(new InputFilter[]{CommonUtils.getExtraInputFilter(), maxLengthFilter, CommonUtils.getInputFilter()});
            } else {
                inputField.setFilters(new InputFilter[]{CommonUtils.getInputFilter(), maxLengthFilter});
            }
            // A non-empty allowed-character string replaces the key listener, limiting typed keys
            // to those characters; an empty or absent one keeps the default.
            if (!TextUtils.isEmpty(allowedChars)) {
                DigitsKeyListener keyListener = DigitsKeyListener.getInstance(allowedChars);
                inputField.setKeyListener(keyListener);
            }
            inputField.setHint(hintText);
            // Set before the watcher is attached, so the initial text neither clears errors nor
            // reaches a TextChangeListener.
            inputField.setText(initialText);
            titleView.setText(titleText);
            underlineView.setBackgroundColor(ContextCompat.getColor(this.context, colorNormal ? R.color.underline_normal : R.color.transparent));
            inputField.addTextChangedListener(new TextChangeWatcher());
            // Goes through the override below, so the handler is installed on the inner field
            // rather than on this layout.
            setOnFocusChangeListener(new FocusChangeHandler());

            // Applied when either flag is false.
            if (!focusableInTouch || !focusable) {
                // When both flags are true the field keeps the focus settings from its layout.
                inputField.setFocusableInTouchMode(focusableInTouch);
                inputField.setFocusable(focusable);
            }
        }
    }

    public String getText() {
        return inputField.getText().toString();
    }

    public void setPrefixVisible(boolean visible) {
        prefixView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setContent(String title, String hint, String defText, boolean isNormal) {
        colorNormal = isNormal;
        inputField.setHint(hint);
        // Setting the text runs the watcher, which calls clearError, so hasErrorMessage is already
        // false when the branches below are checked.
        inputField.setText(defText);
        titleView.setText(title);
        if (focused) {
            underlineView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.theme_accent));
        } else if (hasErrorMessage) {
            underlineView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.theme_accent));
        } else
            underlineView.setBackgroundColor(ContextCompat.getColor(this.context, colorNormal ? R.color.underline_normal : R.color.transparent));
    }


    /** setContent under the name the VLAN setting list uses. */
    public void setData(String title, String hint, String defText, boolean isNormal) {
        setContent(title, hint, defText, isNormal);
    }

    public void setUnitVisible(boolean visible) {
        unitView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setHelperVisible(boolean visible) {
        helperView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setExtraVisible(boolean visible) {
        extraView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void hideErrorContainer() {
        errorContainer.setVisibility(GONE);
    }

    /**
     * Uses the separate banner container, independent of hasErrorMessage and the underline;
     * hideErrorContainer hides it again.
     */
    public void showErrorBanner(String message) {
        errorContainer.setVisibility(VISIBLE);
        errorText.setVisibility(VISIBLE);
        errorText.setText(message);
    }

    /**
     * stringId must be a string resource; unlike showErrorMessage, this always shows the error
     * line.
     */
    public void showErrorResource(final int stringId) {
        hasErrorMessage = true;
        errorMessageView.setVisibility(VISIBLE);
        errorMessageView.setText(stringId);
        underlineView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.theme_accent));
    }

    public void showErrorMessage(String errorMessage) {
        hasErrorMessage = true;
        // An empty message keeps the previous text, and the line is shown only if some text
        // remains. Example: after clearError the text is empty, so showErrorMessage(null) hides
        // the line yet still flags the error and accents the underline.
        if (!TextUtils.isEmpty(errorMessage)) {
            errorMessageView.setText(errorMessage);
        }
        errorMessageView.setVisibility(!TextUtils.isEmpty(errorMessageView.getText()) ? VISIBLE : GONE);
        underlineView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.theme_accent));
    }

    public void showErrorTip(int stringId) {
        showErrorResource(stringId);
    }

    public void showErrorText(String errorMessage) {
        showErrorMessage(errorMessage);
    }

    public void clearError() {
        hasErrorMessage = false;
        errorMessageView.setVisibility(GONE);
        // Emptying the text stops a later showErrorMessage with an empty argument from showing the
        // old message again.
        errorMessageView.setText("");
        if (focused) {
            underlineView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.theme_accent));
        } else
            underlineView.setBackgroundColor(ContextCompat.getColor(this.context, colorNormal ? R.color.underline_normal : R.color.transparent));
    }

    /**
     * Toggles only the field; setViewEnable also changes the labels and their colours.
     */
    public void setInputEnabled(boolean enable) {
        inputField.setEnabled(enable);
        inputField.setFocusable(enable);
        inputField.setFocusableInTouchMode(enable);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // Forwards to the inner field, so a caller's listener replaces FocusChangeHandler and the
        // underline stops following focus.
        inputField.setOnFocusChangeListener(l);
    }

    public void setText(String s) {
        // Triggers the watcher, so it also clears any error and notifies the TextChangeListener.
        inputField.setText(s);
    }

    public void setTextChangeListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public void setViewEnable(boolean enable) {
        inputField.setEnabled(enable);
        inputField.setFocusable(enable);
        inputField.setFocusableInTouchMode(enable);
        titleView.setEnabled(enable);
        unitView.setEnabled(enable);
        // Enabled labels use main_theme_color and disabled ones c_999; the title only has its
        // enabled state changed.
        unitView.setTextColor(enable ? ContextCompat.getColor(context, R.color.main_theme_color) : ContextCompat.getColor(context, R.color.c_999));
        extraView.setEnabled(enable);
        extraView.setTextColor(enable ? ContextCompat.getColor(context, R.color.main_theme_color) : ContextCompat.getColor(context, R.color.c_999));
        helperView.setEnabled(enable);
        helperView.setTextColor(enable ? ContextCompat.getColor(context, R.color.main_theme_color) : ContextCompat.getColor(context, R.color.c_999));
        errorText.setEnabled(enable);
    }

    private class FocusChangeHandler implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Stored so that setContent, clearError and the watcher apply the same colour priority
            // as this handler.
            focused = hasFocus;
            if (focused) {
                underlineView.setBackgroundColor(ContextCompat.getColor(context, R.color.theme_accent));
            } else if (hasErrorMessage) {
                underlineView.setBackgroundColor(ContextCompat.getColor(context, R.color.theme_accent));
            } else
                underlineView.setBackgroundColor(ContextCompat.getColor(context, colorNormal ? R.color.underline_normal : R.color.transparent));
        }
    }


    private class TextChangeWatcher implements TextWatcher {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keep the cursor at the end while the field is not focused
            if (!focused) {
                // s.length() is the new end, so each change while unfocused leaves the cursor
                // after the last character.
                Selection.setSelection(inputField.getText(), s.length());
            }
            // Runs before the listener, so an error the listener shows for this text stays
            // visible.
            clearError();
            if (textChangeListener != null)
                textChangeListener.onTextChange(inputField.getText().toString());
        }
    }

    /**
     * Receives the field's full, untrimmed text after each change.
     */
    public interface TextChangeListener {
        void onTextChange(String text);
    }
}
