/*
 * Shows a centered dialog in which a DatePicker, limited to about the past year up to the end of
 * today, edits either a start or an end date, chosen by two radio buttons. mChooseType records
 * which of the two the picker currently writes. Both dates are kept as yyyy-MM-dd strings in
 * mStartDate and mEndDate and are shown as the buttons' text. Half a second after construction a
 * click on the start button is simulated, so the start date is filled in from the picker. The
 * confirm text passes both strings to the OnSelectListener only when both are set and the start is
 * not after the end.
 */
package com.dortevio.mistakenote.view;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.rendalin.android.cache.StringUtils;
import com.dortevio.knowledge.R;
import com.dortevio.mistakenote.model.MyHandlerThread;
import com.dortevio.mistakenote.util.Utils;

import java.util.Calendar;
import java.util.Date;

public class DateChooseDialog {
    
    private static final String TAG = "dortevio.DateChooseDialog";

    private Context mContext;
    private TextView mConfirmTv;
    private RadioButton mStartDateRb;
    private RadioButton mEndDateRb;
    private Dialog      mDialog;
    private DatePicker  mDatePicker;
    /**
     * Selects which stored date a picker change writes to, start or end; the radio button click
     * listeners set it and setDefault resets it to start.
     */
    private int mChooseType = CHOOSE_TYPE_START;
    private static final int CHOOSE_TYPE_NONE  = 0;
    private static final int CHOOSE_TYPE_START = 1;
    private static final int CHOOSE_TYPE_END   = 2;
    private String mStartDate;
    private String mEndDate;
    
    private OnSelectListener mOnSelectListener;
    
    public interface OnSelectListener {
        /**
         * Receives both dates as yyyy-MM-dd strings, with startDate never sorting after endDate.
         */
        void onSelect(String startDate, String endDate);
    }
    
    public DateChooseDialog(Context context) {
        mContext = context;
        initDialog();
        
    }
    
    private void initDialog() {
        mDialog = new Dialog(mContext, R.style.fullDialog1);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.layout_date_choose_dialog, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);// dialog尺寸
        
        mDatePicker = (DatePicker) view.findViewById(R.id.datePicker);
        mStartDateRb = (RadioButton) view.findViewById(R.id.date_choose_start_date_rb);
        mEndDateRb = (RadioButton) view.findViewById(R.id.date_choose_end_date_rb);
        mConfirmTv = (TextView) view.findViewById(R.id.date_choose_confirm_tv);
        
        mStartDateRb.setClickable(true);
        mEndDateRb.setClickable(true);
        
        // setCalendarRange must run after mDatePicker is found, since it reads the picker's date
        // and installs the date listener on it.
        setCalendarRange();
        setListener();
        mDialog.addContentView(view, lp);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.CENTER);// 弹出窗口的位置
        
        // The delayed click runs the start button's listener from setListener, which switches to
        // start mode and, while mStartDate is empty, stores the picker's current date as the
        // start.
        MyHandlerThread.postToMainThreadDelayed(new Runnable() {
            
            @Override
            public void run() {
                mStartDateRb.performClick();
            }
        }, 500);
        
        
    }
    
    private void setCalendarRange() {
        // Formatting now as yyyy-MM-dd and parsing it back drops the time of day, so todayTime is
        // the first millisecond of today and the max date lies 86400000 - 1 ms after it.
        long todayTime = Utils.getDateFromFormatStr(Utils.getFormatTime(new Date(), "yyyy-MM-dd")).getTime();
        // 最大日期为今天的最后一毫秒
        mDatePicker.setMaxDate(86400000L + todayTime - 1L);
        
        // The picker starts on the current date, so these are today's fields; the month is
        // zero-based, so 1 means February.
        int currentYear = mDatePicker.getYear();
        int currentMonth = mDatePicker.getMonth();
        int currentDay = mDatePicker.getDayOfMonth();
        
        Log.v(TAG, "maxDate = " + Utils.getFormatTime(todayTime, "yyyy-MM-dd HH:mm:ss") + "; "
                + Utils.getFormatTime(mDatePicker.getMinDate(), "yyyy-MM-dd HH:mm:ss") + "; minDate = "
                + Utils.getFormatTime(todayTime - 31536000000L, "yyyy-MM-dd HH:mm:ss"));
        
        // 最小日期为一年前（闰年多减一天）
        long minDate = todayTime - 31536000000L;
        // 31536000000 ms is 365 × 86400000 and 31622400000 ms is 366 days. The 366-day span is used
        // when a Feb 29 lies within the past year up to today.
        if((Utils.isLeapYear(currentYear) && (currentMonth > 1 || (currentMonth == 1 && currentDay == 29)))
                || (Utils.isLeapYear(currentYear - 1) && currentMonth < 2)) {
            // Example: with today in March of a leap year the month is 2, so the first clause
            // holds and the span is 366 days; in January after a leap year the second clause holds
            // instead.
            minDate = todayTime - 31622400000L;
        }
        mDatePicker.setMinDate(minDate);
        
        // The listener reads the calendar view's date rather than the year, month and day
        // arguments, formats it, and stores it in whichever field mChooseType selects; with
        // CHOOSE_TYPE_NONE nothing is stored.
        mDatePicker.init(currentYear, currentMonth, currentDay, 
                new DatePicker.OnDateChangedListener() {
            
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear,
                    int dayOfMonth) {
                
                String dateInfo = 
                        Utils.getFormatTime( view.getCalendarView().getDate() , "yyyy-MM-dd");
                Log.v(TAG, "dateInfo = " + dateInfo);
                if (mChooseType == CHOOSE_TYPE_START) {
                    mStartDate = dateInfo;
                    mStartDateRb.setText(dateInfo);
                } else if (mChooseType == CHOOSE_TYPE_END) {
                    mEndDateRb.setText(dateInfo);
                    mEndDate = dateInfo;
                }
            }
        });
    }
    
    private void setListener() {
        mStartDateRb.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mChooseType = CHOOSE_TYPE_START;
                // With no start date yet, the date the picker shows becomes the start; otherwise
                // the picker is moved to the stored start, and if that changes its date the date
                // listener writes the same value back.
                if (Utils.isNullOrNil(mStartDate) ) {
                    long time = mDatePicker.getCalendarView().getDate();
                    String dateInfo = Utils.getFormatTime(time, "yyyy-MM-dd");
                    Log.v(TAG, "dateInfo = " + dateInfo);
                    mStartDate = dateInfo;
                    mStartDateRb.setText(dateInfo);
                } else {
                    Date date = Utils.getDateFromFormatStr(mStartDate);
                    // When parsing yields null the picker is left where it is.
                    if(date != null) {
                        Log.v(TAG, "startTime = " + date.getTime() + "; " 
                                + Utils.getFormatTime(date, "yyyy-MM-dd")
                                + "; minDate = " + Utils.getFormatTime(mDatePicker.getMinDate(), "yyyy-MM-dd")
                                + "; maxDate = " + Utils.getFormatTime(mDatePicker.getMaxDate(), "yyyy-MM-dd"));
                        showDateOnPicker(date);
                    }
                }
            }
        });
        
        mEndDateRb.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mChooseType = CHOOSE_TYPE_END;
                // Mirrors the start button: the end date is taken from the picker when empty, else
                // the picker jumps to it.
                if (Utils.isNullOrNil(mEndDate) ) {
                    long time = mDatePicker.getCalendarView().getDate();
                    String dateInfo = Utils.getFormatTime(time, "yyyy-MM-dd");
                    Log.v(TAG, "dateInfo = " + dateInfo);
                    mEndDate = dateInfo;
                    mEndDateRb.setText(dateInfo);
                } else {
                    Date date = Utils.getDateFromFormatStr(mEndDate);
                    if(date != null) {
                        Log.v(TAG, "endTime = " + date.getTime() + "; " 
                                + Utils.getFormatTime(date, "yyyy-MM-dd")
                                + "; minDate = " + Utils.getFormatTime(mDatePicker.getMinDate(), "yyyy-MM-dd")
                                + "; maxDate = " + Utils.getFormatTime(mDatePicker.getMaxDate(), "yyyy-MM-dd"));
                        showDateOnPicker(date);
                    }
                }
            }
        });
        
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(StringUtils.isEmpty(mStartDate) || StringUtils.isEmpty(mEndDate)) {
                    Toast.makeText(mContext, "请选择日期~", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                // Zero-padded yyyy-MM-dd strings sort in date order, so a plain string comparison
                // finds a start later than the end.
                if (mStartDate.compareTo(mEndDate) > 0) {
                    Toast.makeText(mContext, "结束时间早于开始时间，请重新选择开始和结束时间~", Toast.LENGTH_SHORT).show();;
                    return;
                }
                
                // The listener gets the dates; the dialog is not dismissed here.
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelect(mStartDate, mEndDate);
                }
                
            }
        });
    }
    
    /**
     * Calendar months are zero-based like DatePicker's, so the fields pass straight to updateDate.
     */
    private void showDateOnPicker(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }
    
    /**
     * The button texts and the stored mStartDate and mEndDate are cleared.
     */
    public void setDefault() {
        mStartDate = null;
        mEndDate = null;
        // setChecked does not run the click listener, so mStartDate stays null until the start
        // button is clicked or the picker's date changes.
        mStartDateRb.setChecked(true);
        mStartDateRb.setText("");
        mEndDateRb.setText("");
        mChooseType = CHOOSE_TYPE_START;
    }
    
    public Dialog getDialog(){
        return mDialog;
    }
    
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }
    
}
