package com.renrorex.ims.utils;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;

import java.util.Collection;
import java.util.Locale;

import app.util.CommonUtils;

/**
 * Small helpers of the device and user screens: device icons, rates, sizes, input filters.
 */
public class DeviceIconUtils {

    public static int getDeviceIcon(String mode, String type) {
        return CommonUtils.getDevIcon(mode, type);
    }

    /** A rate in KB/s as text: "512KB/s", "1.50MB/s"; empty or invalid gives "0KB/s". */
    public static String formatRate(String rate) {
        double kb;
        try {
            kb = TextUtils.isEmpty(rate) ? 0 : Double.parseDouble(rate.trim());
        } catch (NumberFormatException e) {
            kb = 0;
        }
        return kb >= 1024 ? String.format(Locale.US, "%.2fMB/s", kb / 1024) : String.format(Locale.US, "%.0fKB/s", kb);
    }

    public static void hideKeyboard(Activity activity) {
        CommonUtils.hideSoftInput(activity);
    }

    public static int dp2px(Context context, float dp) {
        return CommonUtils.dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return CommonUtils.dp2px(context, dp);
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return list != null && !list.isEmpty();
    }

    /** Blocks emoji. */
    public static InputFilter getDefaultInputFilter() {
        return CommonUtils.emojiFilter();
    }

    /** Blocks the special characters device names may not hold. */
    public static InputFilter getExtraInputFilter() {
        return CommonUtils.specialCharFilter();
    }

    public static boolean containsChinese(String text) {
        return text != null && text.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN);
    }
}
