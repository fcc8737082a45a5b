/*
 * Keeps the styled full text and an expanded flag, and show rebuilds the displayed text from them
 * each time it runs. show lays out the full text in a StaticLayout at mViewWidth minus padding.
 * Only when that layout takes more than COLLAPSED_LINES lines does it add the label and make the
 * view clickable. setCollapseText builds the full text with keyword spans and resets the view to
 * collapsed; a tap flips expanded and calls show. setMViewWidth must come before setCollapseText,
 * or no folding happens.
 */
package com.renrorex.ims.widget;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.renrorex.ims.R;

import java.util.Locale;

/**
 * Text shown in at most three lines, ending in "… More" when longer; a tap expands it (ending in "Less")
 * and folds it again. Lines are laid out for mViewWidth, the width the view will get, so a recycled row
 * is right before it is measured. A keyword, if given, is highlighted wherever it occurs (ignoring case).
 */
public class CollapseTextView extends AppCompatTextView {
    private static final int COLLAPSED_LINES = 3;
    private int mViewWidth;
    private CharSequence fullText = "";
    private boolean expanded;

    public CollapseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            expanded = !expanded;
            show();
        });
        // setOnClickListener makes the view clickable, so this undoes that until show finds text
        // long enough to fold.
        setClickable(false);
    }

    public int getMViewWidth() {
        return mViewWidth;
    }

    public void setMViewWidth(int viewWidth) {
        mViewWidth = viewWidth;
    }

    public void setCollapseText(String text) {
        setCollapseText(text, null);
    }

    public void setCollapseText(String text, String keyword) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (!TextUtils.isEmpty(keyword) && text != null) {
            String lower = text.toLowerCase(Locale.ROOT);
            String key = keyword.toLowerCase(Locale.ROOT);
            int color = getLinkTextColors().getDefaultColor();
            // Each search resumes after the previous match, so matches never overlap: in "aaa"
            // with keyword "aa", only the first two letters are coloured.
            for (int i = lower.indexOf(key); i >= 0; i = lower.indexOf(key, i + key.length())) {
                builder.setSpan(new ForegroundColorSpan(color), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        fullText = builder;
        expanded = false;
        show();
    }

    private void show() {
        int width = mViewWidth - getPaddingLeft() - getPaddingRight();
        // With no usable width yet, the text is shown unfolded and the clickable state is left as
        // it was.
        if (width <= 0) {
            setText(fullText);
            return;
        }
        StaticLayout layout = new StaticLayout(fullText, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        boolean collapsible = layout.getLineCount() > COLLAPSED_LINES;
        setClickable(collapsible);
        if (!collapsible) {
            setText(fullText);
            return;
        }
        SpannableStringBuilder shown = new SpannableStringBuilder();
        String label;
        if (expanded) {
            shown.append(fullText).append(' ');
            label = getContext().getString(R.string.collapse_text_less);
        } else {
            label = "… " + getContext().getString(R.string.collapse_text_more);
            int start = layout.getLineStart(COLLAPSED_LINES - 1);
            int end = layout.getLineEnd(COLLAPSED_LINES - 1);
            // Only the third line is cut. For example, a width of 300 px and a 60 px label leave
            // 240 px, and characters are dropped from that line's end until it fits. A trailing
            // line break is dropped too, so the label stays on that line.
            float room = width - getPaint().measureText(label);
            while (end > start && (fullText.charAt(end - 1) == '\n'
                    || getPaint().measureText(fullText, start, end) > room)) {
                end--;
            }
            // Copying a slice of the builder keeps any keyword spans that fall inside it.
            shown.append(fullText, 0, end);
        }
        int from = shown.length();
        shown.append(label);
        shown.setSpan(new ForegroundColorSpan(getLinkTextColors().getDefaultColor()), from, shown.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(shown);
    }
}
