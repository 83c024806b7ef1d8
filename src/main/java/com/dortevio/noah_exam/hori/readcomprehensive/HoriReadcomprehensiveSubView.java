/*
 * Shows a reading-comprehension question with the passage on the left and its child questions on
 * the right, and grades the children as one parent question. The constructor moves the intro into
 * the question text and parses the stem. init wires up the draggable handwriting panel and fills a
 * map of child views keyed by child index. onGetQuestionArea and onGetAnswerArea build the left
 * and right columns. handSubject, handSelfEvaluate and pretendUserEvaluate add up the children's
 * scores and results onto the parent. setChooseAreaView, setSelfEvalResultChangeListener and
 * setShowSearchMoreExplain use mRightView, so they need onGetAnswerArea to have run first.
 * handSubject also needs mLeftView.
 */
package com.dortevio.noah_exam.hori.readcomprehensive;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.ScreenUtil;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.hori.BaseHoriSubView;
import com.dortevio.noah_exam.subview.BaseSubInfo;
import com.dortevio.noah_exam.subview.BaseSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;
import com.dortevio.noah_exam.widget.ClickChooseAreaView;
import com.dortevio.primaryexam.IExerSubView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HoriReadcomprehensiveSubView extends BaseHoriSubView {

	private SingleQuestionManage mAssemblyManage;
	public DataSubInfo dataSubInfo;
	HoriReadComprehensiveLeftView mLeftView;
	HoriReadComprehensiveRightView mRightView;
	Map<Integer, IBaseSubView> mChildSubViews = new HashMap<>();
	public RelativeLayout rlWordLattice;
	public LinearLayout llWordLattice;
	public ImageView ivWordLatticeClose;
	private int index;

	public HoriReadcomprehensiveSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo,
						   int width, boolean isDownloaded) {
		super(context, subDoInfo, width, isDownloaded);
		// The cast assumes subData is a MultiQuestion.
		PaperContent.MultiQuestion multiQuestion = (PaperContent.MultiQuestion) subDoInfo.subData;
		// 描述不为空时并入题目，并清空描述
		if(!TextUtils.isEmpty(multiQuestion.intro)){
			// For example, intro "Read" and question "Text" become question "Read\nText" with an
			// empty intro. parseSubject then sees the whole text as the stem.
			multiQuestion.question = multiQuestion.intro + "\n" + multiQuestion.question;
			multiQuestion.intro = "";
		}
		dataSubInfo = new DataSubInfo();
		dataSubInfo.parseSubject((PaperContent.MultiQuestion) subDoInfo.subData);
		mUserInputKey = "comprehensive_state";
	}

	@Override
	public void init() {
		rlWordLattice = (RelativeLayout) rootView.findViewById(R.id.rl_wordlattice);
		llWordLattice = (LinearLayout) rootView.findViewById(R.id.ll_wordlattice);
		ivWordLatticeClose = (ImageView) rootView.findViewById(R.id.iv_wordlattice_close);
		// INVISIBLE hides the panel but keeps its space in the layout.
		ivWordLatticeClose.setOnClickListener(v -> rlWordLattice.setVisibility(View.INVISIBLE));
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivDivider.getLayoutParams();
		params.width = DipUtil.dp2px(mContext,4.0F);
		ivDivider.setLayoutParams(params);
		ivDivider.setBackgroundResource(R.drawable.ne_base_hori_gap_2);
		rlWordLattice.setOnTouchListener(new View.OnTouchListener() {
			//控件距离手指的坐标
			private int viewX;
			private int viewY;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						//获取按下的点距v的边距
						viewX = (int) event.getX();
						viewY = (int) event.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						//x，y是相对于v的坐标
						int x = (int) event.getX();
						int y = (int) event.getY();
						//xy为相对按下点的移动差
						x = x - viewX;
						y = y - viewY;
						//防止越过边界
						if (rlWordLattice.getLeft()+x<0){
							x = -rlWordLattice.getLeft();
						}
						if (rlWordLattice.getRight()+x>ScreenUtil.getScreenWidth()){
							x = ScreenUtil.getScreenWidth()-rlWordLattice.getRight();
						}
						if (rlWordLattice.getTop()+y<0){
							y = -rlWordLattice.getTop();
						}
						int parentHeight = ((View)rlWordLattice.getParent()).getHeight();
						if (rlWordLattice.getBottom()+y>parentHeight){
							y = parentHeight-rlWordLattice.getBottom();
						}
						rlWordLattice.layout(rlWordLattice.getLeft()+x, rlWordLattice.getTop()+y, rlWordLattice.getRight()+x, rlWordLattice.getBottom()+y);
						break;
				}
				// Returning true for every event keeps the touch stream coming to this listener,
				// so MOVE events follow the DOWN.
				return true;
			}
		});
		mAssemblyManage = new SingleQuestionManage(mContext);
		mAssemblyManage.setMediaListen(getMediaListen());
		mAssemblyManage.setSoundPlayController(getSoundCtrl());
		mAssemblyManage.seHandWrite(rlWordLattice, llWordLattice);
		mAssemblyManage.setIsLeftRightLayout(true);
		// The width is reset for each child: subType 32 or 33 gets the right column width, every
		// other type gets the full view width.
		for (int i = 0; i < mSubDoInfo.childSubDoInfos.length; i++) {
			PaperDoInfo.SubDoInfo childSubDoInfo = mSubDoInfo.childSubDoInfos[i];
			if ((childSubDoInfo.subType == 32) || (childSubDoInfo.subType == 33)) {
				mAssemblyManage.setWidth(getRightContentWidth());
			} else {
				mAssemblyManage.setWidth(getViewWidth());
			}
			IBaseSubView subView = mAssemblyManage.createSubViewByInfo(childSubDoInfo, isResDownloaded,isSample,mPaperView);
			subView.getContentView();
			// Keys are 0 to length-1, so the loops below that call get(i) for i below size() reach
			// every child.
			mChildSubViews.put(i, subView);
		}
	}

	@Override
	public View onGetQuestionArea() {
		mLeftView = new HoriReadComprehensiveLeftView(mContext, this, mSubDoInfo,isSample);
		mLeftView.setMediaViewClickListener(mMediaListen);
		return mLeftView;
	}

	@Override
	public View onGetAnswerArea() {
		mRightView = new HoriReadComprehensiveRightView(mContext, this, mSubDoInfo,isSample);
		// Editing is turned off for the English and Chinese example questions.
		mRightView.setEditEnable(!is53EngExampleQuestion&&!is53ChnExampleQuestion);
		mRightView.setSelfEvaluateNoAns(isSelfEvaluateNoAns());
		return mRightView;
	}

	@Override
	public PaperDoInfo.SubDoInfo getSubDoExerciseInfo() {
		return null;
	}

	@Override
	public BaseSubView.EvaluateInfo pretendUserEvaluate() {
		// Adds up the children's scores. A child result of 0 or 7 sets 7, and a result of 4, 5 or
		// 6 is copied. Either case skips the final rule, and the last such child wins. Otherwise
		// all 3s give 3, all 1s give 1, and a mix such as 1 and 3 gives 2. With no children the
		// result is 3.
		BaseSubView.EvaluateInfo info = new BaseSubView.EvaluateInfo();
		if (mChildSubViews != null) {
			int num = mChildSubViews.size();
			boolean bAllRight = true;
			boolean bAllError = true;
			boolean isSetResult = true;
			int fullScore = 0;
			int userScore = 0;
			for (int i = 0; i < num; i++) {
				IBaseSubView subView = mChildSubViews.get(i);
				BaseSubView.EvaluateInfo evaluateInfo = subView.pretendUserEvaluate();
				userScore += evaluateInfo.userScore;
				fullScore += evaluateInfo.fullScore;
				switch (evaluateInfo.result) {

				case 7:
				case 0:
					info.result = 7;
					isSetResult = false;
					break;
				case 6:
				case 4:
				case 5:
					info.result = evaluateInfo.result;
					isSetResult = false;
					break;
				case 3:
					bAllRight = false;
					break;
				case 1:
					bAllError = false;
					break;
				default:
					bAllRight = false;
					bAllError = false;
					break;
				}

			}
			info.fullScore = fullScore;
			info.userScore += userScore;
			info.refreshScore100();
			if (isSetResult) {
				if (bAllError) {
					info.result = 3;
				} else if (bAllRight) {
					info.result = 1;
				} else {
					info.result = 2;
				}
			}
		}
		return info;
	}

	@Override
	public void handSelfEvaluate() {
		// The right column grades the children first, because setSubResult reads their results.
		super.handSelfEvaluate();
		if (mRightView != null) {
			mRightView.handSelfEvaluate();
		}
		// 判断每小题结果，设置父题结果
		setSubResult(true);
		SubViewUtil.saveDoSubResult(mContext, mSubDoInfo);
	}

	@Override
	public void handSubject() {
		if (mChildSubViews != null) {
			int num = mChildSubViews.size();
			for (int i = 0; i < num; i++) {
				// Example questions hide right/wrong marks before grading.
				if(is53ChnExampleQuestion||is53EngExampleQuestion){
					try {
						mChildSubViews.get(i).setIsShowRightWrong(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Each child is wrapped in its own try, so one failing child does not stop the
				// rest from being graded or summed.
				try {
					mChildSubViews.get(i).handSubject();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.d("ExamDebug", "handSubject: " + i);
			}

			// 判断每小题结果，设置父题结果
			mSubDoInfo.fullScore = 0;// 获取小题总分
			mSubDoInfo.userScore = 0;// 获取小题得分
			for (int i = 0; i < num; i++) {
				try {
					mSubDoInfo.fullScore += mChildSubViews.get(i)
							.getSubDoExerciseInfo().fullScore;
					mSubDoInfo.userScore += mChildSubViews.get(i)
							.getSubDoExerciseInfo().userScore;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			setSubResult(false);
		}
		chooseAreaView.dismiss();
		refreshIsAnswered();
		// After grading, the left column returns to the first child and the right column scrolls
		// to the top.
		mLeftView.gotoFirstSubjectSub();
		svRight.setScrollY(0);
	}

	private void setSubResult(boolean isHandSelfEvaluate) {
		// 判断每小题结果，设置父题结果
		boolean isAllRight = true;
		boolean isAllError = true;
		int pendingResult = 0;
		for (int i = 0; i < mChildSubViews.size(); i++) {
			int result = mChildSubViews.get(i).getSubDoExerciseInfo().subResult;
			switch (result) {
			case 1:
			case 4:
				isAllError = false;
				break;
			case 0:
			case 3:
			case 6:
				isAllRight = false;
				break;
			case 2:
			case 5:
				isAllRight = false;
				isAllError = false;
				break;
			// A pending child makes the parent 6 during self-evaluation, or 7 otherwise, and
			// returns early below.
			case 7:
			case 8:
				if (isHandSelfEvaluate) {
					pendingResult = 6;
				} else {
					pendingResult = 7;
				}
				isAllRight = false;
				break;
			}
		}
		// Only a child that is still pending stops here; the parent's earlier result is not used.
		if (pendingResult != 0) {
			mSubDoInfo.subResult = pendingResult;
			return;
		}
		if (isAllRight) {
			mSubDoInfo.subResult = 1;
		} else if (isAllError) {
			mSubDoInfo.subResult = 3;
		} else {
			mSubDoInfo.subResult = 2;
		}
	}

	@Override
	public void saveUserTrack() {
		super.saveUserTrack();
		// Each child's track is saved before the parent's progress.
		for (IBaseSubView childSubView : mChildSubViews.values()) {
			childSubView.saveUserTrack();
		}
		// 保存做题进度
		saveDoSubProgress(mSubDoInfo);
	}
	
	
	@Override
	public void restoreUserTrack() {
		super.restoreUserTrack();
		// Children are restored only after the right column exists.
		if (mRightView != null) {
			if (mChildSubViews != null) {
				int num = mChildSubViews.size();
				for (int i = 0; i < num; i++) {
					if(mChildSubViews.containsKey(i)){
						mChildSubViews.get(i).restoreUserTrack();
					}
				}
			}
		}
	}

	@Override
	public void setChooseAreaView(ClickChooseAreaView chooseAreaView) {
		this.chooseAreaView = chooseAreaView;
		mRightView.setChooseAreaView(chooseAreaView);
	}

	@Override
	public void setSelfEvalResultChangeListener(IExerSubView.SelfEvalResultChangeListener onSelfEvalListener) {
		this.onSelfEvalListener = onSelfEvalListener;
		// The wrapper ignores the child's result and reports the parent's subResult, which the
		// children have already updated, along with the child's score.
		mRightView.setSelfEvalResultChangeListener((result, userScore) -> {
			Log.d("ExamDebug", "阅读套题result: "+mSubDoInfo.subResult);
			onSelfEvalListener.onResultChange(mSubDoInfo.subResult, userScore);
		});
	}

	@Override
	public void setSelfEvaluateNoAns(boolean isSelfEvaluate) {
		super.setSelfEvaluateNoAns(isSelfEvaluate);
		if (mRightView != null) {
			mRightView.setSelfEvaluateNoAns(isSelfEvaluate);
		}
	}
	
	// 阅读题的题目与描述数据
	public static class DataSubInfo extends BaseSubInfo{
		public String stemStr;			// 题目
		protected List<String> answers;

		/**
		 * Parses the stem first and then the intro; the constructor has usually emptied the intro
		 * by now.
		 */
		public void parseSubject(PaperContent.MultiQuestion mq) {
			parseSubStem(mq.question);
			parseDescribe(mq.intro);
		}

		private void parseSubStem(String strStem) {
			stemStr = Util.filterOrig(strStem);
		}

		public void parseAnswer(String answer) {
			// Null or blank input leaves answers unchanged.
			if (answer == null || answer.trim().isEmpty()) {
				return;
			}
			// Answers are split on the '\5' character.
			answers = Util.splitStringByChar(answer, '\5');
		}
	}
	
	public boolean isLeftRightLayout(){
		// Returns true when intro plus stem is longer than 30 characters or contains an "<img
		// src=" tag. For example, a 31-character stem gives true, and null parts count as empty.
		String title = "";
		if(dataSubInfo.describeStr != null){
			title = dataSubInfo.describeStr;
		}
		if(dataSubInfo.stemStr != null){
			title += dataSubInfo.stemStr;
		}
		if(title.length()>30||title.contains("<img src=")){
			return true;
		}
		return false;
	}

	public int getIndex() {
        return index;
    }

	@Override
	public void setShowSearchMoreExplain(View view, boolean show) {
		// Needs mRightView, so it works only after onGetAnswerArea.
		mRightView.showSearchMoreExplainView(view,show);
	}
}
