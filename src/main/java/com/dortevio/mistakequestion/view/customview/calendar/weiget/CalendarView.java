/*
 * Rebuilds the whole grid on every render(): seven weekday headers, blank cells up to the first
 * weekday, then one cell per day. mShowing holds the displayed month and mSelected the chosen day.
 * Paging and clicks update these fields and then call render() again. The setters only store
 * values and do not redraw. Flings are picked up by a GestureDetector fed from both
 * onInterceptTouchEvent and onTouchEvent, and page() limits them to the mStart to mEnd month
 * range.
 */
package com.dortevio.mistakequestion.view.customview.calendar.weiget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.mistakequestion.view.customview.calendar.bean.DateBean;
import com.dortevio.mistakequestion.view.customview.calendar.listener.OnPagerChangeListener;
import com.dortevio.mistakequestion.view.customview.calendar.listener.OnSingleChooseListener;
import com.dortevio.mistakequestion.view.customview.calendar.utils.CalendarUtil;

import java.util.Calendar;

/**
 * 月历：一页一个月（星期日开头），左右滑动换月（限于 setStartEndDate 的范围），
 * 点选一天（不可选范围外的日子灰显）。用 set... 设置后调用 init() 显示。
 */
public class CalendarView extends LinearLayout {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * These default bounds, January 1900 to December 2100, apply when setStartEndDate is never
     * called.
     */
    private int[] mStart = {1900, 1};
    private int[] mEnd = {2100, 12};
    /**
     * A null bound means that side is unlimited in isEnabled.
     */
    private int[] mDisableStart;
    private int[] mDisableEnd;
    /**
     * init() fills this with today if setInitDate was not called.
     */
    private int[] mShowing;
    private int[] mSelected;
    private OnPagerChangeListener mPagerListener;
    private OnSingleChooseListener mSingleListener;
    private final GridLayout mGrid;
    private final GestureDetector mGesture;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mGrid = new GridLayout(context);
        mGrid.setColumnCount(7);
        addView(mGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown keeps the detector tracking the gesture, so onFling
                // can be reported.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings that are more vertical than horizontal are ignored. A leftward fling
                // (negative velocity) moves to the next month, and a rightward one moves to the
                // previous month.
                if (e1 == null || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                page(velocityX < 0 ? 1 : -1);
                return true;
            }
        });
    }

    /**
     * @param start 最早可显示的月份 "年.月"
     * @param end   最晚可显示的月份 "年.月"
     */
    public CalendarView setStartEndDate(String start, String end) {
        // strToArray yields three numbers, but page() compares only year and month through
        // monthIndex.
        mStart = CalendarUtil.strToArray(start);
        mEnd = CalendarUtil.strToArray(end);
        return this;
    }

    /**
     * 可选日期的范围 "年.月.日"，范围外的日子不可点。
     */
    public CalendarView setDisableStartEndDate(String start, String end) {
        mDisableStart = CalendarUtil.strToArray(start);
        mDisableEnd = CalendarUtil.strToArray(end);
        return this;
    }

    /**
     * 初始显示的月份 "年.月"
     */
    public CalendarView setInitDate(String date) {
        mShowing = CalendarUtil.strToArray(date);
        return this;
    }

    /**
     * 初始选中的日子 "年.月.日"
     */
    public CalendarView setSingleDate(String date) {
        mSelected = CalendarUtil.strToArray(date);
        return this;
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        mPagerListener = listener;
    }

    public void setOnSingleChooseListener(OnSingleChooseListener listener) {
        mSingleListener = listener;
    }

    public void init() {
        if (mShowing == null) {
            mShowing = CalendarUtil.getCurrentDate();
        }
        render();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector sees every event while false lets the day cells still receive their clicks,
        // so a fling starting on a cell still changes the month.
        mGesture.onTouchEvent(ev);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGesture.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private static int monthIndex(int[] ym) {
        // Maps a year and month to one running month count, so adding a delta crosses year
        // boundaries. For example, 2021.3 becomes 2021*12+2 = 24254.
        return ym[0] * 12 + ym[1] - 1;
    }

    private void page(int delta) {
        int target = monthIndex(mShowing) + delta;
        // Out-of-range targets leave the view unchanged and do not notify the listener. For
        // example, showing 2100.12 with delta +1 exceeds the default end.
        if (target < monthIndex(mStart) || target > monthIndex(mEnd)) {
            return;
        }
        // Converts the count back to a date, for example 24254 → year 24254/12 = 2021 and month
        // 24254%12+1 = 3. Day 1 is only a placeholder.
        mShowing = new int[]{target / 12, target % 12 + 1, 1};
        render();
        if (mPagerListener != null) {
            mPagerListener.onPagerChanged(new int[]{mShowing[0], mShowing[1]});
        }
    }

    private boolean isEnabled(int y, int m, int d) {
        // Packs the date so that numeric order equals date order, for example 2021.3.5 → 20210305.
        // Both bounds are inclusive.
        long key = y * 10000L + m * 100L + d;
        if (mDisableStart != null && key < mDisableStart[0] * 10000L + mDisableStart[1] * 100L + mDisableStart[2]) {
            return false;
        }
        return mDisableEnd == null || key <= mDisableEnd[0] * 10000L + mDisableEnd[1] * 100L + mDisableEnd[2];
    }

    private void render() {
        mGrid.removeAllViews();
        for (String w : WEEK) {
            mGrid.addView(cell(w, Color.GRAY));
        }
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields so that only the set year, month and day affect
        // the weekday lookup.
        c.clear();
        c.set(mShowing[0], mShowing[1] - 1, 1);
        // DAY_OF_WEEK is 1 for Sunday, matching WEEK's Sunday-first order. A month that starts on
        // Wednesday (4) therefore gets 3 blank cells.
        int blanks = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < blanks; i++) {
            mGrid.addView(cell("", Color.TRANSPARENT));
        }
        // These final copies are what each day's click listener captures.
        final int year = mShowing[0];
        final int month = mShowing[1];
        for (int d = 1; d <= days; d++) {
            final int day = d;
            boolean enabled = isEnabled(year, month, day);
            // A selection is highlighted only when it falls in the displayed month.
            boolean selected = mSelected != null && mSelected[0] == year && mSelected[1] == month && mSelected[2] == day;
            // Disabled days are light grey, the selected day is white on blue, and other enabled
            // days are black.
            TextView tv = cell(String.valueOf(d), enabled ? (selected ? Color.WHITE : Color.BLACK) : Color.LTGRAY);
            if (selected) {
                tv.setBackgroundColor(Color.parseColor("#268afa"));
            }
            // Disabled days get no click listener, so they can never become selected.
            if (enabled) {
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selection is stored and the grid redrawn before the listener runs.
                        // The view passed to it is the clicked cell, which the redraw has already
                        // removed from the grid.
                        mSelected = new int[]{year, month, day};
                        render();
                        if (mSingleListener != null) {
                            mSingleListener.onSingleChoose(v, new DateBean(year, month, day));
                        }
                    }
                });
            }
            mGrid.addView(tv);
        }
    }

    private TextView cell(String text, int color) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        // Each cell is 40dp tall. A width of 0 with column weight 1 shares the row width equally
        // among the seven columns.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
        lp.width = 0;
        lp.height = size;
        lp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        tv.setLayoutParams(lp);
        return tv;
    }
}
