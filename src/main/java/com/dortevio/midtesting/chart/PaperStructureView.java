/*
 * Builds a paper-structure summary: per-difficulty percentages in three text views, a PinChartView
 * fed with the counts, and one PaperStructureInfoView row per question with alternating colours.
 * The constructor must run initView first, because initData and init write into the views it
 * finds. initData and init each count the list by its three difficulty labels, and init replaces
 * num with its own count.
 */
package com.dortevio.midtesting.chart;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;

import java.util.Formatter;
import java.util.List;

public class PaperStructureView extends LinearLayout {
	private List<PaperStructureInfo> list;
	private TextView tvSimple;
	private TextView tvMedium;
	private TextView tvComplex;
	
	String xueduanInt;
	int subjectInt;
	
	private static final String TAG = "PaperStructureView";
	private Context context;
	
	PinChartView pinChartView;
	
	private  int[] num ;
	
	
	public PaperStructureView(Context context ,List<PaperStructureInfo> list,String xueduanInt,int subjectInt) {
		super(context);
		this.context = context;
		this.list = list;
		this.xueduanInt = xueduanInt;
		this.subjectInt = subjectInt;
		initView();
		initData();
		init();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_paper_struct, this, true);
		tvSimple = (TextView) findViewById(R.id.tv_simple);
		tvMedium = (TextView) findViewById(R.id.tv_medium);
		tvComplex = (TextView) findViewById(R.id.tv_complex);
		
		pinChartView = (PinChartView) findViewById(R.id.view_paper_struct_chart);
	}
	
	private void initData() {
		num = new int[3];
		float[] mPercentArray = new float[3];
		int total = 0;
		for (int i = 0; i < list.size(); i++) {
			// Items with any other difficulty label are skipped, so they count toward neither the
			// shares nor the total.
			switch (list.get(i).getDifficulty()) {
			case "简单":
				num[0]++;
				break;
			case "中等":
				num[1]++;
				break;
			case "困难":
				num[2]++;
				break;
			default:
				break;
			}
		}
		for (int i : num) {
			total += i;
		}
		// With no counted items, total is 0 and every share stays 0, shown as "0.0%".
		if (total > 0) {
		mPercentArray[0] = (float) num[0] / (float) total;
		mPercentArray[1] = (float) num[1] / (float) total;
		// The third share is the remainder rather than a division of its own, so the three shares
		// sum to 1: counts 2, 1, 1 give 0.5, 0.25 and 1 - 0.75 = 0.25, shown as 50.0%, 25.0% and
		// 25.0%.
		mPercentArray[2] = Math.abs(1 - mPercentArray[0] - mPercentArray[1]);
		}
		
		// The inner String.format builds the pattern %.1f, so each share prints with one decimal
		// place.
		String strSimple = new Formatter().format(String.format("%%.%df", 1), Float.valueOf(mPercentArray[0] * 100.0F)).toString()+ "%";
		String strMedium = new Formatter().format(String.format("%%.%df", 1), Float.valueOf(mPercentArray[1] * 100.0F)).toString()+ "%";
		String strComplex = new Formatter().format(String.format("%%.%df", 1), Float.valueOf(mPercentArray[2] * 100.0F)).toString()+ "%";
		tvSimple.setText(strSimple);
		tvMedium.setText(strMedium);
		tvComplex.setText(strComplex);
		
	}

	private void init() {
		
		num = new int[3];
		for (int i = 0; i < list.size(); i++) {
			switch (list.get(i).getDifficulty()) {
			case "简单":
				num[0]++;
				break;
			case "中等":
				num[1]++;
				break;
			case "困难":
				num[2]++;
				break;
			default:
				break;
			}
		}
		// The chart receives raw counts, not the percentages computed in initData.
		pinChartView.setNum(num);

		Log.d(TAG," list.size() = " +list.size());
		LinearLayout lv = (LinearLayout) findViewById(R.id.view_paper_struct_list);
		if (list != null) {
			// Rows alternate between two background colours, starting with the first; null entries
			// are skipped without flipping the alternation.
			boolean isFlag = true;
			for (PaperStructureInfo info : list) {
				if (info != null) {
					PaperStructureInfoView view = new PaperStructureInfoView(context);
					view.setInfo(info, xueduanInt, subjectInt);
					lv.addView(view);
					
					if (isFlag) {
						view.setBackgroundColor(Color.parseColor("#EBF1FE"));
					} else {
						view.setBackgroundColor(Color.parseColor("#E2E9F7"));
					}
					isFlag = !isFlag;
				}
			}
		}
	}
}
