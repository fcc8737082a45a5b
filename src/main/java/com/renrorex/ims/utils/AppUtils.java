package com.renrorex.ims.utils;

import android.content.Context;
import android.text.InputFilter;

/**
 * Input filters and unit conversion for the older settings screens.
 */
public class AppUtils {

    /** Time rules are typed as "08:00-17:00;" lines: digits, ':', '-', ';' and line breaks only. */
    public static InputFilter[] getTimeFilters() {
        return new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (!Character.isDigit(c) && c != ':' && c != '-' && c != ';' && c != '\n') {
                    return "";
                }
            }
            return null;
        }};
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
