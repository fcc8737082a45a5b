package app.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps input to at most the given number of characters; a negative maximum (an absent
 * maxLength attribute) sets no limit.
 */
public class MaxLengthFilter extends InputFilter.LengthFilter {
    public MaxLengthFilter(int max) {
        super(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return getMax() < 0 ? null : super.filter(source, start, end, dest, dstart, dend);
    }
}
