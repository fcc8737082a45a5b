/*
 * Sets single-line mode and the search IME action when constructed, so the keyboard offers a
 * search key instead of a newline key.
 */
package com.renrorex.ims.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

/** One-line search field whose keyboard shows a search key. */
public class ProjectSearchView extends AppCompatEditText {

    public ProjectSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }
}
