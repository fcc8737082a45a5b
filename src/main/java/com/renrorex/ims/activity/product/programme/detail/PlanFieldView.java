/*
 * Builds a vertical field out of an EditText created in code, with a TextView label placed above
 * it when the layout gives a resource hint. The constructor reads inputType and hint from the XML
 * attributes. The getters, setters and listener methods then all work on that one EditText.
 * Listeners get a boolean for focus changes and the whole current text after each edit.
 */
package com.renrorex.ims.activity.product.programme.detail;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One editable field of a plan (name, fees, contact): its text as a String, with listeners for
 * text and focus changes. The layout's inputType and hint are passed to the field; the hint also
 * labels it above.
 */
public class PlanFieldView extends LinearLayout {

    public interface FocusListener {
        void onFocusChanged(boolean hasFocus);
    }

    public interface TextListener {
        void onTextChanged(String text);
    }

    private final EditText edit;

    public PlanFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        edit = new EditText(context);
        // Attributes are looked up in the android namespace, so the layout's android:inputType and
        // android:hint are the ones read here.
        String ns = "http://schemas.android.com/apk/res/android";
        // With no attribute set, as when the view is built from code, the field falls back to
        // plain text input.
        edit.setInputType(attrs == null ? InputType.TYPE_CLASS_TEXT
                : attrs.getAttributeIntValue(ns, "inputType", InputType.TYPE_CLASS_TEXT));
        // getAttributeResourceValue yields an id only when the hint is a resource reference; a
        // literal hint string gives 0, and then neither the hint nor the label is set.
        int hint = attrs == null ? 0 : attrs.getAttributeResourceValue(ns, "hint", 0);
        if (hint != 0) {
            edit.setHint(hint);
            TextView label = new TextView(context);
            label.setText(hint);
            // The label is added before the EditText, so it sits above it in the vertical layout.
            addView(label);
        }
        edit.setSingleLine(true);
        addView(edit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public String getText() {
        return edit.getText().toString();
    }

    public void setText(String text) {
        edit.setText(text);
    }

    public void setFocusChangeListener(FocusListener listener) {
        // setOnFocusChangeListener replaces any earlier listener, so only the last listener passed
        // here is called.
        edit.setOnFocusChangeListener((v, hasFocus) -> listener.onFocusChanged(hasFocus));
    }

    public void setTextChangeListener(TextListener listener) {
        // Unlike the focus listener, watchers add up: calling this twice makes both listeners
        // receive every change.
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged also fires when setText is called, so text set through setText
                // reaches the listener too.
                listener.onTextChanged(s.toString());
            }
        });
    }
}
