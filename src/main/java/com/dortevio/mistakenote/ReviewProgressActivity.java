/*
 * Charts, per subject, how many questions were reviewed and how many of them were mastered in a
 * chosen date range. The range starts as today, and each radio change recomputes the begin and end
 * dates and fetches again. getData sends the user, education stage and range to the server, and
 * updateReviewUI turns each returned row into one item in each of the two bar series. The y-axis
 * maximum is derived from the largest review count. init assigns mContext before getData uses it,
 * so findViews and init must run in the order shown.
 */
package com.dortevio.mistakenote;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dortevio.knowledge.R;
import com.dortevio.mistakenote.api.API;
import com.dortevio.mistakenote.api.AppException;
import com.dortevio.mistakenote.api.callback.CallBack;
import com.dortevio.mistakenote.entity.ResultReviewData;
import com.dortevio.mistakenote.util.Utils;
import com.dortevio.mistakenote.view.AxisView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReviewProgressActivity extends BaseActivity {
	private static final String TAG = "dortevio.ReviewProgressActivity";
	private Context mContext;
	private AxisView mAxisView;
	private RadioGroup mDateRg;
	private String mBeginDate, mEndDate;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_progress);
        findViews();
        init();
        addListener();
    }

	private void findViews() {
		mAxisView = (AxisView) findViewById(R.id.review_progress_axis_view);
		mDateRg = (RadioGroup) findViewById(R.id.review_progress_date_rg);
		
		// 适配不同分辨率
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAxisView.getLayoutParams();
		// Only a screen width equal to 1920 widens the chart to 1500 px; any other width keeps the
		// layout's own width.
		if (Utils.isEquals(Utils.getScreenWidth(this), 1920.0)) {
			layoutParams.width = 1500;
			mAxisView.setLayoutParams(layoutParams);
		} 
	}

	private void init() {
		mContext = this;
		mAxisView.setLabelX("科目");
		mAxisView.setLabelY("题数");
		// The initial range is today to today, the same range the this-day option sets.
		mBeginDate = mEndDate = Utils.getFormatTime(new Date(), "yyyy-MM-dd");
		getData();
	}

	private void addListener() {
		mDateRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.review_progress_this_day_rb) {
					mBeginDate = Utils.getFormatTime(new Date(), "yyyy-MM-dd");
					mEndDate = mBeginDate;
				} else if (checkedId == R.id.review_progress_this_week_rb) {
					// The week option covers this week's Monday up to today.
					mBeginDate = Utils.getFormatTime(Utils.getThisWeekMonday(new Date()), "yyyy-MM-dd");
					mEndDate = Utils.getFormatTime(new Date(), "yyyy-MM-dd");
				} else if (checkedId == R.id.review_progress_this_month_rb) {
					mBeginDate = Utils.getFormatTime(Utils.getFirstDayOfMonth(), "yyyy-MM-dd");
					mEndDate = Utils.getFormatTime(new Date(), "yyyy-MM-dd");
				} else if (checkedId == R.id.review_progress_last_month_rb) {
					// Last month uses both ends from the previous month, so today is not included.
					mBeginDate = Utils.getFormatTime(Utils.getLastMonthFirstDay(), "yyyy-MM-dd");
					mEndDate = Utils.getFormatTime(Utils.getLastMonthLastDay(), "yyyy-MM-dd");
				}
				// Runs for any checked id; an id not matched above fetches the previous range
				// again.
				getData();
			}
		});
		
		findViewById(R.id.review_progress_back_iv).setOnClickListener(new View.OnClickListener() { 
			@Override public void onClick(View v) {
				finish();
			}
		});
	}

	private void getData() {
		API.getReviewData(Utils.getUserId(mContext), Utils.getEduStage(mContext), mBeginDate, mEndDate, new CallBack<ResultReviewData>() {
			@Override public void prepare() {
				showLoadDialog("加载数据中...");
			}

			@Override public void success(ResultReviewData t) throws RemoteException {
				Log.v(TAG, "getReviewData success");
				// A null result leaves the chart as it was, while a failure clears it.
				if (t == null) { return; }
				List<ResultReviewData.ReviewData> data = t.getData();
				updateReviewUI(data);
			}

			@Override public void failure(AppException e) throws RemoteException {
				Log.e(TAG, "getReviewData failure, code = " + e.getCode() + "; errormsg = " + e.getMessage());
				// Passing null makes updateReviewUI show an empty chart instead of stale data from
				// the previous range.
				updateReviewUI(null);
				Toast.makeText(mContext, "加载数据失败", Toast.LENGTH_SHORT).show();
			}

			@Override public void end() {
				hideLoadDialog();
			}
		});
	}

	private void updateReviewUI(List<ResultReviewData.ReviewData> reviewData) {
		// An empty or null list draws an empty chart and leaves the axis maximum as it was.
		if (reviewData == null || reviewData.size() == 0) {
			mAxisView.setList(new ArrayList<AxisView.Group>());
			return;
		}
		
		int maxNum = 0;
		List<AxisView.Group> list = new ArrayList<AxisView.Group>();
		AxisView.Group group1 = new AxisView.Group(); group1.setName("复习题数");
		AxisView.Group group2 = new AxisView.Group(); group2.setName("复习掌握题数");
		List<AxisView.Item> group1List = new ArrayList<AxisView.Item>();
		List<AxisView.Item> group2List = new ArrayList<AxisView.Item>();
		for (int i = 0; i < reviewData.size(); i++){
			ResultReviewData.ReviewData data = reviewData.get(i);
			if(data!=null){
				AxisView.Item item1 = new AxisView.Item();
				String subjectName = Utils.getNullOrNil(data.getSubjectName());
				// Rows named "其他" are renamed before both series items copy the name, so the two
				// bars for that row share the new label.
				if (subjectName.equals("其他")) {
					data.setSubjectName("综合");
				}
				item1.setName(Utils.getNullOrNil(data.getSubjectName()));
				item1.setNum(data.getQuestionNum());
				// Only the review counts set the maximum; mastered counts are ignored, e.g. counts
				// 7, 23 and 12 give 23.
				maxNum = maxNum < data.getQuestionNum() ? data.getQuestionNum() : maxNum;
				group1List.add(item1);
				
				AxisView.Item item2 = new AxisView.Item();
				item2.setName(Utils.getNullOrNil(data.getSubjectName()));
				item2.setNum(data.getIsrightNum());
				group2List.add(item2);
			}
		}//end for
		// Each series gets a fixed color; group1 is added first, so review counts come before
		// mastered counts in the list.
		group1.setList(group1List); group1.setColor(getResources().getColor(R.color.print_color_8AA8E6));
		group2.setList(group2List); group2.setColor(getResources().getColor(R.color.print_color_6EDB8F));
		list.add(group1);
		list.add(group2);
		
		// 设置值轴的最大值为大于等于互动柱中最大值的10的倍数值
		mAxisView.setYMaxValue(Utils.getNearestMultiplesOfTen(maxNum));
		mAxisView.setList(list);
	}
}
