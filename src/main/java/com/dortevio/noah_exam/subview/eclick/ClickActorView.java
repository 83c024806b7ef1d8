/*
 * Builds a tap-to-fill question view. It renders the stem with its blanks through a rich media
 * view, lays the option texts out below it, and places a clickable FillClickView over each blank
 * whose fill id is CLICK_ID. Tapping a blank opens the sub view's shared chooseAreaView and
 * attaches a listener that records the chosen option indices per blank in mOptionPosedMap and
 * writes the matching option strings into that blank. That map is the answer state:
 * getUserAnsIndexMap returns it and restoreUserInput replaces it, while setCanDo, setFillStates
 * and showDefaultEdit adjust the blanks afterwards.
 */
package com.dortevio.noah_exam.subview.eclick;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.HandlerUtil;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.ExamEventBus;
import com.dortevio.noah_exam.widget.BaseRichMediaComView;
import com.dortevio.noah_exam.widget.ClickChooseAreaView;
import com.dortevio.noah_exam.widget.CustomFillComView;
import com.dortevio.noah_exam.widget.FillClickView;
import com.dortevio.noah_exam.widget.InstanceRichMediaComView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ClickActorView extends AbsoluteLayout {

	private Map<Integer, List<Integer>> mOptionPosedMap = new HashMap<Integer, List<Integer>>();	//用来记录所有的选项被选择的位置
	private boolean mEditAble = true;
	private Context mContext;
	private InstanceRichMediaComView mMediaView;
	private CustomFillComView mFillComView;
	/**
	 * Parsed question data taken from the owning sub view; its options, stem and layout flag drive
	 * initUI.
	 */
	private ClickChooseSubView.ClickFillSubInfo mInfo;
	private int mWidth;
	private List<Integer> mFillTypeList;
	private String mStrContent;
	private List<FillClickView> mFillClickViewList;
	/**
	 * Selects toggle-style multi-pick per blank (true) or single pick with auto-advance (false).
	 */
	private boolean mIsMultiple;
	private ClickChooseSubView mSubView;

	public ClickActorView(Context context, ClickChooseSubView eclick) {
		super(context);
		mContext=context;
		mSubView=eclick;
		mInfo=eclick.mSubInfo;
		mIsMultiple=eclick.isMultiple;
		mWidth=eclick.mContentViewWidth;
		// One fill type per blank, indexed by the same position as the fill position list; initUI
		// reads it to size and offset each overlay.
		mFillTypeList=SubViewUtil.getFillTypeByChoice(mInfo.stemStr);
		mStrContent=SubViewUtil.dealQuestionContentByChoice(mContext,mInfo.stemStr,mInfo.displayAnswers,CLICK_ID, DipUtil.dp2px(mContext, 300));
		initUI();

	}

	public void setMediaViewClickListener(BaseRichMediaComView.IMediaViewClickListener iMediaViewClickListener) {
		if(mMediaView!=null)
		{
			mMediaView.setMediaViewClickListener(iMediaViewClickListener);
		}
	}

	/**
	 * Blanks produced from the stem carry this id; only they get a FillClickView overlay, so it
	 * must match the id passed to dealQuestionContentByChoice.
	 */
	private static final int CLICK_ID = 929;

	private void initUI() {
		mMediaView=new InstanceRichMediaComView(mContext,mInfo.subID+8000);
		mMediaView.setTagGroupId(0);
		mMediaView.draw(mStrContent, mWidth);
		addView(mMediaView);

		mFillComView=mMediaView.getCustomFillComView();

		LinearLayout linearLayout = new LinearLayout(mContext);
		if (mInfo.isOptionVertical) {
			linearLayout.setOrientation(LinearLayout.VERTICAL);
		}else {
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		}

		// Option strings indexed by option position; the chooser reports picks as these indices,
		// and the listener maps them back to text through this array.
		optionArray = new String[mInfo.options.length];
		for (int i = 0; i < mInfo.options.length; i++) {
			optionArray[i] = mInfo.options[i].fillStr;
			CustomFillComView view= new CustomFillComView(mContext);
			view.reDrawComView(mInfo.options[i].dispStr,mWidth);
			linearLayout.addView(view);
		}

		//选项布局的距离由填空题高度自动决定
		AbsoluteLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, mFillComView.mHeight+80);
		// The option row sits mFillComView.mHeight + 80 px from the top, so it always starts below
		// the rendered stem.
		addView(linearLayout, layoutParams);
		mFillClickViewList = new ArrayList<FillClickView>();


		// Group 0 matches the tag group id set on the media view above.
		List<CustomFillComView.FillPosInfo> inputs = mFillComView.getFillPosInfoListByGroup(0);
		if (inputs!=null) {
			for (int i = 0; i < inputs.size(); i++) {
				if (inputs.get(i).id == CLICK_ID) {
					// Seeds one null entry per blank so the map size equals the blank count, which
					// restoreUserInput relies on when it iterates.
					mOptionPosedMap.put(i,null);
					CustomFillComView.FillPosInfo fillPosInfo = inputs.get(i);
					FillClickView fcv = new FillClickView(mContext, mFillTypeList.get(i));
					// Overlays normally sit 5dp below the blank; fill types 4 and 2 use a fixed 20
					// px offset instead.
					layoutParams = new LayoutParams(fillPosInfo.width,fillPosInfo.height, fillPosInfo.x,fillPosInfo.y+DipUtil.dp2px(mContext, 5));
					if(mFillTypeList.get(i)==4  || mFillTypeList.get(i)==2 ){
						layoutParams = new LayoutParams(fillPosInfo.width, fillPosInfo.height, fillPosInfo.x, fillPosInfo.y + 20);
					}
					// Stores the blank's position so the click handler can recover fillPos from
					// the view itself.
					fcv.setTag(R.id.fill_postion, i);
					fcv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!mSubView.isResDownloaded) {
								Toast.makeText(mContext, "正在下载题目资源，请稍后再试", Toast.LENGTH_SHORT).show();
								return;
							}
							EventBus.getDefault().post(new ExamEventBus(1));
							// The last argument is true only when multi-pick is on and there is
							// more than one blank.
							mSubView.chooseAreaView.setData(mSubView, optionArray, mIsMultiple, mIsMultiple && inputs.size() > 1);
							// The chooser is shared by all blanks, so its listener is replaced on
							// every tap.
							mSubView.chooseAreaView.setOnItemClickListener(new ClickChooseAreaView.IClickListener() {
								@Override
								public void onItem(int fillPos, int optionPos) {	//新选项请求
									List<Integer> optionPosed = mOptionPosedMap.get(fillPos);
									if (optionPosed == null) {
										optionPosed = new ArrayList<Integer>();
										mOptionPosedMap.put(fillPos, optionPosed);
									}

									if (mIsMultiple) {	//多选，则得到选项，显示
										// The cast makes remove drop the value rather than the
										// element at that index; a repeat pick therefore
										// deselects.
										if (optionPosed.contains(optionPos)) {
											optionPosed.remove((Integer)optionPos);
										}else {
											optionPosed.add(optionPos);
										}
										//显示选项
										StringBuilder values = new StringBuilder();
										// Text follows selection order, e.g. picking option 2 and
										// then option 0 shows optionArray[2] followed by
										// optionArray[0].
										for (int i = 0; i < optionPosed.size(); i++) {
											values.append(optionArray[optionPosed.get(i)]);
										}
										mFillClickViewList.get(fillPos).setData(values.toString());
										mSubView.chooseAreaView.setOptioned(optionPosed);
									}else {	//单选，只取得一个选项，显示，移动下一个
										optionPosed.clear();
										optionPosed.add(optionPos);
										mFillClickViewList.get(fillPos).setData(optionArray[optionPos]);
										onNext(fillPos);
									}
								}

								@Override
								public void onReset(int fillPos) {
									mFillClickViewList.get(fillPos).resetData();
									List<Integer> optionPosedList = mOptionPosedMap.get(fillPos);
									if (optionPosedList!=null) {
										optionPosedList.clear();
									}
								}

								@Override
								public void onNext(int fillPos) {
									mSubView.chooseAreaView.dismiss();
									for (int i = fillPos+1; i < mFillClickViewList.size(); i++) {
										FillClickView view = mFillClickViewList.get(i);
										if (!view.isFilled()) {
											view.performClick();
											mSubView.movePositionIfNeed(view);
											return;
										}
									}
									for (int i = 0; i < fillPos; i++) {
										FillClickView view = mFillClickViewList.get(i);
										if (!view.isFilled()) {
											view.performClick();
											mSubView.movePositionIfNeed(view);
											return;
										}
									}
								}

								@Override
								public void onDismiss(int fillPos) {
									mFillClickViewList.get(fillPos).onFocusChange(false);
								}
							});

							// Only the tapped blank gets focus and opens the chooser, preloaded
							// with that blank's current picks.
							for (FillClickView clickView : mFillClickViewList) {
								if (v == clickView) {
									int fillPos = (Integer)v.getTag(R.id.fill_postion);
									List<Integer> optionPosed = mOptionPosedMap.get(fillPos);
									mSubView.chooseAreaView.setOptioned(optionPosed);
									mSubView.chooseAreaView.setFillPos(fillPos);
									mSubView.chooseAreaView.getContentView().measure(0, 0);
									// Requires the view's context to be an Activity, or the cast
									// throws.
									mSubView.chooseAreaView.show((Activity) getContext());
									clickView.onFocusChange(true);
								}else{
									clickView.onFocusChange(false);
								}
							}
							mSubView.movePositionIfNeed(v);
						}
					});
					addView(fcv, layoutParams);
					// New overlays take the current editable state.
					fcv.setEnabled(mEditAble);
					mFillClickViewList.add(fcv);
				}
			}
		}
		int padding = mContext.getResources().getDimensionPixelSize(R.dimen.padding_15);
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), padding);
	}

	/**
	 * Enables or disables every blank and records the state.
	 */
	public void setCanDo(boolean b) {
		mEditAble=b;
		for (FillClickView fill : mFillClickViewList) {
			fill.setEnabled(b);
		}
	}

	public Map<Integer, List<Integer>> getUserAnsIndexMap() {
		return mOptionPosedMap;
	}

	public void restoreUserInput(Map<Integer, List<Integer>> optionPosedMap) {
		// The map passed in becomes the live selection map (a null map becomes a new empty one), so
		// later choices are written into the caller's map.
		this.mOptionPosedMap=optionPosedMap != null ? optionPosedMap : new HashMap<Integer, List<Integer>>();
		if (optionPosedMap==null) {
			return;
		}
		// Reads keys 0 through size-1 in order, so the map is expected to use contiguous blank
		// positions from 0; each non-null list's option strings are concatenated and set on the
		// matching blank after a 20 ms delay on the main handler.
		int key=0;
		for (int i = 0; i < mOptionPosedMap.size(); i++) {
			final List<Integer> optionPosedList = mOptionPosedMap.get(key++);
			if (optionPosedList != null) {
				final StringBuilder answerStr=new StringBuilder();
				for (int j = 0; j < optionPosedList.size(); j++) {
					int optionPosed = optionPosedList.get(j);
					answerStr.append(mInfo.options[optionPosed].fillStr);
				}
				final FillClickView fillClickView = mFillClickViewList.get(key-1);
				HandlerUtil.getMainH().postDelayed(new Runnable() {
					public void run() {
						fillClickView.setData(answerStr.toString());
					}
				}, 20);
			}
		}
	}

	/**
	 * A null array does nothing; each entry colours the blank at the same index.
	 */
	public void setFillStates(Boolean[] stateReads) {
		if (stateReads == null)
			return;

		int len = stateReads.length;
		for (int i = 0; i < len; i++) {
			setFillState(i, stateReads[i]);
		}
	}

	public void setFillState(int index, boolean bRight) {

		// Out-of-range indices are ignored.
		if (mFillClickViewList == null || index < 0 || index >= mFillClickViewList.size())
			return;

		FillClickView fillClickView = mFillClickViewList.get(index);
		fillClickView.setTextColor(bRight);
	}

	public void showDefaultEdit(boolean showNoEdit){
		// Only false hides the edit pens; true leaves them unchanged.
		if(showNoEdit == false) {
			for (FillClickView fillClickView : mFillClickViewList) {
				fillClickView.hideEditPen();
			}
		}
	}

    /**
     * Filled by initUI and read by the click listeners.
     */
    private String[] optionArray;
}
