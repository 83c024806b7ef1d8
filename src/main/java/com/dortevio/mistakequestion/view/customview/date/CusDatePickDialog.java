/*
 * A dialog with three cyclic wheels for year, month and day, built in onCreate through init. init
 * fills three index-aligned lists of wheels, adapters and change listeners, and setWhellView wires
 * them together by position. Each wheel change updates the matching field; year and month changes
 * recompute the month and day limits in setDayAdapter, and the OnChangeListener is told with a
 * type of 1, 2 or 3. The sure button calls the listener's confirm before dismissing.
 */
package com.dortevio.mistakequestion.view.customview.date;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dortevio.knowledge.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 自定义时间选择dialog
 */

public class CusDatePickDialog extends Dialog implements View.OnClickListener{
	
	private Calendar calendar = Calendar.getInstance();
	private int year;

	/**
	 * The first selectable year, set to 2000 in init; a year wheel index plus this value gives the
	 * year.
	 */
	private int oldYear;
	private int month;
	private int day;
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;

    private Context mContext;

	private NumericWheelAdapter yearAdapter;
	private NumericWheelAdapter monthAdapter;
	private NumericWheelAdapter dayAdapter;
	
	private OnChangeListener onChangeListener;
	
	private final int MARGIN_RIGHT = 20;
	
	/**
	 * Index 0 is year, 1 is month and 2 is day in all three lists; onStop sets them to null.
	 */
	private List<WheelAdapter> adapterList = new ArrayList<>();
	private List<WheelView> wheelViewList = new ArrayList<>();
	private List<OnWheelChangedListener> listenerList = new ArrayList<>();


	private OnWheelChangedListener onYearsChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView mins, int oldValue, int newValue) {
			Log.e("datePick", "滑动监听年份: "+"oldValue: "+oldValue+" newValue: "+newValue);
			calendar.set(Calendar.YEAR,newValue+1);
			// Wheel index 15 maps to 2015; limits are recomputed before listeners hear type 1.
			year=oldYear+newValue;
			setDayAdapter();
			change(1);
		}
	};
	private boolean isFirst=true;

	private OnWheelChangedListener onMonthChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView mins, int oldValue, int newValue) {
			Log.e("datePick", "滑动监听月份");
			month=newValue+1;
			calendar.set(Calendar.MONTH,newValue+1);
			// The first month event only stores the month; later ones also recompute limits and
			// report type 2.
			if (isFirst){
				isFirst=false;
				return;
			}
			setDayAdapter();
			change(2);
		}
	};
	private OnWheelChangedListener onDaysChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView mins, int oldValue, int newValue) {
			// The index is 0-based, so index 11 is day 12; no limits are recomputed.
			day = newValue+1;
			change(3);
		}
	};

	public CusDatePickDialog(Context context) {
		super(context);
		mContext=context;

	}
	
	private void init(Context context){
		year=calendar.get(Calendar.YEAR);
		oldYear=2000;
		month=calendar.get(Calendar.MONTH) + 1;
		day=calendar.get(Calendar.DATE);

		View view = LayoutInflater.from(context).inflate(R.layout.noah_mistakequestion_date_picker_dialog, null);
		
		yearWheel = (WheelView)view.findViewById(R.id.wheel_year);
		monthWheel = (WheelView)view.findViewById(R.id.wheel_monty);
		dayWheel = (WheelView)view.findViewById(R.id.wheel_day);

		Log.e("datePick", "日历控件最大年份: "+year);
		// Years run from 2000 up to the current year.
		yearAdapter = new NumericWheelAdapter(oldYear,year,1);
		monthAdapter = new NumericWheelAdapter(1,12,2);
		dayAdapter = new NumericWheelAdapter(1,31,3);

		wheelViewList.add(yearWheel);
		wheelViewList.add(monthWheel);
		wheelViewList.add(dayWheel);

		adapterList.add(yearAdapter);
		adapterList.add(monthAdapter);
		adapterList.add(dayAdapter);

		listenerList.add(onYearsChangedListener);
		listenerList.add(onMonthChangedListener);
		listenerList.add(onDaysChangedListener);

		// Must come after the lists are filled, since setWhellView reads them by index.
		setWhellView();

		TextView mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView mTvSure = (TextView) view.findViewById(R.id.tv_sure);
		mTvCancel.setOnClickListener(this);
		mTvSure.setOnClickListener(this);

		setContentView(view);
	}

	private void setWhellView(){
		for (int i = 0; i < wheelViewList.size(); i++) {
			WheelView wheelView = wheelViewList.get(i);
			wheelView.setAdapter(adapterList.get(i));
			wheelView.setCyclic(true);
			wheelView.setVisibleItems(3);
			wheelView.addChangingListener(listenerList.get(i));
		}
		Log.e("datePick", "默认展示的年份是："+year);
		// Items are chosen by index, so 2015-08-12 selects 15, 7 and 11.
		yearWheel.setCurrentItem(year - oldYear);
		monthWheel.setCurrentItem(month - 1);
		dayWheel.setCurrentItem(day - 1);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before init calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
		init(mContext);
	}

	private void setDayAdapter(){

		Calendar c = Calendar.getInstance();
		Calendar now = Calendar.getInstance();
		int currentYear = now.get(Calendar.YEAR);
		int currentMonth = now.get(Calendar.MONTH) + 1;
		int currentDay = now.get(Calendar.DATE);

		if (currentYear == year){ //年份相等
			// Calendar months are 0-based, and day 1 keeps the date valid so getActualMaximum
			// reports the picked month's length, e.g. 29 for 2016-02.
			c.set(year,month - 1,1);
			// In the current month, the month and day limits stop at today.
			if (currentMonth == month){
				monthAdapter.setMaxValue(currentMonth);
				dayAdapter.setMaxValue(currentDay);
			}else{
				dayAdapter.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
			}
		}else{
			c.set(year,month - 1,1);
			monthAdapter.setMaxValue(12);
			int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
			dayAdapter.setMaxValue(days);
			// After a day above 28, the reset to the first item is posted so it runs after the
			// current change handling.
			if (day > 28) {
				dayWheel.post(new Runnable() {
					@Override
					public void run() {
						dayWheel.setAdapter(dayAdapter);
						dayWheel.setCurrentItem(0, false);
					}
				});
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tv_cancel){
			dismiss();
			
		}else if(v.getId() == R.id.tv_sure){
			// The listener's confirm runs before the dialog is dismissed.
			confirm();
			dismiss();
		}
	}
	
	public interface OnChangeListener{
		public void onChange(int year,
							 int month,
							 int day,
							 int type);
		
		public void confirm();
	}

	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	@Override
	protected void onStop() {
		wheelViewList = null;
		adapterList = null;
		listenerList = null;
		super.onStop();
	}

	private void change(int type){
		if(onChangeListener != null){
			onChangeListener.onChange(year, month, day, type);
		}
	}

	private void confirm(){
		if(onChangeListener != null){
			onChangeListener.confirm();
		}
	}

}
