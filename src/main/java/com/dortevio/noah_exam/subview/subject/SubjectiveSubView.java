/*
 * Builds the view for one subjective question. init parses the SingleQuestion into a
 * SubjectiveSubInfo and takes its score as the total. initUI then draws the stem, places extra
 * widgets at the tag positions reported for group 2128, and appends a SubjectiveInputView to
 * doExerciseViewLinear2. The typed answer is kept under userTrackName plus "subjective_state", and
 * restoreUserTrack reloads it with the stored result and score. handSubject chooses between
 * self-evaluation, when there is no CorrectResult, and showing right or wrong from a
 * CorrectResult. init must run before setEditEnable, handSubject or restoreUserTrack, because they
 * use subjectiveInputView without a null check.
 */
package com.dortevio.noah_exam.subview.subject;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.dortevio.arithmetic.CalculatorView;
import com.dortevio.dmplayer.DmplayerView;
import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.OtherUtils;
import com.dortevio.exam.util.SoftKeyBoardListener;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.MathModelView;
import com.dortevio.noah_exam.IsAnswerSetter;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.business.photoscorrect.CorrectResult;
import com.dortevio.noah_exam.save.NoahExamPreference;
import com.dortevio.noah_exam.subview.BaseSingleView;
import com.dortevio.noah_exam.subview.BaseSubInfo;
import com.dortevio.noah_exam.subview.BaseSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;
import com.dortevio.noah_exam.widget.BaseRichMediaComView;
import com.dortevio.noah_exam.widget.ImgSwitcher;
import com.dortevio.noah_exam.widget.InstanceRichMediaComView;

import java.util.List;
import java.util.regex.PatternSyntaxException;

/**
 * Title : 试题主观题。
 * <p>
 * Description : 解析试题内容，显示试题主观题(动态UI)。
 */
public class SubjectiveSubView extends BaseSingleView implements IBaseSubView {
	private static final String TAG = SubjectiveSubView.class.getSimpleName();
	/**
	 * Appended to userTrackName to build the key for the typed answer; the constructor and
	 * restoreUserTrack build the same key.
	 */
	public static final String KEY_SUBJECTIVE_STATE = "subjective_state";// 保存用户输入的键后缀

	private SubjectiveSubInfo mSubInfo = null;// 试题子试题公共部分

	/**
	 * 自定义常量TagType = 2128. 表示此标签是包含试题的常量
	 * ，不能随意修改
	 * */
	private static final int CUSTOM_TAG_GROUP_ID = 2128;
	/**
	 * Created at most once, by initInputEt; stays null when init returns early.
	 */
	private SubjectiveInputView subjectiveInputView;

	public SubjectiveSubView(Context context, PaperDoInfo.SubDoInfo subDoInfos,
			int contentViewWidth, boolean isSample) {
		super(context, subDoInfos, contentViewWidth);
		// The key is set here, before init runs, so it does not depend on parsing succeeding.
		mUserInputKey = mSubDoInfo.userTrackName + KEY_SUBJECTIVE_STATE;
		setSample(isSample);
	}

	@Override
	public void init() {
		// With no sub-do info nothing is parsed or built, so the input box is never created.
		if (mSubDoInfo == null)
			return;
		mSubInfo = new SubjectiveSubInfo();
		mSubInfo.parseSubject((PaperContent.SingleQuestion) mSubDoInfo.subData);
		mTotalScore = mSubInfo.score;
		initUI();
	}

	/** 设置大小图点击监听事件 */
	public void setMediaViewClickListener(BaseRichMediaComView.IMediaViewClickListener lis) {
		mMediaListen = lis;
	}

	/** 初始化UI界面 */
	private void initUI() {

		if (null == mSubInfo)
			return;

		initDescribePart(mSubInfo.describeStr);

		// init sub(name: mSubInfo.subStem )
		InstanceRichMediaComView view = new InstanceRichMediaComView(mContext,
				getSubID() + 8000);
		// Must equal the group id passed to getTagPosInfoList below, or no tag positions come back
		// for this view.
		view.setTagGroupId(CUSTOM_TAG_GROUP_ID);
		view.draw(mSubInfo.subStem, mContentViewWidth);
		view.setMediaViewClickListener(mMediaListen);
		mDoExerciseViewLinear.addView(view);

		// 位置不好计算的控件通过定位找到插入的位置
		List<Util.TagStringInfo> tagInfoList = view.getCustomFillComView()
				.getTagPosInfoList(CUSTOM_TAG_GROUP_ID);

		// Each entry gives a tag name, a type string, the raw attribute text and the x, y, width
		// and height at which a widget is overlaid in the absolute layout.
		if (tagInfoList != null) {
			for (int i = 0, len = tagInfoList.size(); i < len; i++) {
				Util.TagStringInfo info = tagInfoList.get(i);
				if (info.tag.equalsIgnoreCase("media")) {

					if (info.type == null)
						continue;

					// Types are compared as strings ignoring case; both "4" and "5" produce a
					// CalculatorView.
					if (info.type.equalsIgnoreCase("5")
							|| info.type.equalsIgnoreCase("4")) {
						String attributeStr = info.attribute;
						// The value runs from just after content=" to the last quote in the
						// attribute text; for content="3+4" this yields 3+4.
						int index = attributeStr.indexOf("content=\"")
								+ "content=\"".length();
						String lastStr = attributeStr.substring(index,
								attributeStr.lastIndexOf("\""));

						CalculatorView calculatorView = new CalculatorView(
								mContext);
						calculatorView.setFormula(lastStr);
						AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
								info.width, info.height, info.x, info.y + 10);
						mDoExerciseViewLinear.addView(calculatorView, params);
					} else if (info.type.equalsIgnoreCase("3")) {
						String attributeStr = info.attribute;
						int index = attributeStr.indexOf("path=\"")
								+ "path=\"".length();
						String lastStr = attributeStr.substring(index,
								attributeStr.lastIndexOf("\""));
						DmplayerView displayer = new DmplayerView(mContext);
						displayer.setPath(lastStr, 0);
						// Playback starts only when the player is tapped.
						displayer.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								((DmplayerView) v).start();
							}
						});
						AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
								info.width, info.height, info.x, info.y + 10);
						mDoExerciseViewLinear.addView(displayer, params);
					} else if (info.type.equalsIgnoreCase("1")) {
						String attributeStr = info.attribute;
						int index = attributeStr.indexOf("path=\"")
								+ "path=\"".length();
						String lastStr = attributeStr.substring(index,
								attributeStr.lastIndexOf("\""));
						MathModelView mathModel = new MathModelView(mContext);
						mathModel.setFilePath(lastStr);
						AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
								info.width, info.height, info.x, info.y + 10);
						mDoExerciseViewLinear.addView(mathModel, params);
					} else if (info.type.equalsIgnoreCase("2")) {
						String attributeStr = info.attribute;
						int index = attributeStr.indexOf("path=\"")
								+ "path=\"".length();
						// Declared final so the click lambda below can capture it.
						final String path = attributeStr.substring(index,
								attributeStr.lastIndexOf("\""));
						ImageView dmsView = new ImageView(mContext);
						dmsView.setImageResource(R.drawable.ne_dms_bt);
						dmsView.setTag(path);
						dmsView.setOnClickListener(v -> {
							String strPath = "file://" + path;
							OtherUtils.startDMS(mContext, strPath);
						});
						AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
								info.width, info.height, info.x, info.y + 10);
						mDoExerciseViewLinear.addView(dmsView, params);
					}
				} else if (info.tag.equalsIgnoreCase("frames")) {
					String attributeStr = info.attribute;
					// Each index points just past its opening quote; width and height each end at
					// the next quote after their index.
					int widthIndexStr = attributeStr.indexOf("width=\"")
							+ "width=\"".length();
					int heightIndexStr = attributeStr.indexOf("height=\"")
							+ "height=\"".length();
					int filesIndexStr = attributeStr.indexOf("files=\"")
							+ "files=\"".length();
					// If parsing fails, the values stay as far as they got: width parsed and
					// height 0, or both 0.
					int width = 0, height = 0;
					try {
						width = Integer.parseInt(attributeStr.substring(
								widthIndexStr,
								attributeStr.indexOf("\"", widthIndexStr)));
						height = Integer.parseInt(attributeStr.substring(
								heightIndexStr,
								attributeStr.indexOf("\"", heightIndexStr)));
					} catch (NumberFormatException e1) {
						e1.printStackTrace();
					}
					// The file list runs to the last quote and is split on commas, so
					// files="a.png,b.png" gives two entries.
					String filesStr = attributeStr.substring(filesIndexStr,
							attributeStr.lastIndexOf("\""));
					String[] urls = null;
					try {
						urls = filesStr.split(",");
					} catch (PatternSyntaxException ex) {
						// Syntax error in the regular expression
						ex.printStackTrace();
					}

					ImgSwitcher imgSwitcher = new ImgSwitcher(mContext, urls,
							300);
					AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
							width, height, info.x, info.y + 10);
					mDoExerciseViewLinear.addView(imgSwitcher, params);
				}
			}
		}

		// The input box is added after the loop, under doExerciseViewLinear2, so it is not mixed
		// in with the overlays.
		initInputEt();
	}

	@Override
	public void setEditEnable(boolean enable) {
		super.setEditEnable(enable);
		// Editing is also toggled on the input box, which shows its background only when editing
		// is enabled.
		subjectiveInputView.setCanDo(enable);
	}

	private void initInputEt() {
		// This runs before the guard, so each call opens the keyboard helper even when the input
		// box already exists.
		SoftKeyBoardListener.openSoGouMethod(mContext);
		if (subjectiveInputView != null) {
			return;
		}
		subjectiveInputView = new SubjectiveInputView(mContext);
		// Sample questions hide the input box; the same rule is reapplied in handSubject.
		subjectiveInputView.setVisibility(
				isSample ? View.GONE : View.VISIBLE);
		// Adds 30dp on the left and right and keeps the view's own top and bottom padding.
		int padding = DipUtil.dp2px(mContext, 30.0F);
		subjectiveInputView.setPadding(padding, subjectiveInputView.getPaddingTop()
				, padding, subjectiveInputView.getPaddingBottom());
		doExerciseViewLinear2.addView(subjectiveInputView);
	}

	/***** 用户答案判断逻辑处理 ****/
	@Override
	public BaseSubView.EvaluateInfo pretendUserEvaluate() {
		// The fresh EvaluateInfo is filled by the feedback view when one exists, otherwise it is
		// copied from mSubDoInfo.
		BaseSubView.EvaluateInfo evaluateInfo = new BaseSubView.EvaluateInfo();
		if (mFeedbackView != null) {
			mFeedbackView.setEvaluateInfo(evaluateInfo);
		} else {
			IBaseSubView.H.copySubDoToEvaInfo(mSubDoInfo, evaluateInfo);
		}
		return evaluateInfo;
	}

	@Override
	public void handSubject() {
		showAllFeedback();
		// With no CorrectResult the answer is locked. For a self-evaluated question with no
		// answer, a nonzero subResult is kept and 0 becomes 7; any other case gets 8.
		if (mSubDoInfo.correctResult == null) {
			setEditEnable(false);
			if (isSelfEvaluateNoAns()) {
				mSubDoInfo.subResult = mSubDoInfo.subResult == 0 ? 7
						: mSubDoInfo.subResult;
				pretendUserEvaluate();
			} else
				mSubDoInfo.subResult = 8;
			subjectiveInputView.setVisibility(
					isSample ? View.GONE : View.VISIBLE);
		} else {
			// With a CorrectResult the field stays editable, the input box is hidden and subResult
			// comes from the CorrectResult.
			setEditEnable(true);
			// When the feedback changes, the choice is stored on the CorrectResult and in
			// preferences, then handSubject reruns so subResult picks it up before
			// mResultChangeListener hears of it.
			mFeedbackView.setOnFeedBackListener(b -> {
				mSubDoInfo.correctResult.setResult(b);
				NoahExamPreference
						.updateCorrectResult(mContext, mSubDoInfo.subID, b);

				handSubject();
				if (mResultChangeListener != null)
					mResultChangeListener.onChange(mSubDoInfo.subID, b);

			});
			mSubDoInfo.subResult = mSubDoInfo.correctResult.getResult();
			mIsShowRightWrong = true;
			subjectiveInputView.setVisibility(View.GONE);
		}
	}

	@Override
	public void refreshIsAnswered() {
		IsAnswerSetter.refreshIsAnswered(mContext, mSubDoInfo);
	}

	@Override
	public void restoreUserTrack() {
		super.restoreUserTrack();
		// Same key as mUserInputKey; a missing value becomes an empty field because setInputText
		// maps null to "".
		String input = SubViewUtil.getDoSubTrack(mContext, mSubDoInfo.userTrackName
				+ KEY_SUBJECTIVE_STATE);
		subjectiveInputView.setInputText(input);
		mSubDoInfo.subResult = SubViewUtil.getDoSubResult(mContext,
				mSubDoInfo.userTrackName);
		// The cast drops any fractional part of the stored score.
		mSubDoInfo.userScore = (int) SubViewUtil.getDoSubScore(mContext,
				mSubDoInfo.userTrackName);
		// Runs last, after the result has been restored.
		refreshIsAnswered();
	}

	@Override
	public String getUserInput() {
		if (mSubDoInfo == null)
			return null;
		// Returns the live text of the input box, an empty string when nothing is typed.
		return subjectiveInputView.getText().toString();
	}

	/**
	 * 设置批改结果
	 * @see BaseSubView#setCorrectResult(CorrectResult)
	 */
	@Override
	public void setCorrectResult(CorrectResult cr){
		// handSubject then takes the branch that matches mSubDoInfo.correctResult and redraws the
		// feedback.
		super.setCorrectResult(cr);
		handSubject();
	}

	/**
	 * Adds the stem to the base parsed info; the stem is the question text stored unchanged, for
	 * initUI to draw.
	 */
	private static class SubjectiveSubInfo extends BaseSubInfo {
		/** 小题的题干 */
		public String subStem;

		private void parseSubStem(String sub) {
			subStem = sub;
		}

		@Override
		public void parseSubject(PaperContent.SingleQuestion sq) {
			super.parseSubject(sq);
			parseSubStem(sq.question);
		}
	}
}
