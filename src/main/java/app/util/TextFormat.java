/*
 * Builds display strings: a colored highlight, durations in several styles from a second count,
 * and integer id lists parsed from strings like "1,3-6". The duration methods split the count into
 * days, hours, minutes and seconds with the same arithmetic, take unit words from string
 * resources, and print zero parts after the leading one as nothing. parseIdList hands input
 * containing a dash to parseRange, which relies on addParsedIds to add each number once.
 */
package app.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.renrorex.ims.R;
import com.renrorex.ims.cons.RenrorexApplication;

import java.util.ArrayList;
import java.util.List;

public final class TextFormat {

    /**
     * 获取设定的字符串按要求高亮
     */
    public static SpannableStringBuilder highlight(String target, String highLight, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(target);
        // Only the first occurrence of highLight is colored, and highLight must occur in target;
        // otherwise indexOf returns -1 and setSpan rejects the negative start. INCLUSIVE_EXCLUSIVE
        // colors text inserted at the span start but not text inserted at its end.
        builder.setSpan(new ForegroundColorSpan(color),
                target.indexOf(highLight), target.indexOf(highLight) + highLight.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * 格式化时长
     */
    public static String formatDuration(long second) {

        // Zero returns a placeholder. Otherwise the largest nonzero unit is always printed, and
        // smaller units only when nonzero.
        if (second == 0) {
            return "--";
        }

        StringBuilder builder = new StringBuilder();
        long day = second / (24 * 60 * 60);//天
        long hour = second % (24 * 60 * 60) / (60 * 60);//小时
        long minute = second % (60 * 60) / 60;//分钟
        long s = second % 60;//秒

        if (day > 0) {
            builder.append(day).append(RenrorexApplication.getInstance().getString(R.string.str_nuit_day_1) + " ");
            builder.append(hour > 0 ? hour : "").append(hour > 0 ? RenrorexApplication.getInstance().getString(R.string.str_unit_hour) + " " : "");
            builder.append(minute > 0 ? minute : "").append(minute > 0 ? RenrorexApplication.getInstance().getString(R.string.str_unit_min) + " " : "");
            builder.append(s > 0 ? s : "").append(s > 0 ? RenrorexApplication.getInstance().getString(R.string.str_unit_second) : "");
        } else if (hour > 0) {
            builder.append(hour).append(RenrorexApplication.getInstance().getString(R.string.str_unit_hour) + " ");
            builder.append(minute > 0 ? minute : "").append(minute > 0 ? RenrorexApplication.getInstance().getString(R.string.str_unit_min) + " " : "");
            builder.append(s > 0 ? s : "").append(s > 0 ? RenrorexApplication.getInstance().getString(R.string.str_unit_second) + " " : "");
        } else if (minute > 0) {
            builder.append(minute).append(RenrorexApplication.getInstance().getString(R.string.str_unit_min) + " ");
            builder.append(s > 0 ? s : "").append(s > 0 ? RenrorexApplication.getInstance().getString(R.string.str_unit_second) : "");
        } else  {
            builder.append(s).append(RenrorexApplication.getInstance().getString(R.string.str_unit_second));
        }
        // All spaces appended between parts are stripped here. So 90061 (1 day of 86400, then 1
        // hour, 1 minute, 1 second) prints four number-unit pairs run together, and 3600 prints
        // only the hour part.
        return builder.toString().trim().replace(" ", "");

    }

    /**
     * 格式化时长(精确到分钟)
     */
    public static String formatDurationShort(long second) {
        StringBuilder builder = new StringBuilder();
        long day = second / (24 * 60 * 60);//天
        long hour = second % (24 * 60 * 60) / (60 * 60);//小时
        long minute = second % (60 * 60) / 60;//分钟

        if (day > 0) {
            builder.append(day).append(RenrorexApplication.getInstance().getString(R.string.str_nuit_day_1) + " ");
            builder.append(hour > 0 ? hour : "").append(hour > 0 ?RenrorexApplication.getInstance().getString(R.string.str_unit_hour) + " " : "");
            builder.append(minute > 0 ? minute : "").append(minute > 0 ?RenrorexApplication.getInstance().getString(R.string.str_unit_min) : "");
        } else if (hour > 0) {
            builder.append(hour).append(RenrorexApplication.getInstance().getString(R.string.str_unit_hour) + " ");
            builder.append(minute > 0 ? minute : "").append(minute > 0 ?RenrorexApplication.getInstance().getString(R.string.str_unit_min) : "");
        }else{
            builder.append(minute > 0 ? minute : "").append(minute > 0 ?RenrorexApplication.getInstance().getString(R.string.str_unit_min) : "");
        }
        // Seconds are discarded and zero is not special-cased, so any value under 60 returns an
        // empty string. Unlike formatDuration, spaces between parts are kept and only trimmed at
        // the ends.
        return builder.toString().trim();
    }

    /**
     * 获取剩余时长,带前缀
     */
    public static String formatDurationWithPrefix(long second) {

        // Any positive value under a minute is shown in seconds after the prefix.
        if (second == 0) {
            return "--";
        }

        StringBuilder builder = new StringBuilder();
        long day = second / (24 * 60 * 60);//天
        long hour = second % (24 * 60 * 60) / (60 * 60);//小时
        long minute = second % (60 * 60) / 60;//分钟

        if (day > 0) {
            builder.append(" ").append(day).append(RenrorexApplication.getInstance().getString(R.string.str_nuit_day_1) + " ");
            builder.append(hour > 0 ? hour : "").append(hour > 0 ? RenrorexApplication.getInstance().getString(R.string.str_unit_hour)+ " " : "");
            builder.append(minute > 0 ? minute : "").append(minute > 0 ? RenrorexApplication.getInstance().getString(R.string.str_unit_min) + " " : "");
        } else if (hour > 0) {
            builder.append(" ").append(hour).append(RenrorexApplication.getInstance().getString(R.string.str_unit_hour) + " ");
            builder.append(minute > 0 ? minute : "").append(minute > 0 ? RenrorexApplication.getInstance().getString(R.string.str_unit_min) + " " : "");
        }else{
            // Leftover seconds past a whole minute are dropped here and in the other branches, so
            // 125 shows as 2 minutes.
            builder.append(" ").append(minute > 0 ? minute : second).append(minute > 0 ? RenrorexApplication.getInstance().getString(R.string.str_unit_min) + " " : RenrorexApplication.getInstance().getString(R.string.str_unit_second));
        }

        String prefix =RenrorexApplication.getInstance().getString(R.string.str_remaining_duration);
        // The leading space and the separators are removed only from the built part; spaces inside
        // the prefix resource stay.
        return prefix + builder.toString().replace(" ", "");

    }

    // Each pair of neighbouring parts is a range; all ids in it are added to the list
    private static boolean parseRange(String[] split, List<Integer> list) {
        for (int i = 0; i < split.length - 1; i++) {
            String beginStr = split[i];
            String endStr = split[i + 1];
            // An empty part, or one starting or ending with a comma, makes the input invalid. For
            // example, "-5" splits into an empty first part, and "1,-5" leaves "1," as the first
            // part.
            if (TextUtils.isEmpty(beginStr) || TextUtils.isEmpty(endStr) || beginStr.endsWith(",") || endStr.endsWith(",") ||
                    beginStr.startsWith(",") || endStr.startsWith(",")) {
                return false;
            }
            // A part may carry a comma list on its outer side. In "1,3-6,8" the first part adds 1
            // and 3 and keeps 3 as the range start; the second adds 6 and 8 and keeps 6 as the
            // end.
            if (beginStr.contains(",")) {
                String[] beginStrSplit = beginStr.split(",");
                if (!addParsedIds(list, beginStrSplit)) {
                    return false;
                }
                beginStr = beginStrSplit[beginStrSplit.length - 1];
            }
            if (endStr.contains(",")) {
                String[] endStrSplit = endStr.split(",");
                if (!addParsedIds(list, endStrSplit)) {
                    return false;
                }
                endStr = endStrSplit[0];
            }
            if (!addParsedIds(list, beginStr, endStr)) {
                return false;
            }
            int begin = Integer.parseInt(beginStr);
            int end = Integer.parseInt(endStr);
            // A descending range fails, but ids added before this check remain in the list.
            if (begin > end) {
                return false;
            }
            // Pre-increment adds only the ids strictly between the ends, since the ends were added
            // above. For "1,3-6,8" the list becomes 1, 3, 6, 8, 4, 5, in insertion order rather
            // than sorted. A chain such as "1-3-5" is read as the ranges 1-3 and 3-5.
            while (++begin < end) {
                if (!list.contains(begin)) {
                    list.add(begin);
                }
            }
        }

        return true;
    }

    /**
     * Adds each string as an int unless it is already present, and returns false at the first
     * empty string. A non-numeric string makes Integer.parseInt throw NumberFormatException
     * instead.
     */
    private static boolean addParsedIds(List<Integer> parsedList, String... strings) {
        for (int i = 0; i < strings.length; ++i) {
            if (TextUtils.isEmpty(strings[i])) {
                return false;
            }
            int channel = Integer.parseInt(strings[i]);
            if (!parsedList.contains(channel)) {
                parsedList.add(channel);
            }
        }
        return true;
    }

    /**
     * A dash anywhere selects range parsing, which skips duplicates. A comma-only list keeps
     * duplicates, so "2,2" gives [2, 2]. When parseRange stops at a malformed range, the ids
     * collected before that point are returned.
     */
    public static List<Integer> parseIdList(String rawIdList) {
        List<Integer> idList = new ArrayList<>();

        if (TextUtils.isEmpty(rawIdList)) {
            return idList;
        }

        if (rawIdList.contains("-")) {
            // String.split drops trailing empty parts, so "1-5-" parses as "1-5". A leading dash
            // leaves an empty first part, which parseRange rejects.
            String[] split = rawIdList.split("-");
            parseRange(split, idList);
        } else if (rawIdList.contains(",")) {
            String[] split = rawIdList.split(",");
            for (int i = 0; i < split.length; ++i) {
                idList.add(Integer.valueOf(split[i]));
            }
        } else {
            idList.add(Integer.valueOf(rawIdList));
        }

        return idList;
    }

    /**
     * Uses int seconds and single-letter units instead of resources, with tab separators. The
     * final replace removes only spaces, so the tabs stay: 3605 gives "1h", two tabs, then "5s",
     * and 0 gives an empty string.
     */
    public static String formatSeconds(int total) {
        StringBuilder builder = new StringBuilder();
        int day = total / (24 * 60 * 60);//天
        int hour = total % (24 * 60 * 60) / (60 * 60);//小时
        int minute = total % (60 * 60) / 60;//分钟
        int s = total % 60;//秒

        if (day > 0) {
            builder.append(day).append("d").append("\t");
            builder.append(hour > 0 ? hour : "").append(hour > 0 ? "h" : "").append("\t");
            builder.append(minute > 0 ? minute : "").append(minute > 0 ? "m" : "").append("\t");
            builder.append(s > 0 ? s : "").append(s > 0 ? "s" : "");
        } else if (hour > 0) {
            builder.append(hour).append("h").append("\t");
            builder.append(minute > 0 ? minute : "").append(minute > 0 ? "m" : "").append("\t");
            builder.append(s > 0 ? s : "").append(s > 0 ? "s" : "");
        } else if (minute > 0) {
            builder.append(minute).append("m").append("\t");
            builder.append(s > 0 ? s : "").append(s > 0 ? "s" : "");
        } else  {
            builder.append(s > 0 ? s : "").append(s > 0 ? "s" : "");
        }
        return builder.toString().replace(" ", "");
    }

}
