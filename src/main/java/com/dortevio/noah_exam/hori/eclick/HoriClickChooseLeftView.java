/*
 * Renders the stem of a horizontal click-to-choose question as rich media and lays a FillClickView
 * over each fill position whose id matches CLICK_ID, at absolute coordinates from SubViewUtil. The
 * option indices chosen for each fill are kept in mOptionPosedMap, keyed by the fill's position
 * among the media view's inputs. Tapping a fill focuses it and asks the owning sub view to
 * highlight that fill's chosen options. The sub view then reports option taps through setFillData,
 * which updates the map and the fill's text. In single-choice mode each choice moves focus on to
 * the next empty fill.
 */
package com.dortevio.noah_exam.hori.eclick;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.widget.BaseRichMediaComView;
import com.dortevio.noah_exam.widget.CustomFillComView;
import com.dortevio.noah_exam.widget.FillClickView;
import com.dortevio.noah_exam.widget.InstanceRichMediaComView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HoriClickChooseLeftView extends AbsoluteLayout{

	private Context mContext;
	private CustomFillComView mFillComView;
	/**
	 * 题目填空类型
	 */
	private List<Integer> mFillTypeList;
	/**
	 * 题面富媒体视图
	 */
	private InstanceRichMediaComView mMediaView;
	/**
	 * This id is passed in when the stem content is built and later matched against
	 * FillPosInfo.id, so only fills built with it become clickable.
	 */
	private static final int CLICK_ID = 929;
	private HoriClickChooseSubView.ClickFillSubInfo mInfo; //初始化数据信息
	private List<FillClickView> mFillClickViewList; //题目里的填空点击
	private HoriClickChooseSubView mHoriClickChooseView;
	private PaperDoInfo.SubDoInfo mSubDoInfo;
	// 保存用户选择的答案
	private Map<Integer, List<Integer>> mOptionPosedMap = new HashMap<Integer, List<Integer>>();
	private String mStrContent;
	private boolean mEditAble = true; //是否可以点击
	/**
	 * This is the fill that option taps go to. It is set by a fill's click handler and by
	 * setFirstFillSelect.
	 */
	private int mCurFillPosition = 0; //当前要填的答案位置
	private String[] optionArray; //存放选项数组
	private int mWidth; // 题面的显示宽度

	public HoriClickChooseLeftView(Context context, HoriClickChooseSubView horiClickChooseView, PaperDoInfo.SubDoInfo subDoInfo) {
		super(context);
		mContext = context;
		mHoriClickChooseView = horiClickChooseView;
		mWidth = mHoriClickChooseView.getLeftContentWidth();
		mSubDoInfo = subDoInfo;
		initData();
		initUI();
	}

	private void initData() {
		mInfo = mHoriClickChooseView.mSubInfo;
		mFillTypeList = SubViewUtil.getFillTypeByChoice(mInfo.stemStr);
		// mFillTypeList comes from the same stem and is indexed later by the same input position
		// as the media view's fills.
		mStrContent = SubViewUtil.dealQuestionContentByChoice(mContext, mInfo.stemStr, mInfo.displayAnswers, CLICK_ID, DipUtil.dp2px(mContext, 300));
	}
	/**
	 * 设置媒体视图的点击事件
	 * @param l
	 */
	public void setMediaViewClickListener(BaseRichMediaComView.IMediaViewClickListener l) {
		if(mMediaView != null) {
			mMediaView.setMediaViewClickListener(l);
		}
	}
	private void initUI() {
		removeAllViews();
		mMediaView = new InstanceRichMediaComView(mContext, mInfo.subID + 8000);
		mMediaView.setTagGroupId(0);
		mMediaView.draw(mStrContent, mWidth);
		// 题面
		addView(mMediaView);

		mFillComView = mMediaView.getCustomFillComView();
		// Each option's fill text is copied out so that setFillData can turn chosen indices into
		// display text.
		optionArray = new String[mInfo.options.length];
		for(int i = 0; i < mInfo.options.length; ++i){
			optionArray[i] = mInfo.options[i].fillStr;
		}
		mFillClickViewList = new ArrayList<FillClickView>();
		
		List<CustomFillComView.FillPosInfo> inputs = mFillComView.getFillPosInfoListByGroup(0);
		if(inputs != null) {
			for(int i = 0; i < inputs.size(); ++i) {
				if(inputs.get(i).id == CLICK_ID){
				    // A null entry is stored for every click fill, so the map holds one key per
				    // fill before anything is chosen.
				    mOptionPosedMap.put(i, null);
					FillClickView fcv = new FillClickView(mContext, mFillTypeList.get(i));
					AbsoluteLayout.LayoutParams absParams = SubViewUtil.getFillLayoutParams(mFillTypeList.get(i), inputs.get(i));
					fcv.setTag(R.id.fill_postion, i);
					// Until resources are downloaded, a tap only shows a toast. The tapped
					// position is recorded before the editability check, but when editing is off
					// neither focus nor button state changes.
					fcv.setOnClickListener((android.view.View.OnClickListener) v -> {
                        if (!mHoriClickChooseView.isResDownloaded) {
                            Toast.makeText(mContext, "正在下载题目资源，请稍后再试", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        mCurFillPosition = (Integer) v.getTag(R.id.fill_postion);
                        for (FillClickView clickView : mFillClickViewList) {
                            if (!mEditAble) {
                                return;
                            }
                            if (v == clickView) {
                                clickView.onFocusChange(true);
                                int fillPos = (Integer) v.getTag(R.id.fill_postion);
                                List<Integer> optionPosed = mOptionPosedMap.get(fillPos);
                                mHoriClickChooseView.updateBtnState(optionPosed);
                            } else {
                                clickView.onFocusChange(false);
                            }
                        }
                    });
					
					addView(fcv, absParams);
					fcv.setEnabled(mEditAble);
					mFillClickViewList.add(fcv);
				}
			}
			
		}
		//尾像素15
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), DipUtil.dp2px(mContext, 15));
	}

	/**
	 * 初始化题目，第一个填空为选中状态
	 */
	public void setFirstFillSelect() {
		if (!mHoriClickChooseView.isResDownloaded)
			return;
		if(mFillClickViewList == null || mFillClickViewList.size() <= 0) {
			return;
		}
		
		// Always starts at the first fill and shows the options stored under key 0.
		mCurFillPosition = 0;
		View v = mFillClickViewList.get(0);
		for(FillClickView clickView : mFillClickViewList) {
			if (!mEditAble) {
				return;
			}
			
			if (v == clickView) {
				clickView.onFocusChange(true);				
	            List<Integer> optionPosed = mOptionPosedMap.get(0);
				mHoriClickChooseView.updateBtnState(optionPosed);
			} else {
				clickView.onFocusChange(false);
			}
		}
	}

	/**
	 * 
	 * @param optionPos :在答案数组中位置
	 */
	public void setFillData(int optionPos) {
	    // The list is created on first use, replacing a null or missing entry, so the code below
	    // can add to it.
	    List<Integer> optionPosed = mOptionPosedMap.get(mCurFillPosition);
	    if(optionPosed == null) {
	        optionPosed = new ArrayList<Integer>();
	        mOptionPosedMap.put(mCurFillPosition, optionPosed);
        }
		if (mHoriClickChooseView.isMultiple) { // 多选
		    if(optionPosed.contains(optionPos)) {
		        // The cast selects List.remove(Object); passing the plain int would remove by
		        // index instead.
		        optionPosed.remove((Integer)optionPos);
		    }else{
	            optionPosed.add(optionPos);
	        }
		    
            mHoriClickChooseView.updateBtnState(optionPosed);
            
			// The display text joins option texts in the order they were picked. With options A, B
			// and C, picking index 2 and then 0 gives "CA".
			StringBuilder values = new StringBuilder();
			for (int i = 0; i < optionPosed.size(); i++) {
			    values.append(optionArray[optionPosed.get(i)]);
			}
			mFillClickViewList.get(mCurFillPosition).setData(values.toString());
			
			// 记录显示的用户答案
			if(mSubDoInfo != null) {
				// userAnswerDisp holds only the text of the fill changed most recently.
				mSubDoInfo.userAnswerDisp = values.toString();
			}
		} else {
			// Single choice keeps exactly one index per fill, then moves focus on so the next tap
			// goes to the next empty fill.
			optionPosed.clear();
            optionPosed.add(optionPos);
		    mHoriClickChooseView.updateBtnState(optionPosed);
			String answerDisp = optionArray[optionPos];
			mFillClickViewList.get(mCurFillPosition).setData(answerDisp);
            
			// 记录显示的用户答案
			if(mSubDoInfo != null) {
				mSubDoInfo.userAnswerDisp = answerDisp;
			}
			
			onNextFill();
		}
	}

	public void setCando(boolean b) {
		mEditAble = b;
		if(mFillClickViewList == null) {
			return;
		}
		for(FillClickView fill : mFillClickViewList) {
			fill.setEnabled(b);
		}
	}
	
	/**
	 * Returns the field itself, so callers see later selections, and any changes they make reach
	 * this view.
	 */
	public Map<Integer, List<Integer>> getUserAnsIndexs() {
		return mOptionPosedMap;
	}

	/**
	 * 恢复用户答案
	 * 
	 * @param mOptionPosedMap : 在答案数组中的位置
	 */
    public void restoreUserInput(Map<Integer, List<Integer>> mOptionPosedMap) {
        // The given map replaces the field as it is. A null map becomes a new empty one and
        // redisplays nothing.
        this.mOptionPosedMap = mOptionPosedMap != null ? mOptionPosedMap : new HashMap<Integer, List<Integer>>();
        if(mOptionPosedMap == null) {
            return;
        }
        // Keys are looked up as 0 to size-1. Option indices outside the options array are skipped,
        // and entries with no matching fill view change nothing.
        for(int i = 0; i < this.mOptionPosedMap.size(); i++) {
            List<Integer> optionPosedList = this.mOptionPosedMap.get(i);
            if(optionPosedList != null) {
                StringBuilder answerStr = new StringBuilder();
                for(int j = 0; j < optionPosedList.size(); j++) {
                    int optionPosed = optionPosedList.get(j);
                    if(optionPosed >= 0 && optionPosed < mInfo.options.length) {
                        answerStr.append(mInfo.options[optionPosed].fillStr);
                    }
                }
                if(mFillClickViewList == null || i >= mFillClickViewList.size()) {
                    continue;
                }
                FillClickView fillClickView = mFillClickViewList.get(i);
                fillClickView.setData(answerStr.toString());
            }
        }
    }

	/**
	 * 批改后填空状态
	 * @param states 正例，答案是否正确
	 * @param isEditEnable 是否可编辑 
	 */
	public void setFillStates(Boolean[] states, boolean isEditEnable){
		if(states == null){
			return;
		}
		for(int i = 0 ; i < states.length; i++){			
			setFillState(i, states[i], isEditEnable);
		}
	}
	/**
	 * 批改后填空状态
	 * @param pos 填空位置
	 * @param bRight 答案是否正确
	 * @param isEditEnable 是否可编辑 
	 */
	public void setFillState(int pos, boolean bRight, boolean isEditEnable){
		// Out-of-range positions are ignored. The fill always loses focus, but its right or wrong
		// colour is applied only when isEditEnable is true.
		if(mFillClickViewList == null || pos < 0 || pos >= mFillClickViewList.size()){
			return;
		}
		mFillClickViewList.get(pos).onFocusChange(false);
		if(isEditEnable)
		    mFillClickViewList.get(pos).setTextColor(bRight);
	}
	/**
	 * 是否显示默认编辑笔
	 * @param b
	 */
	public void showDefaultEdit(boolean b) {
		// Passing true does nothing; pens that are already hidden are not shown again.
		if(!b){
			for(FillClickView fillClickView : mFillClickViewList){
				fillClickView.hideEditPen();
			}
		}
	}

    public void onNextFill(){

        // Searches forward from the fill after the current one, then wraps to the start. With four
        // fills, current fill 2, fill 3 filled and fill 0 empty, fill 0 is clicked. performClick
        // runs that fill's own listener, which sets focus and button state. If every fill is
        // filled, nothing happens.
        for(int i = mCurFillPosition + 1; i < mFillClickViewList.size(); ++i){
            FillClickView view = mFillClickViewList.get(i);
            if(!view.isFilled()){
                view.performClick();
                movePositionIfNeed(view);
                return;
            }
        }

        for(int i = 0; i < mCurFillPosition; ++i) {
            FillClickView view = mFillClickViewList.get(i);
            if(!view.isFilled()){
                view.performClick();
                movePositionIfNeed(view);
                return;
            }
        }
    }
    private void movePositionIfNeed(View view) {
        mHoriClickChooseView.movePositionIfNeed(view);
    }

}
