/*
 * Edit field that passes both of its constructors straight to AppCompatEditText and adds no
 * behaviour of its own.
 */
package com.renrorex.ims.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The input field inside VlanEditText: a plain EditText. */
public class CustomEditText extends AppCompatEditText {
    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
