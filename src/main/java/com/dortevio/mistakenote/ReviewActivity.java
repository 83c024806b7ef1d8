/*
 * Builds review lists of wrong questions from a paged server query. The recommended review loads
 * on creation for the range from seven days ago to yesterday, and the custom review loads a
 * subject and date range picked in a dialog. getWrongTopicList fetches one page and chains the
 * next page from its success callback. dealWithData filters each page and appends what is left to
 * the list for that type. The final page stores the list in the application cache under
 * "review_wrong_list", where ReviewQuestionActivity reads it. The lists and mMasterSize are shared
 * across chained pages, so each load clears them first.
 */
package com.dortevio.mistakenote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.dbrelated.mistakenote.NoteItemData;
import com.dortevio.knowledge.R;
import com.dortevio.mistakenote.api.API;
import com.dortevio.mistakenote.api.AppException;
import com.dortevio.mistakenote.api.callback.CallBack;
import com.dortevio.mistakenote.entity.ResultNoteItemData;
import com.dortevio.mistakenote.util.KnowledgeNameUtil;
import com.dortevio.mistakenote.util.Utils;
import com.dortevio.mistakenote.view.CustomReviewDialog;
import com.dortevio.mistakequestion.view.customview.RoundImageView;
import com.dortevio.tools.SubjectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ReviewActivity extends BaseActivity {
	private static final String TAG = "dortevio.ReviewActivity";
	private CustomReviewDialog dialog;
	private Button progerssBt, customBt;
	private RoundImageView mIntroduce;

	private Context mContext;
	private ArrayList<NoteItemData> mRecommendReviewList;
	private ArrayList<NoteItemData> mSelfReviewList;
	/**
	 * Together with MAX_PAGE_INDEX this caps one load at 5 pages of 10 items, so at most 50 items
	 * are requested.
	 */
	private static final int PAGE_SIZE = 10;
	private static final int MAX_PAGE_INDEX = 5;
	/**
	 * Counts mastered questions removed from recommended pages only, since the custom branch of
	 * dealWithData never increments it; the progress button uses it as the numerator.
	 */
	private int mMasterSize = 0;
	private static final int MAX_QUEST_COUNT = 50;
	private static final int TYPE_SELF_DEFINITION_REVIEW = 1;
	public static final int TYPE_RECOMMEND_REVIEW = 0;
	
	
	
	/**
	 * Set in prepare and cleared in end, only for recommended-type requests; while it is true the
	 * progress button shows a toast instead of opening the review.
	 */
	private boolean mIsLoadingRecommendData;
	private TextView reviewChartText;

	@Override
	public void finish() {
	    super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_review);
		mContext=this;
		reviewChartText=(TextView)findViewById(R.id.review_chart_text);

		customBt = (Button) findViewById(R.id.custom);
		progerssBt = (Button) findViewById(R.id.progress);
		mIntroduce = (RoundImageView) findViewById(R.id.introduce);
		mRecommendReviewList = new ArrayList<NoteItemData>();
		mSelfReviewList = new ArrayList<NoteItemData>();
		getRecommendReviewData();
		setListener();
	}

	/**
	 * 获取推荐复习的题目
	 */
	private void getRecommendReviewData() {
		Date mDateNow = new Date();
		// 1000 * 60 * 60 * 24 * 7 = 604,800,000 is within int range, so the int product does not
		// overflow before it is subtracted from the long time.
		long mTimeStart = mDateNow.getTime() - 1000 * 60 * 60 * 24 * 7;// 一周前的时间
		long mTimeEnd = mDateNow.getTime() - 1000 * 60 * 60 * 24 ;// 昨天的时间
		Date mDateStart = new Date(mTimeStart);// 将一周前的时间换位Date
		Date mDateEnd = new Date(mTimeEnd);
		mRecommendReviewList.clear();
		mMasterSize=0;
		// isNeedJump is false here, so the last page only fills the cache and the button text; the
		// user starts the review from the progress button.
		getWrongTopicList(TYPE_RECOMMEND_REVIEW, 0, Utils.getFormatTime(mDateStart, "yyyy-MM-dd"), Utils.getFormatTime(mDateEnd, "yyyy-MM-dd"), 1, false);
	}
	
	private void setListener() {

		mIntroduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		progerssBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					if (mIsLoadingRecommendData) {
						Toast.makeText(mContext, "正在获取数据中~", Toast.LENGTH_LONG).show();
						return ;
					}
					if (mRecommendReviewList.size() == 0) {
						Toast.makeText(mContext, "没有需要复习的题目~", Toast.LENGTH_LONG).show();
						return;
					}
						// Started for a result so that coming back with RESULT_OK reloads the
						// recommended list and its mastered count.
						ApplicationHolder.getInstance().getCache().put("review_wrong_list", mRecommendReviewList);
						Intent intent = new Intent(mContext, ReviewQuestionActivity.class);
						startActivityForResult(intent, 1);
			}
		});

		customBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null == dialog) {
				dialog = new CustomReviewDialog(ReviewActivity.this);
				}
				dialog.getDialog().show();
				
				
				float nDensity = getResources().getDisplayMetrics().density;
				// Sizes the dialog in dp after it is shown, e.g. at density 2.0 this is 1240 x
				// 1280 px.
				dialog.getDialog().getWindow().setLayout((int)(620 * nDensity), (int)(640 * nDensity));
				
				dialog.setOnStartListener(new CustomReviewDialog.OnStartListener() {
					
					@Override
					public void onStart(String subject, String fromTime, String toTime) {
						Log.v(TAG, "subject = " + subject + "; fromTime = " + fromTime + "; toTime = " + toTime);
						dialog.getDialog().dismiss();
						int subjectId = SubjectUtils.chineseSubjecToId(subject);
						
						mSelfReviewList.clear();
						mMasterSize = 0;
						// Passes isNeedJump true so the last page opens ReviewQuestionActivity
						// directly; subjectId comes from mapping the subject name picked in the
						// dialog.
						getWrongTopicList(TYPE_SELF_DEFINITION_REVIEW, subjectId, fromTime, toTime, 1, true);
					}
				});
			}
	
		});

		findViewById(R.id.preview_back_iv).setOnClickListener(new View.OnClickListener() {@Override public void onClick(View view) {
			finish();
		}});

		findViewById(R.id.show_pdf_statistics_tv).setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                    Intent intent = new Intent();
                    // Opens the statistics screen through an implicit action string rather than a
                    // class reference.
                    intent.setAction("android.intent.action.StatisticsActivity");
                    startActivity(intent);
            }
		});
		
		reviewChartText.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
			Intent intent = new Intent(mContext, ReviewProgressActivity.class);
			startActivity(intent);
		}});
	}
	
	

	/**
	 * 获取推荐复习题目或自定义复习题目
	 * @param type 取值范围：<br/>
	 * {@link #TYPE_RECOMMEND_REVIEW}: 复习推荐错题<br/>
	 * {@link #TYPE_SELF_DEFINITION_REVIEW}：复习自定义错题
	 */
	private void getWrongTopicList(final int type, int subjectId, String startDate, String endDate, final int pageIndex, final boolean isNeedJump) {
		// An empty date returns before any request is made, so no loading dialog or callbacks
		// follow.
		if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
			return ;
		}
		
		int eduStage = Utils.getInt(KnowledgeConfig.getInstance().getEduStageId());

		API.getMistakeListLimitByDate(type, subjectId, eduStage, startDate, endDate, 
				"", pageIndex, PAGE_SIZE, new CallBack<ResultNoteItemData>(){
			
			@Override
			public void prepare() {
				if (type == TYPE_RECOMMEND_REVIEW) {
					mIsLoadingRecommendData = true;
				}
				showLoadDialog("获取数据中...");
			}//end prepare

			@Override
			public void success(ResultNoteItemData t) {
				Log.v(TAG, "getMistakeListLimitByDate success");

				// A null result or list stops the chain here: no further page is requested and the
				// cache is not updated.
				if(t == null || t.getValue() == null || t.getValue().getList() == null){
		    		return;
		    	}//end if
				
				List<NoteItemData> list = t.getValue().getList();
				dealWithData(type, list);
				
				int mTotalPage = t.getValue().getTotalPage();
				// The next page is requested before this page's final-page check, e.g. with 3
				// total pages page 1 requests 2, page 2 requests 3, and page 3 is final; with 8
				// total pages the chain stops at page 5.
				if (pageIndex < mTotalPage && pageIndex < MAX_PAGE_INDEX) {
					getWrongTopicList(type, subjectId, startDate, endDate, pageIndex + 1, isNeedJump);
				}
				
				// Final-page handling runs on page 5 or once pageIndex reaches the total; a total
				// of 0 makes page 1 final.
				if (pageIndex == MAX_PAGE_INDEX || pageIndex >= mTotalPage) {
					if (type == TYPE_SELF_DEFINITION_REVIEW) {
						// A custom review with nothing left shows a toast and returns before
						// caching or jumping.
						if (mSelfReviewList.size() == 0) {
							Toast.makeText(mContext, "没有需要复习的题目~", Toast.LENGTH_LONG).show();
							return;
						}
					}
					
					if (type == TYPE_RECOMMEND_REVIEW) {
						if (mRecommendReviewList.size() != 0) {
							// With 4 mastered and 16 left this shows 4/20; an empty list leaves
							// the previous text untouched.
							progerssBt.setText("已掌握：" + mMasterSize + "/" + (mRecommendReviewList.size() + mMasterSize));
						}
					}
					
					ArrayList<NoteItemData> reviewList = null;
					if (type == TYPE_RECOMMEND_REVIEW) {
						reviewList = mRecommendReviewList;
						//对list排序
						Collections.sort(mRecommendReviewList);
					} else if (type == TYPE_SELF_DEFINITION_REVIEW) {
						reviewList = mSelfReviewList;
					}
					
					ApplicationHolder.getInstance().getCache().put("review_wrong_list", reviewList);
					if (isNeedJump) {
						Intent intent = new Intent(mContext, ReviewQuestionActivity.class);
						startActivity(intent);
					}
				} 
			}//end success

			@Override
			public void failure(AppException e) {
				Log.e(TAG, "getMistakeListLimitByDate failure, code = " + e.getCode() + "; errormsg = " + e.getErrorMessage());
				// On failure only the recommended state is reset; a custom load keeps any pages it
				// already appended.
				if (type == TYPE_RECOMMEND_REVIEW) {
					mRecommendReviewList.clear();
					mMasterSize = 0;
				}
				Toast.makeText(mContext, "获取数据失败~", Toast.LENGTH_LONG).show();
			}//end failure

			@Override
			public void end() {
				hideLoadDialog();
				// end runs after both success and failure, so the loading flag is cleared either
				// way.
				if (type == TYPE_RECOMMEND_REVIEW) {
					mIsLoadingRecommendData = false;
				}
			}//end end
		});//end getMistakeListLimitByDate
	}
	
	
	/**
	 * 对数据进行处理，去除已掌握、含“$ref”字段及套题的题目，并将其余题目收集到对应的复习列表中
	 * @param type 取值范围：<br/>
	 * {@link #TYPE_RECOMMEND_REVIEW}: 复习推荐错题<br/>
	 * {@link #TYPE_SELF_DEFINITION_REVIEW}：复习自定义错题
	 * @param list 待处理列表
	 */
	private void dealWithData(int type, List<NoteItemData> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		// 去空
		list.removeAll(Collections.singleton(null));
		JSONObject dataJson = null;
		
		if (type == TYPE_RECOMMEND_REVIEW) {
			// Walks from the end so that removing the current item does not shift items not yet
			// visited.
			for (int i = list.size() - 1; i >= 0; i--) {
				NoteItemData notedata = list.get(i);
				// An item counts as mastered when isRight is "1" and masterLevel is non-empty and
				// not "0", e.g. isRight "1" with masterLevel "2" is removed and counted, but
				// masterLevel "0" is kept.
				if (notedata != null && Utils.getNullOrNil(notedata.isRight).equals("1") && !Utils.isNullOrNil(notedata.masterLevel) && !notedata.masterLevel.equals("0")) {
					// 已掌握
					mMasterSize++;
					list.remove(notedata);
				} else {
					// 根据科目ID获取科目名称
					if (notedata.subjectid != 0) {
						notedata.subject = SubjectUtils.subjecIdToChinese(notedata.subjectid);
					}
					
					try {
						// If parsing fails, the exception is caught and the item stays in the list
						// with its data unchanged, even if kpointname was already filled from this
						// JSON.
						dataJson = new JSONObject(notedata.data);
						// 只要含有“$ref”字段，就跳过该条数据，继续解析下条数据
						if (dataJson.has("$ref")) {
							list.remove(notedata);
							continue;
						}
						
						// “qtypename”字段为题型，若含有“套题”则跳过本条
						if (dataJson.has("qtypename") && dataJson.optString("qtypename").contains("套题")) {
							list.remove(notedata);
							continue;
						}
						
						// "kpnames"字段为知识点名称的集合，所以当"kpointname"字段为空时，将"kpnames"字段值赋值给"kpointname"
						if (dataJson.has("kpnames") && Utils.isNullOrNil(notedata.kpointname)) {
							notedata.kpointname = dataJson.optString("kpnames");
						}
						
						// 含有知识点名称时，以"kpphaseids"字段作为阶段ID
						if (dataJson.has("question") && dataJson.has("kpnames")) {
							if (dataJson.has("kpphaseids")) {
								notedata.phaseid = dataJson.optString("kpphaseids");
							}
						}
						
						// The rewritten JSON is stored back into notedata.data once the type is set.
						if (dataJson.has("codetype")) {
							dataJson.put("type", dataJson.optString("codetype"));
						} else if (dataJson.has("content")) {//content下面找type
								// content is held as a JSON string and parsed separately; content
								// that is not an object throws, so the rewrite of data is skipped.
								JSONObject jObject=new JSONObject(dataJson.optString("content"));
								if (jObject.has("type")) {
									dataJson.put("type", jObject.optString("type"));
								} else {
									dataJson.put("type", 128);
								}
							
						} else {
							dataJson.put("type", 128);
						}
						notedata.data = dataJson.toString();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				
					// 获取阶段名称
					if (!Utils.isNullOrNil(notedata.kpointname)) {
						// The name lookup uses phaseid, which may have just been replaced by
						// kpphaseids, and runs only when some knowledge-point name is present.
						KnowledgeNameUtil.setName(notedata, mContext, notedata.phaseid, notedata.subjectid, notedata.kpointname);
					}
					
				}
			}//end for
			
			for (int i = 0; i < list.size(); i++) {
				NoteItemData noteItemData = list.get(i);
				// contains relies on NoteItemData equality, so an item equal to one from an
				// earlier page is not added twice.
				if (noteItemData != null && !mRecommendReviewList.contains(noteItemData)) {
					mRecommendReviewList.add(noteItemData);
				}
			}
		} else if (type == TYPE_SELF_DEFINITION_REVIEW) {
			// Same filtering as the recommended branch, except that mastered items are dropped
			// without being counted.
			for (int i = list.size() - 1; i >= 0; i--) {
				NoteItemData notedata = list.get(i);
				if (notedata != null && Utils.getNullOrNil(notedata.isRight).equals("1") && !Utils.isNullOrNil(notedata.masterLevel) && !notedata.masterLevel.equals("0")) {
					// 已掌握
					list.remove(notedata);
				} else {
					// 根据科目ID获取科目名称
					if (notedata.subjectid != 0) {
						notedata.subject = SubjectUtils.subjecIdToChinese(notedata.subjectid);
					}
					
					try {
						dataJson = new JSONObject(notedata.data);
						// 只要含有“$ref”字段，就跳过该条数据，继续解析下条数据
						if (dataJson.has("$ref")) {
							list.remove(notedata);
							continue;
						}
						
						// “qtypename”字段为题型，若含有“套题”则跳过本条
						if (dataJson.has("qtypename") && dataJson.optString("qtypename").contains("套题")) {
							list.remove(notedata);
							continue;
						}
						if (dataJson.has("question") && dataJson.has("kpnames")) {
							if (dataJson.has("kpphaseids")) {
								notedata.phaseid = dataJson.optString("kpphaseids");
							}
						}
						
						// "kpnames"字段为知识点名称的集合，所以当"kpointname"字段为空时，将"kpnames"字段值赋值给"kpointname"
						if (dataJson.has("kpnames") && Utils.isNullOrNil(notedata.kpointname)) {
							notedata.kpointname = dataJson.optString("kpnames");
						}
						
						if (dataJson.has("codetype")) {
							dataJson.put("type", dataJson.optString("codetype"));
						} else if (dataJson.has("content")) {//content下面找type
							JSONObject jObject=new JSONObject(dataJson.optString("content"));
							if (jObject.has("type")) {
								dataJson.put("type", jObject.optString("type"));
							} else {
								dataJson.put("type", 128);
							}
						} else {
							dataJson.put("type", 128);
						}
						notedata.data = dataJson.toString();
					} catch (Exception e) {
						e.printStackTrace();
					}
				
					// 获取阶段名称
					if (!Utils.isNullOrNil(notedata.kpointname)) {
						KnowledgeNameUtil.setName(notedata, mContext, notedata.phaseid, notedata.subjectid, notedata.kpointname);
					}
					
				}
			}
			
			for (int i = 0; i < list.size(); i++) {
				NoteItemData noteItemData = list.get(i);
				if (noteItemData != null && !mSelfReviewList.contains(noteItemData)) {
					mSelfReviewList.add(noteItemData);
				}
			}
		}
		
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any RESULT_OK return reloads the recommended data.
		if(resultCode == RESULT_OK){
			getRecommendReviewData();
		}
		
	}

}
