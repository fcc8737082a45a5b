/*
 * Digit-only input that caps its text at codeLength characters (a layout attribute, 4 when absent)
 * and hides the cursor and background. It draws the text itself: onDraw splits the content width
 * into codeLength equal cells, underlines each cell and centres one character in each filled one.
 * A text watcher reports every change to the InputListener, and also reports the full code once
 * the length reaches codeLength. onSelectionChanged keeps the caret pinned to the end of the text.
 */
package com.renrorex.ims.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.renrorex.ims.R;

/**
 * Verification-code field: one underlined cell per digit. Reports each change and, once every cell is
 * filled, the whole code.
 */
public class CodeEditText extends AppCompatEditText {
    private final int codeLength;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null until setInputListener is called; while it is null, no change is reported.
     */
    private InputListener inputListener;

    public interface InputListener {
        /** The code is complete. */
        void onCodeInput(String code);

        void onCodeChanged(String code);
    }

    public CodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CodeEditText);
        codeLength = ta.getInt(R.styleable.CodeEditText_codeLength, 4);
        linePaint.setColor(ta.getColor(R.styleable.CodeEditText_codeLineColor, 0xFFCCCCCC));
        ta.recycle();
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter keeps the text at most codeLength long, so onCodeInput fires only at the
        // exact length. With 4, typing 1, 2, 3, 4 reports onCodeChanged four times and onCodeInput
        // once, with "1234".
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(codeLength)});
        setCursorVisible(false);
        setBackground(null);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inputListener == null) {
                    return;
                }
                String code = s.toString();
                inputListener.onCodeChanged(code);
                if (code.length() == codeLength) {
                    inputListener.onCodeInput(code);
                }
            }
        });
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // The caret always stays at the end: digits are typed and deleted in order.
        CharSequence text = getText();
        // Moving the caret here calls this method again with the end position, and that call falls
        // through to super.
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so the platform's own text drawing is skipped and only the
        // cells below appear.
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.setTextAlign(Paint.Align.CENTER);
        String text = getText() == null ? "" : getText().toString();
        // Example: a 400 px content width with codeLength 4 gives 100 px cells, and a gap of 12.5
        // px trims each underline to 12.5 through 87.5 px of its cell.
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) codeLength;
        float gap = cell / 8;
        // The underline sits one stroke width above the bottom padding, so the whole stroke stays
        // inside the view.
        float bottom = getHeight() - getPaddingBottom() - linePaint.getStrokeWidth();
        // ascent is negative, so this baseline centres the text box vertically in the full view
        // height.
        float baseline = (getHeight() - paint.descent() - paint.ascent()) / 2;
        for (int i = 0; i < codeLength; i++) {
            float left = getPaddingLeft() + i * cell;
            canvas.drawLine(left + gap, bottom, left + cell - gap, bottom, linePaint);
            if (i < text.length()) {
                canvas.drawText(text, i, i + 1, left + cell / 2, baseline, paint);
            }
        }
    }
}
