/*
 * Shows a drag-to-sort question and grades it. init parses a SingleQuestion into DragSortSubInfo
 * (the drag items, the stem and the accepted orders). It then builds a DragSortActorView and adds
 * the answer and analysis sections. submit and handSubject lock the view, score it through
 * pretendUserEvaluate and write the result code into subCtrlInfo; handSubject also shows the
 * answer and the analysis. Grading is all-or-nothing, and the objective score and result are saved
 * to the "exercise_preference" preferences. restoreUserTrack reads a '|'-joined order back from
 * QuestionTrack. init must run first, because the other methods read mSubInfo and mActorView.
 */
package com.dortevio.midtesting_widget.subview;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting_widget.SubDoInfo;
import com.dortevio.midtesting_widget.Util;
import com.dortevio.midtesting_widget.subview.track.QuestionTrack;
import com.dortevio.midtesting_widget.subview.track.Track;
import com.dortevio.midtesting_widget.widget.DragSortActorView;

import java.util.ArrayList;
import java.util.List;

/**
 * 拖拽排序题
 */
public class DragSortSubView extends SingleBaseView {
	protected static final boolean opt = true;

	private static final String TAG = DragSortSubView.class.getSimpleName();

	private static final String KEY_DRAG_ID = "choose_item_id";

	private Context mContext;

	private DragSortSubInfo mSubInfo;

	/** 演员view */
	private DragSortActorView mActorView;

	/**
	 * Opened once in the constructor; pretendUserEvaluate writes the objective score and result
	 * code here.
	 */
	private SharedPreferences mPreferences;

	public DragSortSubView(Context context, SubDoInfo info) {
		super(context);
		mContext = context;
		mSubDoInfo = info;

		mPreferences = mContext.getSharedPreferences(
				"exercise_preference", Context.MODE_PRIVATE);
	}

	public void init() {
		init(1380);
	}

	/**
	 * Same layout as initUI(int), but the actor view width is fixed at 1380 and the base describe,
	 * answer and analysis builders are called without a width.
	 */
	private void initUI() {

		if (mSubInfo == null) {
			return;
		}
		initDescribePart(mSubInfo.describeStr);

		// 拖拽排序 actorview
		mActorView = new DragSortActorView(mContext, mSubInfo.titleDigDragItems,
				mSubInfo.drogItems, 1380, getSubID());
		mActorView.setMediaViewClickListener(mMediaListen);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 5;
		params.topMargin = 5;
		params.gravity = Gravity.LEFT;
		mDoExerViewLinear.addView(mActorView, params);

		initAnswerPart(mSubInfo.dispAnswers);
		initAnalysisPart(mSubInfo.analysisStr);
	}

	private void showAnswer() {
		mAnswerLinear.setVisibility(View.VISIBLE);
	}

	private void showAnalysisPart() {
		mAnalysisLinear.setVisibility(View.VISIBLE);
	}

	@Override
	public View getContentView() {
		return mContentView;
	}

	/**
	 * 设置控件的可用状态
	 */
	@Override
	public void setCando(boolean isCan) {
		// Does nothing before init has created the actor view.
		if (mActorView != null) {
			mActorView.setCando(isCan);
		}
	}

	@Override
	public void handSubject() {

		if (mActorView != null) {
			mActorView.setCando(false);
		}

		showAnswer();
		showAnalysisPart();

		// Subjective questions get result code 8 and are neither scored nor animated here.
		if (isZhuGuan()) {
			mSubDoInfo.subCtrlInfo.subResult = 8;
			return;
		}

		// The old subResult must be read before it is overwritten below. The animation plays only
		// when it was still 0 before this evaluation.
		int result = mSubDoInfo.subCtrlInfo.subResult;
		if (result == 0) {
			setShowAnim(true);
		} else {
			setShowAnim(false);
		}

		EvaluateInfo info = pretendUserEvaluate();
		mUserScore = info.userScore;

		mSubDoInfo.subCtrlInfo.subResult = info.result;

		showScore();
	}

	@Override
	public void restoreUserTrack() {
		if (mSubInfo == null || mActorView == null) {
			return;
		}

		QuestionTrack track = new QuestionTrack(mContext, getLogName(), getTrackKey());
		Track tra = track.getTrack();
		String selectState = null;
		if (tra != null) {
			selectState = tra.getAnswer();
		}

		// The saved answer is in the form written by getInput, e.g. "2|0|1|". Any piece that does
		// not parse as an integer stays -1, so one bad entry does not stop the rest from being
		// restored.
		List<String> indexStr = Util.splitStringByChar(selectState, '|');
		int index = 0;
		if (indexStr != null && indexStr.size() > 0) {
			int[] indexs = new int[indexStr.size()];
			for (index = 0; index < indexs.length; index++) {
				indexs[index] = -1;
				try  {
					indexs[index] = Integer.parseInt(indexStr.get(index));
				} catch(NumberFormatException e) {

				}
			}
			mActorView.restoreUserInput(indexs);
		}
		// With no saved track the score falls back to 0.
		mUserScore = tra != null ? tra.getSelfScore().intValue() : 0;
		setZhuGuanScore(mUserScore);
	}

	/**
	 * True when the user's order equals any accepted group. Stored answers count from 1 and the
	 * view's indexes count from 0, hence the +1. Example: user order [2,0,1] and group [3,1,2]:
	 * 3==3, 1==1, 2==2, so num reaches 3 and the method returns true. A group of a different
	 * length leaves num at 0 and fails. Empty or null groups are skipped.
	 */
	private boolean isAllItemRight() {
		int[] indexs = mActorView.getUserAnsIndexs();
		if (indexs == null || mSubInfo.answerIndexs == null) {
			return false;
		}

		for (int gi = 0; gi < mSubInfo.answerIndexs.size(); gi++) {
			int ai = 0, num = 0;
			List<Integer> groupItems = mSubInfo.answerIndexs.get(gi);

			if (groupItems == null || groupItems.isEmpty()) {
				continue;
			}
			// 比较数值和长度
			if (indexs.length == groupItems.size()) {
				for (ai = 0; ai < indexs.length; ai++) {
					if (indexs[ai] + 1 == groupItems.get(ai)) {
						num += 1;
					} else {
						break;
					}
				}
			}

			if (num == groupItems.size()) {
				return true;
			}

		}
		return false;
	}

	@Override
	public EvaluateInfo pretendUserEvaluate() {
		EvaluateInfo info = new EvaluateInfo();
		info.input = getInput();

		// A subjective score comes from mUserScore, set by restoreUserTrack or by the grading
		// path. Only the objective branch below saves to preferences.
		if (isZhuGuan()) {
			info.userScore = mUserScore;
			info.result = evaluateResult(info.userScore, mTotalScore);
		} else {
			if (isAllItemRight()) { // 全对给满分
				info.userScore = mSubInfo.score;
				info.result = 1;
			} else { // 部分对给０分
				info.userScore = 0;
				info.result = 3;
			}

			int score = info.userScore;
			int result = info.result;
			// 保存评测分数和结果
			SharedPreferences.Editor edit = mPreferences.edit();
			// The keys come from the track name, so each question keeps its own saved score and
			// result.
			String name = mSubDoInfo.subCtrlInfo.userTrackName;
			String scoreKey = getPretendScoreMapKey(name);
			String rstKey = getPretendRstMapKey(name);
			edit.putInt(scoreKey, score);
			edit.putInt(rstKey, result);
			// commit() writes synchronously, so the values are stored before the method returns.
			edit.commit();
		}

		return info;
	}

	/**
	 * 初始化显示试题相关数据
	 */
	public void init(int maxWidth) {
		if (mSubDoInfo == null) {
			return;
		}

		mSubInfo = new DragSortSubInfo();
		// The question content must be a SingleQuestion. mTotalScore and mAnswer are read from it
		// next, and only then is the UI built from the parsed data.
		mSubInfo.parseSubject((PaperContent.SingleQuestion) mSubDoInfo.subContentInfo.subInfo);
		// 题目分数
		mTotalScore = mSubInfo.score;
		// 获取标准答案
		mAnswer = ((PaperContent.SingleQuestion) mSubDoInfo.subContentInfo.subInfo).answer;
		initUI(maxWidth);
	}

	private void initUI(int maxWidth) {

		if (mSubInfo == null) {
			return;
		}
		initDescribePart(maxWidth, mSubInfo.describeStr);

		// 拖拽排序 actorview
		mActorView = new DragSortActorView(mContext, mSubInfo.titleDigDragItems,
				mSubInfo.drogItems, maxWidth, getSubID());
		mActorView.setMediaViewClickListener(mMediaListen);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 5;
		params.topMargin = 5;
		params.gravity = Gravity.LEFT;
		mDoExerViewLinear.addView(mActorView, params);

		initAnswerPart(maxWidth, mSubInfo.dispAnswers);
		initAnalysisPart(maxWidth, mSubInfo.analysisStr);
	}

	@Override
	public void submit() {
		if (mActorView != null) {
			mActorView.setCando(false);
		}
		
		// Same flow as handSubject, except the answer and analysis sections stay hidden.
		if(isZhuGuan()){
			mSubDoInfo.subCtrlInfo.subResult = 8;
			return;
		}

		int result = mSubDoInfo.subCtrlInfo.subResult;
		if(result == 0){
			setShowAnim(true);
		}else {
			setShowAnim(false);
		}
		
		EvaluateInfo info = pretendUserEvaluate();
		mUserScore = info.userScore;

		mSubDoInfo.subCtrlInfo.subResult = info.result;

		showScore();
	}

	/**
	 * 获取用户的内容（答案）
	 * 
	 * @return 以'|'分隔的用户答案
	 */
	private String getInput() {
		// Every index is followed by '|', including the last, e.g. [2,0,1] gives "2|0|1|". An
		// empty string means the view returned no indexes.
		String input = "";
		int[] indexs = mActorView.getUserAnsIndexs();
		if (indexs != null) {
			for (int i = 0; i < indexs.length; i++) {
				input += String.valueOf(indexs[i]) + "|";
			}
		}
		return input;
	}

	@Override
	public String getUserAnswer() {
		return getInput();
	}

	/**
	 * 拖拽排序题目的解析信息
	 */
	public static class DragSortSubInfo extends BaseSubInfo {

		/** 以'&'分隔的拖拽条目 */
		public ArrayList<String> drogItems = null;
		public String titleDigDragItems = null;

		public List<List<Integer>> answerIndexs;

		/**
		 * Both values are parsed from the same question text with '&' as the start and end marker.
		 * DragSortActorView receives them as its stem and its item list.
		 */
		private void parseDragItems(String itemStr) {
			drogItems = Util.obtainString(itemStr, '&', '&');
			titleDigDragItems = Util.digString(itemStr, '&', '&');
		}

		private void parseAnswerItems(String answerStr) {

			if (answerIndexs == null) {
				answerIndexs = new ArrayList<List<Integer>>();
			}
			// Full-width commas become ASCII commas first. Groups are split on U+0004, then each
			// group on ','. Example: "3，1，2" gives [[3,1,2]]. Non-numeric entries are dropped, so
			// a group can end up shorter than written.
			String aString = answerStr.replace('\uff0c', ',');

			ArrayList<String> list = Util.splitStringByChar(aString, (char) 0x04);
			if (list != null) {
				for (int index = 0; index < list.size(); index++) {

					ArrayList<String> answerlist = Util.splitStringByChar(
							list.get(index), ',');

					if (answerlist != null) {
						ArrayList<Integer> items = new ArrayList<Integer>();

						for (int i = 0; i < answerlist.size(); i++) {
							String strindex = answerlist.get(i);
							try {
								items.add(Integer.parseInt(strindex));
							} catch(NumberFormatException e) {
								continue;
							}
						}

						answerIndexs.add(items);
					}
				}
			}
		}

		@Override
		public void parseSubject(PaperContent.SingleQuestion qs) {
			// The base parse runs first; the drag items and the answer groups are parsed
			// afterwards.
			super.parseSubject(qs);
			// 设置拖拽排序item
			parseDragItems(qs.question);
			parseAnswerItems(qs.answer);
		}
	}
}
