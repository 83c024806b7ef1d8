package com.dortevio.midtesting_widget.subview;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting_widget.SubDoInfo;
import com.dortevio.midtesting_widget.Util;
import com.dortevio.midtesting_widget.subview.track.QuestionTrack;
import com.dortevio.midtesting_widget.subview.track.Track;
import com.dortevio.midtesting_widget.widget.ClickActorView;

import java.util.ArrayList;
import java.util.List;

public class EClick extends SingleBaseView {
	protected static final boolean opt = true;

	private Context mContext;

	/** 试题信息 */
	private ClickFillSubInfo mSubInfo;

	private ClickActorView mActorView;

	private SharedPreferences mPreferences;
	private static final String KEY_ECLICK_STATE = "eclick_state";

	public EClick(Context context, SubDoInfo info) {
		super(context);
		mContext = context;
		mSubDoInfo = info;

		mPreferences = mContext.getSharedPreferences(
				"exercise_preference", Context.MODE_PRIVATE);
	}

	public void init() {
		init(1380);
	}

	private void initUI() {

		if (mSubInfo == null) {
			return;
		}
		initDescribePart(mSubInfo.describeStr);

		mActorView = new ClickActorView(mContext, mSubInfo.subTitleStr,
				mSubInfo.options, 1380, mSubInfo.fillGroupId, getSubID());
		mActorView.setMediaViewClickListener(mMediaListen);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 5;
		params.topMargin = 10;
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

	/***
	 * @return The pixel width of the text
	 */
	public int getTextWidth(int textSize, String text) {
		TextView ttv = new TextView(mContext);
		ttv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		TextPaint paint = ttv.getPaint();
		int strWidth = (int) paint.measureText(text);
		return strWidth;
	}

	@Override
	public EvaluateInfo pretendUserEvaluate() {
		EvaluateInfo info = new EvaluateInfo();
		info.input = getInput();

		if (isZhuGuan()) {
			info.userScore = mUserScore;
			info.result = evaluateResult(info.userScore, mTotalScore);
		} else {
			if (mActorView == null || mSubInfo.answers == null) {
				info.userScore = 0;
				info.result = 3;
			} else {
				int inputLen = 0, answerLen = 0, rightNum = 0;
				int[] inputAnswers = mActorView.getUserAnsIndexs();
				if (inputAnswers != null) {
					inputLen = inputAnswers.length;
				}

				answerLen = mSubInfo.answers.size();
				int count = Math.min(inputLen, answerLen);
				for (int i = 0; i < count; i++) {
					try {
						if (Integer.parseInt(mSubInfo.answers.get(i)) == inputAnswers[i]) {
							rightNum += 1;
						}
					} catch(NumberFormatException e) {
						continue;
					}
				}

				// 计算分数
				info.userScore = answerLen > 0 ? Math.round(mSubInfo.score
						* ((float) rightNum / answerLen)) : 0;
				if (rightNum == 0) {
					info.result = 3;
				} else if (rightNum == answerLen) {
					info.result = 1;
				} else {
					info.result = 2;
				}
			}
		}

		return info;
	}

	@Override
	public View getContentView() {
		return mContentView;
	}

	@Override
	public void setCando(boolean isCan) {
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

		if (isZhuGuan()) {
			mSubDoInfo.subCtrlInfo.subResult = 8;
			return;
		}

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
		if (mPreferences == null) {
			mPreferences = mContext.getSharedPreferences(
					"exercise_preference", Context.MODE_PRIVATE);
		}
		
		QuestionTrack track = new QuestionTrack(mContext, getLogName(), getTrackKey());
		Track tra = track.getTrack();
		String selectState = null;
		if (tra != null) {
			selectState = tra.getAnswer();
		}

		if (selectState != null) {
			List<String> indexStr = Util.splitStringByChar(selectState, '|');
			int index = 0;
			if (indexStr != null) {
				int[] indexs = new int[indexStr.size()];
				for (index = 0; index < indexs.length; index++) {
					indexs[index] = -1;
					try {
						indexs[index] = Integer.parseInt(indexStr.get(index));
					} catch(NumberFormatException e) {

					}
				}
				mActorView.restoreUserInput(indexs);
			}
		}
		mUserScore = tra != null ? tra.getSelfScore().intValue() : 0;
		setZhuGuanScore(mUserScore);
	}

	public void init(int maxWidth) {
		if (mSubDoInfo == null) {
			return;
		}

		mSubInfo = new ClickFillSubInfo();
		mSubInfo.parseSubject((PaperContent.SingleQuestion) mSubDoInfo.subContentInfo.subInfo);

		mTotalScore = mSubInfo.score;
		mAnswer = ((PaperContent.SingleQuestion) mSubDoInfo.subContentInfo.subInfo).answer;

		initUI(maxWidth);
	}

	private void initUI(int maxWidth) {

		if (mSubInfo == null) {
			return;
		}
		initDescribePart(maxWidth, mSubInfo.describeStr);

		mActorView = new ClickActorView(mContext, mSubInfo.subTitleStr,
				mSubInfo.options, maxWidth, mSubInfo.fillGroupId, getSubID());
		mActorView.setMediaViewClickListener(mMediaListen);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 5;
		params.topMargin = 10;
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
		String input = "";
		int[] inputAnswers = mActorView.getUserAnsIndexs();
		if (inputAnswers != null) {
			for (int i = 0; i < inputAnswers.length; i++) {
				input += String.valueOf(inputAnswers[i]) + "|";
			}
		}
		return input;
	}

	@Override
	public String getUserAnswer() {
		return getInput();
	}

	private class ClickFillSubInfo extends BaseSubInfo {
		public Util.OptionInfo[] options;
		public int fillGroupId = 8;// 填空框组ID
		public String subTitleStr = null;// 存放带填空的题干

		/**
		 * 解析选项
		 * 
		 * @param option
		 *            选择项
		 */
		public void parseOptions(String option) {
			options = Util.dealOption(option, '%', '%');
		}

		/**
		 * 处理题干中的填空
		 * 
		 * @param question
		 *            问句
		 */
		private void parseSubTitle(String question) {

			// 去掉题干中由 0x0E、0x04 组成的字符对
			String spaceSpecial = String.valueOf(new char[] { '\u000e', '\u0004' });
			String newQuestion = question.replace(spaceSpecial, "");

			// 先把 0x0E..0x01 标记的填空替换为普通填空框
			ArrayList<Util.SplitStringInfo> lists = Util.obtainSplitStringInfo(
					newQuestion, '\u000e', '\u0001');
			int index = 0, startPos = 0;
			// 两种填空共用的连续编号
			int fillId = 0;
			subTitleStr = "";
			if (lists != null) {
				for (index = 0; index < lists.size(); index++) {
					subTitleStr += newQuestion.substring(startPos,
							lists.get(index).startPos);

					subTitleStr += Util.createNorFillCont(100,// 字符宽
							26,// 字符高
							fillId,// 填空序号
							fillGroupId);
					fillId++;
					startPos = lists.get(index).endPos + 1;

				}

				if (startPos < newQuestion.length()) {
					subTitleStr += newQuestion.substring(startPos);
				}
			} else {
				subTitleStr = newQuestion;
			}

			// 再把 0x0E..0x05 标记的填空替换为下划线填空
			String answerStr = subTitleStr;
			lists = Util.obtainSplitStringInfo(answerStr,
					'\u000e', '\u0005');
			if (lists != null) {
				startPos = 0;
				subTitleStr = "";
				for (index = 0; index < lists.size(); index++) {
					subTitleStr += answerStr.substring(startPos,
							lists.get(index).startPos);
					subTitleStr += Util.createUnderLineFillCont(fillId, fillGroupId);
					fillId++;
					startPos = lists.get(index).endPos + 1;

				}

				if (startPos < answerStr.length()) {
					subTitleStr += answerStr.substring(startPos);
				}
			}
		}

		/**
		 * 分析问题的答案
		 * 
		 * @param answer
		 */
		public void parseAnswer(String answer) {
			answers = new ArrayList<String>();
			ArrayList<String> ansStrs = Util.splitStringByChar(answer, (char) 0x05);
			if (ansStrs != null) {
				for (int index = 0; index < ansStrs.size(); index++) {
					answers.add(ansStrs.get(index));
				}
			}
		}

		@Override
		public void parseSubject(PaperContent.SingleQuestion qs) {
			super.parseSubject(qs);
			// 解析选项、题干和答案
			parseOptions(qs.options);

			parseSubTitle(qs.question);

			parseAnswer(qs.answer);
		}

		/**
		 * 标准答案
		 */
		private List<String> answers;
	}
}
