/*
 * Shows a month calendar in a dialog and keeps a year-month title in step with it. The constructor
 * inflates the layout and records today's date and the date to show first. initViews then
 * configures the CalendarView to page from START_TIME up to the current month and to preselect the
 * starting date. Page changes and single-date taps each rewrite the title and, when a listener is
 * set, forward the date to it.
 */
package com.dortevio.mistakequestion.view.customview.calendar;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.mistakequestion.view.customview.calendar.bean.DateBean;
import com.dortevio.mistakequestion.view.customview.calendar.listener.OnPagerChangeListener;
import com.dortevio.mistakequestion.view.customview.calendar.listener.OnSingleChooseListener;
import com.dortevio.mistakequestion.view.customview.calendar.utils.CalendarUtil;
import com.dortevio.mistakequestion.view.customview.calendar.weiget.CalendarView;

public class CalendarDialog extends Dialog {

    private Context mContext;
    private CalendarView mCalendar;
    private IDialogOnClickListener mListener;
    /**
     * Written as year.month, the same form as the end month built from mNowDate in initViews.
     */
    private final static String START_TIME = "2020.12";

    public CalendarDialog(Context context) {
        // A zero year makes the other constructor use today's date for the first page and the
        // selection.
        this(context, 0, 0, 0);
    }

    /**
     * Both arrays hold {year, month, day}: mCurrentDate is shown and selected first, and mNowDate
     * bounds the pageable and enabled range.
     */
    private int[] mCurrentDate;
    private int[] mNowDate;
    private TextView mTitle;

    /**
     * @param year 传0 默认当前日期
     */
    public CalendarDialog(Context context, int year, int mouth, int day) {
        super(context, R.style.mvp_Dialog);
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.noah_mistakequestion_dialog_calendar, null);
        addContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mNowDate = CalendarUtil.getCurrentDate();
        // Only a positive year uses the passed values, and month and day are taken unchecked;
        // (ctx, 2021, 3, 5) gives {2021, 3, 5}.
        if (year > 0) {
            mCurrentDate = new int[]{year, mouth, day};
        } else {
            mCurrentDate = CalendarUtil.getCurrentDate();
        }
        // Must run after both date arrays are set, because initViews reads them.
        initViews(view);
    }


    private void initViews(View view) {
        mTitle = view.findViewById(R.id.tv_year_month);
        mCalendar = view.findViewById(R.id.calendar);
        // The setters run before init(), which is called last in the chain; month strings join
        // year and month with a dot, and day strings come from CalendarUtil.getDateStr.
        mCalendar.setStartEndDate(START_TIME, mNowDate[0] + "." + mNowDate[1])
                .setDisableStartEndDate("2020.12.1", CalendarUtil.getDateStr(mNowDate))
                .setInitDate(mCurrentDate[0] + "." + mCurrentDate[1])
                .setSingleDate(CalendarUtil.getDateStr(mCurrentDate)).init();

        // For {2021, 3, 5} the title reads 2021年3月.
        mTitle.setText(mCurrentDate[0] + "年" + mCurrentDate[1] + "月");

        mCalendar.setOnPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChanged(int[] date) {
                mTitle.setText(date[0] + "年" + date[1] + "月");
                // The listener is optional and may be set after construction, so each callback
                // checks it for null.
                if (mListener != null)
                    mListener.onMonthChange(date);
            }
        });
        mCalendar.setOnSingleChooseListener(new OnSingleChooseListener() {
            @Override
            public void onSingleChoose(View view, DateBean date) {
                // The title follows the tapped date's year and month, taken from the first two
                // entries of getSolar().
                mTitle.setText(date.getSolar()[0] + "年" + date.getSolar()[1] + "月");
                if (mListener != null)
                    mListener.onClick(date.getSolar());
            }
        });
    }

    public void setListener(IDialogOnClickListener l) {
        mListener = l;
    }

    /**
     * onMonthChange receives the new page's year and month, and onClick receives the tapped date's
     * getSolar() array.
     */
    public interface IDialogOnClickListener {
        void onMonthChange(int[] date);

        void onClick(int[] date);
    }
}
