/*
 * Callback that returns the TextViews used to show a date cell, given the cell view and its date.
 */
package com.dortevio.mistakequestion.view.customview.calendar.listener;

import android.view.View;
import android.widget.TextView;

import com.dortevio.mistakequestion.view.customview.calendar.bean.DateBean;

/**
 * 更改日期默认显示View
 */
public interface CalendarViewAdapter {

    TextView[] convertView(View view, DateBean date);
}
