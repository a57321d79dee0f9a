// Stands in for CalendarView (com.haibin.calendarview): a month grid with ‹ › to change month.
// Tapping days selects a range (first tap the start, second the end); days outside setRange are
// refused; scheme days show their mark in their colour. Each day cell is tagged with its key.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {
    private final java.util.Calendar today = java.util.Calendar.getInstance();
    private final LinearLayout days;
    private int year;
    private int month;
    private java.util.Calendar min;
    private java.util.Calendar max;
    private Map<String, Calendar> schemes = new HashMap<>();
    private Calendar start;
    private Calendar end;
    private OnCalendarRangeSelectListener rangeListener;
    private OnMonthChangeListener monthListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        year = getCurYear();
        month = getCurMonth();
        LinearLayout nav = row();
        nav.addView(cell("‹", v -> moveMonth(-1)), weight());
        nav.addView(cell("›", v -> moveMonth(1)), weight());
        LinearLayout week = row();
        for (String name : "日一二三四五六".split("")) week.addView(cell(name, null), weight());
        days = new LinearLayout(context);
        days.setOrientation(VERTICAL);
        addView(nav);
        addView(week);
        addView(days);
        showMonth();
    }

    public int getCurYear() {
        return today.get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return today.get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return today.get(java.util.Calendar.DAY_OF_MONTH);
    }

    /** Only days from the min to the max day (months from 1) can be selected. */
    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        min = day(minYear, minMonth, minDay);
        max = day(maxYear, maxMonth, maxDay);
        showMonth();
    }

    public void setSchemeDate(Map<String, Calendar> schemes) {
        this.schemes = schemes;
        showMonth();
    }

    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        rangeListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    private static java.util.Calendar day(int year, int month, int day) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }

    private LinearLayout row() {
        return new LinearLayout(getContext());
    }

    private static LayoutParams weight() {
        return new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
    }

    private TextView cell(String text, OnClickListener listener) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 20, 0, 20);
        view.setTextColor(0xFF1F1F1F);
        if (listener != null) view.setOnClickListener(listener);
        return view;
    }

    /**
     * ‹ › can go past the months given to setRange here, while the library's month pager spans
     * only those months.
     */
    private void moveMonth(int step) {
        java.util.Calendar shown = day(year, month + step, 1);
        year = shown.get(java.util.Calendar.YEAR);
        month = shown.get(java.util.Calendar.MONTH) + 1;
        showMonth();
        if (monthListener != null) monthListener.onMonthChange(year, month);
    }

    private void showMonth() {
        days.removeAllViews();
        java.util.Calendar first = day(year, month, 1);
        int blanks = first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int count = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        LinearLayout week = null;
        for (int i = 0; i < (blanks + count + 6) / 7 * 7; i++) {
            if (i % 7 == 0) days.addView(week = row());
            int d = i - blanks + 1;
            week.addView(d < 1 || d > count ? cell("", null) : dayCell(d), weight());
        }
    }

    private boolean beforeMin(long time) {
        return min != null && time < min.getTimeInMillis();
    }

    private boolean afterMax(long time) {
        return max != null && time > max.getTimeInMillis();
    }

    private View dayCell(int d) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(d);
        Calendar scheme = schemes.get(calendar.toString());
        TextView view = cell(scheme == null ? String.valueOf(d) : d + "\n" + scheme.getScheme(), v -> select(calendar));
        view.setTag(calendar.toString());
        long time = calendar.getTimeInMillis();
        if (scheme != null) view.setTextColor(scheme.getSchemeColor());
        if (beforeMin(time) || afterMax(time)) {
            view.setTextColor(0xFFC8C8C8);
        } else if (start != null && time >= start.getTimeInMillis()
                && time <= (end == null ? start : end).getTimeInMillis()) {
            view.setBackgroundColor(0xFF4188F2);
            view.setTextColor(0xFFFFFFFF);
        }
        return view;
    }

    /** The first tap starts a range, the next one on or after it ends it; a tap before it restarts. */
    private void select(Calendar calendar) {
        long time = calendar.getTimeInMillis();
        if (beforeMin(time) || afterMax(time)) {
            // A day outside setRange reports onSelectOutOfRange here. The library reports such a
            // day through onCalendarSelectOutOfRange, which this stub never calls, and keeps
            // onSelectOutOfRange for ranges that break the size limits of setSelectRange.
            if (rangeListener != null) rangeListener.onSelectOutOfRange(calendar, beforeMin(time));
            return;
        }
        // Every tap goes through range selection here; the library does this only in range select
        // mode, set by setSelectRangeMode or in the layout.
        boolean isEnd = start != null && end == null && time >= start.getTimeInMillis();
        if (isEnd) {
            end = calendar;
        } else {
            start = calendar;
            end = null;
        }
        showMonth();
        if (rangeListener != null) rangeListener.onCalendarRangeSelect(calendar, isEnd);
    }

    public interface OnCalendarRangeSelectListener {
        void onCalendarSelectOutOfRange(Calendar calendar);

        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);

        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }
}
