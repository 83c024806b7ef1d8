package com.dortevio.noah_exam.subview.eclick;

import android.content.Context;
import android.util.ArrayMap;
import android.widget.AbsoluteLayout;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.bean.BeanExercises;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.noah_exam.IsAnswerSetter;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.business.photoscorrect.CorrectResult;
import com.dortevio.noah_exam.save.NoahExamPreference;
import com.dortevio.noah_exam.subview.BaseSingleView;
import com.dortevio.noah_exam.subview.BaseSubInfo;
import com.dortevio.noah_exam.subview.BaseSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @ 挖空类型选择题
 */
public class HollowClickChoiceSubView extends BaseSingleView implements IBaseSubView {

	private HollowClickChoiceActorView mActorView;//视内容布局


	public HollowClickChoiceSubInfo mSubInfo;//存储着做题所需信息和回显信息
	private Boolean[] mFillRightState;
	public boolean isMultiple = false;

	public HollowClickChoiceSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo, int width, boolean isResDownloaded) {
		super(context, subDoInfo, width);


		this.isResDownloaded = isResDownloaded;
		mUserInputKey = mSubDoInfo.userTrackName + "eclick_state";
	}

	@Override
	public void init() {
		if (mSubDoInfo == null) {
			return;
		}
		mSubInfo = new HollowClickChoiceSubInfo();
		mSubInfo.parseSubject((PaperContent.SingleQuestion) mSubDoInfo.subData);//获取内容信息
		if(mSubInfo.answers!=null)
		{
			Arrays.fill(mFillRightState= new Boolean[mSubInfo.answers.size()], false);
		}
		
		initUI();//根据获取的信息，初始化UI
	}

	protected void initUI() {
		if (mSubInfo == null) {
			return;
		}

		initDescribePart(mSubInfo.describeStr);

		// 初始题目的坐标信息
		mSubInfo.positions = mSubDoInfo.entityExercise.getPosition();

		mActorView = new HollowClickChoiceActorView(mContext, this);
		AbsoluteLayout.LayoutParams params = null;
		params = new AbsoluteLayout.LayoutParams(mContentViewWidth, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);

		mDoExerciseViewLinear.addView(mActorView, params);
	}




	@Override
	public BaseSubView.EvaluateInfo pretendUserEvaluate() {
		BaseSubView.EvaluateInfo ei = new BaseSubView.EvaluateInfo();

		if(mActorView==null||mSubInfo.answers==null)
		{
			ei.userScore=0;
			ei.result=3;
			return ei;
		}
		int rightCount = 0;// 填空题得正确个数
		Map<Integer, List<Integer>> inputAnswers = mActorView.getUserAnsIndexMap();
		if (inputAnswers != null) {
			Set<Integer> fillPosSet = inputAnswers.keySet();
			for (Integer key : fillPosSet) {
				List<Integer> optionPosList = inputAnswers.get(key);
				try {
					String answerStr = mSubInfo.answers.get(key);
					if(answerStr.contains(String.valueOf('\u000b')))
					{
						String unOrderAnswers[]=answerStr.split(String.valueOf('\u000b'));
						if(unOrderAnswers.length!=optionPosList.size())
						{
							continue;
						}
						List<String> optionInputList=new ArrayList<>();
						for(int j=0;j<optionPosList.size();j++)
						{
							optionInputList.add(String.valueOf(optionPosList.get(j)));
						}
						boolean isRight=true;
						for(String unOrderAnswer:unOrderAnswers)
						{
							if(!optionInputList.contains(unOrderAnswer))
							{
								isRight=false;
								break;
							}
						}
						if(isRight)
						{
							rightCount++;
							if(mFillRightState!=null)
							{
								mFillRightState[key]=true;
							}							
						}
						continue;
					}
					// 挖题型答案选项多选情况
					StringBuffer inputAnswerStr = new StringBuffer();
					for(int j = 0;j<optionPosList.size();j++) {
						inputAnswerStr.append(optionPosList.get(j));
						if(j<optionPosList.size()-1) {
							inputAnswerStr.append('\u0006');
						}
					}
					if (inputAnswerStr.toString().equals(answerStr)) {
						rightCount++;
						if(mFillRightState!=null)
						{
							mFillRightState[key]=true;
						}						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		int num = mSubInfo.answers.size();

		ei.userScore = 0;
		if (num > 0) {
			ei.userScore = Math.round(mSubInfo.score * ((float) rightCount / num));// 用户分数做四舍五入处理
		}

		if (rightCount == 0) {
			ei.result = 3;
		} else {
			if (rightCount != num) {
				ei.result = 2;
			} else {
				ei.result = 1;
			}
		}

		ei.fullScore = mSubInfo.score;

		ei.refreshScore100(rightCount, num);
		return ei;
	}

	@Override
	public void handSubject() {// 交卷
		if (mActorView != null) {
			mActorView.setCanDo(false);
		}

		mActorView.showDefaultEdit(isEditEnable);

		showAllFeedback();
		// 主观题在线阅卷
		if (isSubjective()) {
			this.mSubDoInfo.subResult = 8;
			return;
		}

		// 在线阅卷答案处理
		if (mSubDoInfo.correctResult == null) {
			BaseSubView.EvaluateInfo ei = pretendUserEvaluate();
			IBaseSubView.SubDoInfoCopier.copyEvaToSubDoInfo(ei, mSubDoInfo);
		} else {
			mFeedbackView.setOnFeedBackListener(isRight -> {
			    Arrays.fill(mFillRightState,isRight);     //在线阅卷空对空 错对错
				mSubDoInfo.correctResult.setResult(isRight);
				NoahExamPreference.updateCorrectResult(mContext, mSubDoInfo.subID, isRight);
				handSubject();
				if (mResultChangeListener != null) {
					mResultChangeListener.onChange(mSubDoInfo.subID, isRight);
				}

			});
			mSubDoInfo.subResult = mSubDoInfo.correctResult.getResult();
		}
		if(mActorView!=null)
		{
		    mActorView.setFillStates(mFillRightState);
		}
        showScore();
	}



	@Override
	public void restoreUserTrack() {
		super.restoreUserTrack();
		String input = SubViewUtil.getDoSubTrack(mContext, mSubDoInfo.userTrackName + "eclick_state");

		if (input != null) {
			Map<Integer, List<Integer>> inputAnswers = new ArrayMap<Integer, List<Integer>>();
			List<String> strIndexList = Util.splitStringByChar(input, SubViewUtil.SPLIT_CHAR_FILL);

			if (strIndexList != null) {
				for (int i = 0; i < strIndexList.size(); i++) {
					List<String> ansower = Util.splitStringByChar(strIndexList.get(i),
							SubViewUtil.SPLIT_CHAR_COM_ANSWER);
					if (ansower == null) {
						inputAnswers.put(i, null);
						break;
					}
					List<Integer> optionPosList = new ArrayList<>();
					for (int j = 0; j < ansower.size(); j++) {
						if (ansower.get(j) != null && !ansower.get(j).isEmpty()) {
							try {
								int optionPos = Integer.parseInt(ansower.get(j));
								optionPosList.add(optionPos);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					inputAnswers.put(i, optionPosList);
				}
				mActorView.restoreUserInput(inputAnswers);
			}
		}

		refreshIsAnswered();
	}

	/**
	 * @return 返回此题用户输入和选择内容, 每个空的选项号之间用 SPLIT_CHAR_COM_ANSWER 分隔, 各空之间用 SPLIT_CHAR_FILL 分隔
	 */
	@Override
	public String getUserInput() {
		if (mActorView == null) {
			return null;
		}
		StringBuffer input = new StringBuffer();
		Map<Integer, List<Integer>> inputAnswers = mActorView.getUserAnsIndexMap();
		for (int i = 0; i < inputAnswers.size(); i++) {
			List<Integer> optionPosed = inputAnswers.get(i);
			StringBuffer answer = new StringBuffer();
			if (optionPosed != null) {
				for (int j = 0; j < optionPosed.size(); j++) {
					if (j == 0) {
						answer.append(optionPosed.get(j));
					} else {
						answer.append(SubViewUtil.SPLIT_CHAR_COM_ANSWER).append(optionPosed.get(j));
					}
				}
			}
			if (i == 0) {
				input.append(answer);
			} else {
				input.append(SubViewUtil.SPLIT_CHAR_FILL).append(answer);
			}

		}
		return input.toString();
	}

	@Override
	public void refreshIsAnswered() {// 是否作答
		IsAnswerSetter.refreshIsAnswered(mContext, mSubDoInfo);
	}

	@Override
	public Object getUserAnswer() {
		if (mActorView != null) {
			return mActorView.getUserAnsIndexMap();
		}
		return null;
	}

	@Override
	public void setCorrectResult(CorrectResult cr) {
		super.setCorrectResult(cr);
		mActorView.clearAllSelect();
		if(cr.isTrue())
		{
			Map<Integer, List<Integer>> optionPosedMap =new HashMap<Integer, List<Integer>>();
			if(mSubInfo.answers!=null)
			{
				for (int i = 0; i < mSubInfo.answers.size(); i++) 
				{

					String answers = mSubInfo.answers.get(i);
					if(answers!=null)
					{
						List<String>fillAnswer= Util.splitStringByChar(answers,SubViewUtil.SPLIT_CHAR_COM_ANSWER_2);
						List<Integer> indexList = new ArrayList<>();
						for (int j = 0; j < fillAnswer.size(); j++) {
							int index=Integer.parseInt(fillAnswer.get(j));
							indexList.add(index);
						}
						optionPosedMap.put(i, indexList);
					}
				}
			}

			mActorView.restoreUserInput(optionPosedMap);
		}
		Arrays.fill(mFillRightState, cr.isResult());
		this.handSubject();
	}

	/**
	 * @ 此类保存挖空选择题的做题所需信息
	 */
	public static class HollowClickChoiceSubInfo extends BaseSubInfo {
		public List<String> answers;// 答案
		public String trunkImage;// 题干上的图片路径

		public List<BeanExercises.Position> positions;// 坐标信息

		private void parseTrunkImage(String trunk) {
			if (trunk == null) {
				return;
			}
			String path = SubViewUtil.getImgSrcPath(trunk);
			if (path != null) {
				trunkImage = path;
			}
		}

		public void parseAnswer(String ans) {
			answers = new ArrayList<String>();

			ArrayList<String> list = Util.splitStringByChar(ans, '\u0005');
			if (list != null) {
				answers.addAll(list);
			}
		}

		@Override
		public void parseSubject(PaperContent.SingleQuestion sqst) {
			super.parseSubject(sqst);
			describeStr = sqst.question;
			parseTrunkImage(sqst.trunkImage);
			parseOptions(sqst.options);
			parseAnswer(sqst.answer);
		}
	}
}
