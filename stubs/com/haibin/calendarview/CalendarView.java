// Stands in for haibin CalendarView's CalendarView (not served by Maven): a month grid with marked days,
// month paging and a month-change listener.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private final GridLayout grid;
    private final Map<String, Calendar> schemes = new HashMap<>();
    private OnMonthChangeListener monthListener;
    private final int curYear, curMonth, curDay;
    private int year, month;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        curYear = year = now.get(java.util.Calendar.YEAR);
        curMonth = month = now.get(java.util.Calendar.MONTH) + 1;
        curDay = now.get(java.util.Calendar.DAY_OF_MONTH);
        grid = new GridLayout(context);
        grid.setColumnCount(7);
        addView(grid);
        draw();
    }

    /** The day cells are drawn by this view itself; the class is kept for callers that name one. */
    public void setMonthView(Class<?> cls) {
    }

    public void setSchemeDate(Map<String, Calendar> map) {
        schemes.clear();
        if (map != null) schemes.putAll(map);
        draw();
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public int getCurDay() {
        return curDay;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    /**
     * The day is ignored and the month listener is told of the month; haibin's CalendarView also
     * selects that day.
     */
    public void scrollToCalendar(int year, int month, int day) {
        show(year, month);
    }

    public void scrollToPre() {
        show(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
    }

    public void scrollToNext() {
        show(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1);
    }

    private void show(int y, int m) {
        year = y;
        month = m;
        draw();
        if (monthListener != null) monthListener.onMonthChange(y, m);
    }

    private void draw() {
        grid.removeAllViews();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(year, month - 1, 1);
        // Weeks start on Monday here, where haibin's default is Sunday: a month beginning on a
        // Sunday (DAY_OF_WEEK 1) gets (1 + 5) % 7 = 6 blank lead cells.
        int lead = (c.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7;
        int days = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        int cell = (int) (40 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < lead + days; i++) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setMinWidth(cell);
            tv.setMinHeight(cell);
            if (i >= lead) {
                int d = i - lead + 1;
                tv.setText(String.valueOf(d));
                Calendar key = new Calendar();
                key.setYear(year);
                key.setMonth(month);
                key.setDay(d);
                if (schemes.containsKey(key.toString())) {
                    tv.setBackgroundColor(Color.rgb(0x26, 0x85, 0xFF));
                    tv.setTextColor(Color.WHITE);
                }
            }
            grid.addView(tv);
        }
    }
}
