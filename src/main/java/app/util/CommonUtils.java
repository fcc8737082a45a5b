/*
 * Static helpers for screens. Many public names only forward to one implementation, so changing
 * the target changes every alias at once. Every input filter is built by reject from a pattern
 * constant and handed to RegexInputFilter, and hasIllegalChar reuses two of the same patterns to
 * test finished text. Offset text flows through toTimeZoneId into formatTime, speeds flow through
 * formatSpeed into formatNumberText, and icon and grade names are resolved by resource name with a
 * fixed fallback. The class keeps no mutable state, only constants, so no call order is needed;
 * downloads share open and copy, which block the calling thread.
 */
package app.util;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.renrorex.ims.R;
import com.renrorex.ims.cons.RenrorexApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import config.AppConstants;

/**
 * Shared helpers: sizes, keyboard, input filters, digests, time formats, device icons, files,
 * links and system state. Members without a Context argument use the application context.
 */
public final class CommonUtils {

    /** Characters the input filters reject (RegexInputFilter drops a chunk holding any of them). */
    private static final String EMOJI = "[\\x{1F000}-\\x{1FAFF}\\u2600-\\u27bf\\ufe0f]";
    /**
     * Matches any whitespace character, including tabs and line breaks, not only the space bar.
     */
    private static final String SPACE = "\\s";
    /**
     * Punctuation rejected by specialCharFilter; the hyphen, the underscore and non-ASCII
     * punctuation are not in the set, so they pass.
     */
    private static final String SPECIAL = "[`~!@#$%^&*()+=|{}':;\",\\[\\].<>/?\\\\]";
    /**
     * Matches every character except the ASCII digits 0 to 9, so the digit filters let only those
     * through; full-width digits are rejected.
     */
    private static final String NOT_DIGIT = "[^0-9]";
    /**
     * The range runs from '!' to '~', so in passwords the space and any non-ASCII letter are
     * rejected.
     */
    private static final String NOT_PASSWORD = "[^\\x21-\\x7e]";
    /**
     * A MAC address may be typed with colons or hyphens as separators and hex letters in either
     * case; the grouping itself is not checked.
     */
    private static final String NOT_MAC = "[^0-9a-fA-F:\\-]";
    /**
     * Limit of lengthInputFilter in chars, as InputFilter.LengthFilter counts them, not in bytes;
     * cutIndexByBytes gives the byte-based limit.
     */
    private static final int PASSWORD_MAX = 32;
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    /**
     * Optional GMT or UTC prefix, a required sign, one or two hour digits, then optionally two
     * minute digits with or without a colon; toTimeZoneId requires the whole trimmed text to
     * match.
     */
    private static final Pattern OFFSET = Pattern.compile("(?:GMT|UTC)?([+-])(\\d{1,2})(?::?(\\d{2}))?");

    private CommonUtils() {
    }

    private static Context app() {
        return RenrorexApplication.getInstance();
    }

    // ---- sizes

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5, which rounds to 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static float sp2px(Context context, float sp) {
        // Unlike dp2px the result is not rounded, and it follows the user's font-scale setting,
        // since applyDimension with COMPLEX_UNIT_SP uses the scaled density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static float spToPx(Context context, float sp) {
        return sp2px(context, sp);
    }

    // ---- keyboard

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies a window token, so the keyboard can
        // still be closed.
        hideKeyboard(activity, view != null ? view : activity.getWindow().getDecorView());
    }

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is closed by window token, so any view attached to the same window works; a
        // view not yet attached has a null token and the call does nothing.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideSoftInput(Context context, View view) {
        hideKeyboard(context, view);
    }

    public static void hideInputMethod(Context context, View view) {
        hideKeyboard(context, view);
    }

    public static void showKeyboard(View view) {
        if (view == null) return;
        // The input method serves only the focused view, so focus is taken before asking for the
        // keyboard.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Opens the keyboard for the activity's focused view. */
    public static void showKeyboard(Activity activity) {
        // When nothing has focus, getCurrentFocus returns null and the overload returns without
        // showing anything.
        if (activity != null) showKeyboard(activity.getCurrentFocus());
    }

    public static void showKeyboard(Context context, View view) {
        showKeyboard(view);
    }

    public static void showSoftInput(Context context, View view) {
        showKeyboard(view);
    }

    public static void showInputMethod(View view) {
        showKeyboard(view);
    }

    /**
     * True when the touch misses the view (or there is no view). Callers use this on a touch-down
     * while a row's delete button is revealed: a touch elsewhere folds the button away, a touch on
     * it goes on to the button. isTouchInView and isTouchInside are used the same way.
     */
    public static boolean isTouchOutside(View view, MotionEvent event) {
        if (view == null) return true;
        int[] location = new int[2];
        // getLocationOnScreen and getRawX/getRawY are both screen-relative, so the check holds
        // even when the event was delivered to a different view.
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        // Edges count as inside: for a view at x 100 with width 50, a raw x of 150 is inside and
        // 150.5 is outside.
        return x < location[0] || x > location[0] + view.getWidth()
                || y < location[1] || y > location[1] + view.getHeight();
    }

    public static boolean isTouchOutsideView(View view, MotionEvent event) {
        return isTouchOutside(view, event);
    }

    public static boolean isTouchInView(View view, MotionEvent event) {
        return isTouchOutside(view, event);
    }

    public static boolean isTouchInside(View view, MotionEvent event) {
        return isTouchOutside(view, event);
    }

    // ---- input filters and length limits

    private static InputFilter reject(String regex) {
        // Each call builds a new filter object, so callers can add it to a field's filter array
        // without sharing instances.
        return new RegexInputFilter(regex);
    }

    public static InputFilter emojiFilter() {
        return reject(EMOJI);
    }

    public static InputFilter createEmojiFilter() {
        return emojiFilter();
    }

    public static InputFilter getEmojiFilter() {
        return emojiFilter();
    }

    public static InputFilter noEmojiFilter() {
        return emojiFilter();
    }

    /** General text (names, remarks, search words): no emoji. */
    public static InputFilter getInputFilter() {
        return emojiFilter();
    }

    public static InputFilter getInputFilters() {
        return emojiFilter();
    }

    public static InputFilter getInputRegex() {
        return emojiFilter();
    }

    public static InputFilter createInputFilter() {
        return emojiFilter();
    }

    public static InputFilter nameInputFilter() {
        return emojiFilter();
    }

    public static InputFilter getRemarkFilter() {
        return emojiFilter();
    }

    public static InputFilter createPriceFilter() {
        return emojiFilter();
    }

    public static InputFilter getExtraInputFilter() {
        return reject(SPACE);
    }

    public static InputFilter createSpaceFilter() {
        return reject(SPACE);
    }

    public static InputFilter noSpaceFilter() {
        return reject(SPACE);
    }

    public static InputFilter specialCharFilter() {
        return reject(SPECIAL);
    }

    public static InputFilter getSpecialCharFilter() {
        return specialCharFilter();
    }

    public static InputFilter getRemarkRegex() {
        return specialCharFilter();
    }

    public static InputFilter getDigitsFilter() {
        return reject(NOT_DIGIT);
    }

    public static InputFilter getVlanFilter() {
        return reject(NOT_DIGIT);
    }

    public static InputFilter createPhoneFilter() {
        return reject(NOT_DIGIT);
    }

    public static InputFilter macInputRegex() {
        return reject(NOT_MAC);
    }

    /** Passwords: printable ASCII without spaces. */
    public static InputFilter passwordInputFilter() {
        return reject(NOT_PASSWORD);
    }

    public static InputFilter getPasswordFilter() {
        return passwordInputFilter();
    }

    public static InputFilter lengthInputFilter() {
        return new InputFilter.LengthFilter(PASSWORD_MAX);
    }

    public static InputFilter getMaxLengthFilter() {
        return lengthInputFilter();
    }

    /** True when the text holds a character that the general and special-character filters reject. */
    public static boolean hasIllegalChar(String text) {
        // The combined pattern is compiled on each call; only the emoji and special-character sets
        // are checked, not spaces or the password range.
        return text != null && Pattern.compile(EMOJI + "|" + SPECIAL).matcher(text).find();
    }

    /**
     * End index of the longest start of text whose UTF-8 form fits in maxBytes, never inside a
     * surrogate pair; for ASCII text that is min(maxBytes, length). Callers delete from there on.
     */
    public static int cutIndexByBytes(int maxBytes, String text) {
        // Null text gives 0.
        if (text == null) return 0;
        int bytes = 0;
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            // UTF-8 width by code point: one byte below 0x80, two below 0x800, three below
            // 0x10000, and four for supplementary characters, whose two chars are counted
            // together.
            bytes += cp < 0x80 ? 1 : cp < 0x800 ? 2 : cp < 0x10000 ? 3 : 4;
            // The character that would pass the limit is not taken: for "aé" followed by an emoji
            // with maxBytes 4, a and é use 3 bytes, the emoji would bring the total to 7, so the
            // result is 2.
            if (bytes > maxBytes) break;
            // Steps over both chars of a surrogate pair, which keeps the index off the middle of a
            // pair.
            i += Character.charCount(cp);
        }
        return i;
    }

    public static int cutIndex(int max, String text) {
        return cutIndexByBytes(max, text);
    }

    public static int truncateIndex(int max, String text) {
        return cutIndexByBytes(max, text);
    }

    public static int getTruncateIndex(int max, String text) {
        return cutIndexByBytes(max, text);
    }

    public static int getMaxLengthIndex(int max, String text) {
        return cutIndexByBytes(max, text);
    }

    public static int getLimitIndex(int max, String text) {
        return cutIndexByBytes(max, text);
    }

    // ---- empty checks

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isListEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isEmptyList(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    // ---- digests (lower-case hex)

    public static String digest(String algorithm, String text) {
        try {
            // The text is hashed as UTF-8 bytes, not in the platform charset; null text throws
            // NullPointerException here.
            byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Each byte becomes two lower-case hex digits, high nibble first; masking with 0xf
                // drops the sign bits that the shift carries for negative bytes, so 0xA5 gives
                // "a5".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name becomes an unchecked IllegalArgumentException that carries
            // the name; MD5 and SHA-256 are required on every Java platform, so md5 and hash do
            // not reach this.
            throw new IllegalArgumentException(algorithm, e);
        }
    }

    public static String md5(String text) {
        return digest("MD5", text);
    }

    /** Password digest as sent to and kept for the cloud (MD5). */
    public static String encrypt(String text) {
        return md5(text);
    }

    /** SHA-256 of the text, used in request signatures. */
    public static String hash(String text) {
        return digest("SHA-256", text);
    }

    /** Form in which a password is stored: its MD5, unless it already is an MD5 digest. */
    public static String encode(String password) {
        // Any 32-character lower-case hex string counts as already digested and is returned
        // unchanged, so encoding twice gives the same result; an upper-case digest would be hashed
        // again.
        if (password == null || password.matches("[0-9a-f]{32}")) return password;
        return md5(password);
    }

    // ---- time and numbers

    public static String formatTime(long millis, String pattern) {
        // A new SimpleDateFormat on each call means no format instance is shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** timeZone as toTimeZoneId accepts it. */
    public static String formatTime(long millis, String pattern, String timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // TimeZone.getTimeZone falls back to GMT for an id it cannot understand, so unknown zone
        // text is formatted as UTC rather than failing.
        format.setTimeZone(TimeZone.getTimeZone(toTimeZoneId(timeZone)));
        return format.format(new Date(millis));
    }

    public static String formatDate(long millis, String pattern) {
        return formatTime(millis, pattern);
    }

    /** Null when the text does not match the pattern. */
    public static Date parseDate(String text, String pattern) {
        if (text == null) return null;
        try {
            // Parsing is lenient by default, so out-of-range fields roll over instead of failing,
            // and parse may stop before the end of the text, so trailing characters do not make
            // the result null.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Time zone id for an offset such as "+8", "-3:30", "UTC+05:30" or "GMT+8" ("GMT+08:00");
     * other text (e.g. "Asia/Shanghai") is returned as it is, empty text gives the device's zone.
     */
    public static String toTimeZoneId(String timeZone) {
        // Null or blank text gives the device's zone id, not an offset form.
        if (timeZone == null || timeZone.trim().isEmpty()) return TimeZone.getDefault().getID();
        Matcher m = OFFSET.matcher(timeZone.trim());
        // Anything that is not a full offset, such as a zone name, is passed on trimmed and
        // unchecked.
        if (!m.matches()) return timeZone.trim();
        // Minutes default to 0 and are not range-checked, and hours are padded to two digits:
        // "-3:30" gives GMT-03:30, "+8" gives GMT+08:00, and "+530" backtracks to hour 5 and
        // minutes 30, giving GMT+05:30.
        int minutes = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
        return String.format(Locale.US, "GMT%s%02d:%02d", m.group(1), Integer.parseInt(m.group(2)), minutes);
    }

    /** The device's current offset from UTC, e.g. "+8" or "-3:30". */
    public static String getTimezone() {
        // Takes the offset at the current instant, so daylight saving time is included; dividing
        // by 60000 turns milliseconds into whole minutes.
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        String text = (minutes < 0 ? "-" : "+") + Math.abs(minutes) / 60;
        // Java's remainder keeps the sign, hence Math.abs: -210 minutes gives "-" plus 3, then
        // -210 % 60 is -30, not 0, so ":30" is added, giving "-3:30".
        return minutes % 60 == 0 ? text : text + String.format(Locale.US, ":%02d", Math.abs(minutes) % 60);
    }

    /** A number with at most two decimals ("12.5", "3"); other text is returned unchanged. */
    public static String formatNumberText(String number) {
        try {
            // Rounds half up to two places, then drops trailing zeros: "12.345" gives "12.35" and
            // "3.00" gives "3". toPlainString keeps "1200" from becoming "1.2E+3" after
            // stripTrailingZeros.
            return new BigDecimal(number.trim()).setScale(2, RoundingMode.HALF_UP)
                    .stripTrailingZeros().toPlainString();
        } catch (NumberFormatException | NullPointerException e) {
            // Null text throws in trim and comes back as null; text that is not a number comes
            // back as given.
            return number;
        }
    }

    public static String formatRate(String rate) {
        return formatNumberText(rate);
    }

    /** A rate in Kbps with a readable unit: "512 Kbps", "1.5 Mbps", "1.2 Gbps". */
    public static String formatSpeed(String kbps) {
        double value;
        try {
            // Decimal text and exponent forms such as "1e3" parse; on failure the input is
            // returned without a unit.
            value = Double.parseDouble(kbps);
        } catch (NumberFormatException | NullPointerException e) {
            return kbps;
        }
        String[] units = {"Kbps", "Mbps", "Gbps"};
        int unit = 0;
        // Divides by 1000 while the magnitude is at least 1000 and a larger unit remains: "1500"
        // gives 1.5 Mbps, "2500000" gives 2.5 Gbps, and anything larger stays in Gbps.
        while (Math.abs(value) >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        // String.valueOf gives "512.0" for 512 and exponent forms such as "1.0E7" for large
        // values; formatNumberText turns both into plain digits with at most two decimals, e.g.
        // "512 Kbps".
        return formatNumberText(String.valueOf(value)) + " " + units[unit];
    }

    // ---- resources

    /**
     * Placeholder icon for a device type: the mipmap named "dev_" + type (e.g. dev_router,
     * dev_mesh_unknown), else the generic device icon. The model only picks the picture loaded
     * from the cloud, so it is not used here.
     */
    public static int deviceIcon(String mode, String type) {
        // getIdentifier returns 0 for a missing resource, so 0 also serves as the not-found mark.
        int id = 0;
        if (type != null && !type.isEmpty()) {
            Context context = app();
            // Lower-casing with Locale.US keeps names stable under locales with other case rules,
            // such as Turkish dotted and dotless i; "Mesh_Unknown" looks up dev_mesh_unknown.
            id = context.getResources().getIdentifier("dev_" + type.toLowerCase(Locale.US), "mipmap", context.getPackageName());
        }
        // Null or empty types and types with no matching mipmap both end at the generic device
        // icon.
        return id != 0 ? id : R.mipmap.default_device;
    }

    public static int getDeviceIcon(String mode, String type) {
        return deviceIcon(mode, type);
    }

    public static int getDeviceIconRes(String mode, String type) {
        return deviceIcon(mode, type);
    }

    public static int getDevIcon(String mode, String type) {
        return deviceIcon(mode, type);
    }

    public static int getDevIconRes(String mode, String type) {
        return deviceIcon(mode, type);
    }

    public static int devIconRes(String mode, String type) {
        return deviceIcon(mode, type);
    }

    public static int getDeviceImageRes(String mode, String type) {
        return deviceIcon(mode, type);
    }

    public static int getDefaultDevIcon(String mode, String type) {
        return deviceIcon(mode, type);
    }

    public static int getDefaultDeviceIcon(String mode, String type) {
        return deviceIcon(mode, type);
    }

    public static int getDevicePlaceholder(String mode, String type) {
        return deviceIcon(mode, type);
    }

    public static int getDevicePlaceHolder(String mode, String type) {
        return deviceIcon(mode, type);
    }

    public static int getProductIcon(String mode, String type) {
        return deviceIcon(mode, type);
    }

    public static int getIconResName(String mode, String type) {
        return deviceIcon(mode, type);
    }

    public static int getResourceId(String mode, String type) {
        return deviceIcon(mode, type);
    }

    /** Name of a member grade ("silver", "golden", ...): string member_grade_<grade>, else "normal". */
    public static int getGradeNameRes(String grade) {
        int id = 0;
        if (grade != null && !grade.isEmpty()) {
            Context context = app();
            // "Silver" looks up member_grade_silver, with the same Locale.US lower-casing and
            // not-found handling as deviceIcon.
            id = context.getResources().getIdentifier("member_grade_" + grade.toLowerCase(Locale.US), "string", context.getPackageName());
        }
        return id != 0 ? id : R.string.normal;
    }

    public static int getGradeStrRes(String grade) {
        return getGradeNameRes(grade);
    }

    /** Shows the icon at the end of the text, or removes it; the other compound drawables stay. */
    public static void setRightDrawable(TextView textView, boolean show, int resId) {
        // Relative drawables come in the order start, top, end, bottom, so only index 2 is
        // replaced; in right-to-left layouts the end icon appears on the left.
        Drawable[] d = textView.getCompoundDrawablesRelative();
        // The drawable is loaded only when it is shown; resId is ignored when hiding.
        Drawable end = show ? ContextCompat.getDrawable(textView.getContext(), resId) : null;
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(d[0], d[1], end, d[3]);
    }

    // ---- animation

    public static ObjectAnimator baseAnim(View view, String property, long duration, float... values) {
        // property names a float property such as "rotation" or "alpha", which ObjectAnimator sets
        // through the view's matching setter; values are the keyframes, and the animator is
        // returned unstarted.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, values);
        animator.setDuration(duration);
        return animator;
    }

    public static ObjectAnimator createAnimator(View view, String property, long duration, float... values) {
        return baseAnim(view, property, duration, values);
    }

    public static ObjectAnimator createRotateAnimator(View view, String property, long duration, float... values) {
        return baseAnim(view, property, duration, values);
    }

    // ---- app, system and clipboard

    public static String getVersionName() {
        Context context = app();
        try {
            // Reads the versionName of the installed package; if the lookup fails, the result is
            // empty text.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppVersionName() {
        return getVersionName();
    }

    /** Language of the current locale, e.g. "zh". */
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** Language tag of the current locale, e.g. "zh-CN". */
    public static String getLanguageCode() {
        return Locale.getDefault().toLanguageTag();
    }

    public static String getHost() {
        return AppConstants.WEB_HOST;
    }

    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "text" only describes the clip and is not part of the copied content.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void copyText(String text) {
        copyToClipboard(text);
    }

    public static void saveString(String text) {
        copyToClipboard(text);
    }

    public static boolean canShowDialog(Activity activity) {
        // Both a finishing and a destroyed activity are refused, since no new window can be shown
        // for either.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean canShowToast(Activity activity) {
        return canShowDialog(activity);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only the active network is checked; connected means it can carry data now.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only the active network counts, so a connected Wi-Fi that is not the default network
        // gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean checkGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider is enough, unlike checkGpsEnabled, which needs GPS itself.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** External storage is mounted and, before Android 10, the app may write to it. */
    public static boolean canWriteExternalStorage(Context context) {
        // From Android 10 (Q) the write permission is not checked, only whether storage is
        // mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean checkExternalStorage(Context context) {
        return canWriteExternalStorage(context);
    }

    public static boolean isFacebookInstalled(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is how absence is detected.
            context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstallFacebook(Context context) {
        return isFacebookInstalled(context);
    }

    /** Sharing goes to the Facebook app. */
    public static boolean checkShareAvailable(Activity activity) {
        return isFacebookInstalled(activity);
    }

    // ---- links and files

    private static boolean startView(Context context, Uri uri, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        // Gives the receiving app read access to content URIs, which the FileProvider URIs from
        // openFile need.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Starting an activity from a context that is not an activity requires a new task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // False lets callers such as openAppStore try something else.
            return false;
        }
    }

    public static void openBrowser(Context context, String url) {
        // A null or empty url is ignored, and startView's result is dropped, so the caller is not
        // told when no browser exists.
        if (url != null && !url.isEmpty()) startView(context, Uri.parse(url), null);
    }

    public static void openUrl(Context context, String url) {
        openBrowser(context, url);
    }

    /** The app's store page, or its web page when no store app is installed. */
    public static void openAppStore(Context context) {
        String id = context.getPackageName();
        // A market link needs a store app; when none handles it, startView returns false and the
        // https page is tried.
        if (!startView(context, Uri.parse("market://details?id=" + id), null)) {
            openBrowser(context, "https://play.google.com/store/apps/details?id=" + id);
        }
    }

    /**
     * Links that are not web pages (tel:, mailto:, app schemes) go to the app that handles them;
     * returns true when the WebView should not load the url itself.
     */
    public static boolean handleUrl(String url) {
        // Web links and null return false, so the WebView loads web pages itself.
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) return false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The application context is not an activity, so the intent needs its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            app().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app handles this link
        }
        // True is also returned when no app was found, so the WebView still does not try to load
        // the link.
        return true;
    }

    /** Opens the file in an app for its type, through the app's FileProvider. */
    public static void openFile(File file, Context context) {
        // A null or missing file is ignored without any feedback.
        if (file == null || !file.exists()) return;
        String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US));
        // The authority must match the FileProvider declared for the app, and the file must lie in
        // one of its configured paths, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        startView(context, uri, type != null ? type : "*/*");
    }

    /** Downloads the url into the app's download folder (blocking); null when it fails. */
    public static File downloadFile(String url, String fileName) {
        // Runs on the caller's thread; on Android's main thread the network call throws
        // NetworkOnMainThreadException, which is not caught here. A null external folder means
        // external storage is unavailable, so the cache folder is used.
        File dir = app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) dir = app().getCacheDir();
        // An existing file with the same name is overwritten.
        File file = new File(dir, fileName);
        // Resources close in reverse order, the file before the network stream; on any
        // IOException, including a non-200 answer from open, the partial file is deleted.
        try (InputStream in = open(url); OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
            return file;
        } catch (IOException e) {
            file.delete();
            return null;
        }
    }

    /** Downloads a picture in the background and adds it to the gallery under the given name. */
    public static void saveImageFromUrl(String url, String fileName, Context context) {
        Context appContext = context.getApplicationContext();
        // Runs on a new thread with the application context, so the caller is not blocked and gets
        // no result.
        new Thread(() -> {
            ContentValues values = new ContentValues();
            // The name always gets ".jpg" and the type image/jpeg, whatever format the server
            // sends.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // The gallery entry is inserted first to get a URI to write into; a null URI means the
            // insert failed, and nothing is downloaded.
            Uri uri = appContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) return;
            try (InputStream in = open(url); OutputStream out = appContext.getContentResolver().openOutputStream(uri)) {
                copy(in, out);
            } catch (IOException | NullPointerException e) {
                // On a failed download the empty gallery entry is removed again.
                appContext.getContentResolver().delete(uri, null, null);
            }
        }).start();
    }

    private static InputStream open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connect timeout of 10 seconds and read timeout of 30 seconds, given in milliseconds.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        // getResponseCode sends the request; any status other than 200, including a redirect that
        // was not followed, counts as failure.
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            // The connection is closed here only on failure; on success, closing the returned
            // stream releases it.
            connection.disconnect();
            throw new IOException("HTTP " + code + " " + url);
        }
        return connection.getInputStream();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // 8 KB buffer; reading stops when read returns -1 at end of stream, and exactly n bytes
        // are written each time because a read may fill only part of the buffer.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
    }

    /** Decodes a picked picture; null when it cannot be read. */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // decodeStream returns null for data that is not a picture, so null covers that case
            // as well.
            return BitmapFactory.decodeStream(in);
        } catch (IOException | NullPointerException e) {
            return null;
        }
    }

    public static Bitmap loadBitmap(Context context, Uri uri) {
        return getBitmapFromUri(context, uri);
    }

    /** Deletes the folder and everything in it. */
    public static boolean deleteDir(String path) {
        return path != null && deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        // listFiles returns null for a plain file, so a path to a file deletes just that file.
        File[] children = file.listFiles();
        if (children != null) {
            // The children's results are ignored; if any child remains, the folder is not empty
            // and its own delete returns false.
            for (File child : children) deleteFile(child);
        }
        return file.delete();
    }
}
