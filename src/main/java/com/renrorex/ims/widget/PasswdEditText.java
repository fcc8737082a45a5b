package com.renrorex.ims.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/** Password field: a tap on its end area shows or hides the text. */
public class PasswdEditText extends AppCompatEditText {
    private boolean shown;

    public PasswdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateInputType();
    }

    private void updateInputType() {
        int selection = getSelectionEnd();
        setInputType(InputType.TYPE_CLASS_TEXT | (shown ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        // a password type sets a monospace face, which cuts the hint: keep the face of the other fields
        setTypeface(Typeface.DEFAULT);
        if (selection >= 0 && selection <= length()) {
            setSelection(selection);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled()
                && event.getX() > getWidth() - getTotalPaddingRight() - getHeight()) {
            shown = !shown;
            updateInputType();
        }
        return super.onTouchEvent(event);
    }
}
