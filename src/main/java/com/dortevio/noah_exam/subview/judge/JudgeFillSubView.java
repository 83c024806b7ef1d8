package com.dortevio.noah_exam.subview.judge;

import android.content.Context;

import com.dortevio.exam.PaperContent;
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
import java.util.List;

public class JudgeFillSubView extends BaseSingleView implements IBaseSubView {
    public static final String KEY_JUDGE_FILL = "judge_fill";

    private JudgeFillSubInfo mSubInfo;

    private JudgeFillActorView mActorView;

    private ISubViewDoneListener onSubViewDoneListener;

    public JudgeFillSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo, int layoutWidth) {
        super(context, subDoInfo, layoutWidth);
        mUserInputKey = mSubDoInfo.userTrackName + KEY_JUDGE_FILL;
    }

    @Override
    public void init() {
        if (mSubDoInfo == null) {
            return;
        }
        mSubInfo = new JudgeFillSubInfo();
        mSubInfo.parseSubject((PaperContent.SingleQuestion) mSubDoInfo.subData);

        setOnDoneListener(onSubViewDoneListener);
        mTotalScore = mSubInfo.score;
        initUI();
    }

    @Override
    public void setOnDoneListener(ISubViewDoneListener doneListener) {
        onSubViewDoneListener = doneListener;
        if (mActorView != null) {
            mActorView.setOnSubViewDoneListener(doneListener);
        }
    }

    private void initUI() {
        if (mSubInfo == null) {
            return;
        }
        initDescribePart(mSubInfo.describeStr);
        mActorView = new JudgeFillActorView(mContext, this, mSubInfo.subQuestions, mSubInfo.options, mContentViewWidth, getSubID());
        mActorView.setMediaViewClickListener(mMediaListen);
        mDoExerciseViewLinear.addView(mActorView);
        setOnDoneListener(onSubViewDoneListener);
    }

    @Override
    public BaseSubView.EvaluateInfo pretendUserEvaluate() {
        BaseSubView.EvaluateInfo evaluateInfo = new BaseSubView.EvaluateInfo();
        if (mActorView == null || mSubInfo.answers == null) {
            evaluateInfo.userScore = 0;
            evaluateInfo.result = 3;
            return evaluateInfo;
        }

        StringBuilder userAnswerBuf = new StringBuilder();
        int rightCount = 0;
        int[] userAnsIndexArray = mActorView.getUserAnsIndexArray();

        int min = Math.min(userAnsIndexArray.length, mSubInfo.answers.size());
        for (int i = 0; i < min; i++) {
            userAnswerBuf.append(userAnsIndexArray[i] < 0 ? " " : (userAnsIndexArray[i] > 0 ? "×" : "√"));
            if (userAnsIndexArray[i] == mSubInfo.answers.get(i)) {
                rightCount++;
            }
        }

        evaluateInfo.userAnswerDisplay = userAnswerBuf.toString();

        int totalCount = mSubInfo.answers.size();

        evaluateInfo.userScore = totalCount > 0 ? Math.round(mSubInfo.score * ((float) rightCount / totalCount)) : 0;

        // 3: all wrong, 1: all right, 2: partly right
        if (rightCount == 0) {
            evaluateInfo.result = 3;
        } else if (rightCount == totalCount) {
            evaluateInfo.result = 1;
        } else {
            evaluateInfo.result = 2;
        }

        evaluateInfo.fullScore = mSubInfo.score;

        evaluateInfo.refreshScore100(rightCount, totalCount);
        return evaluateInfo;
    }

    @Override
    public void handSubject() {
        if (mActorView != null) {
            mActorView.setCanDo(false);
        }
        showAllFeedback();
        if (isSubjective()) {                                 //若是主观题，直接记本题作答完成
            mSubDoInfo.subResult = 8;
        } else {                                                  //若是正常作答
            if (mSubDoInfo.correctResult == null) {
                BaseSubView.EvaluateInfo evaluateInfo = pretendUserEvaluate();
                IBaseSubView.SubDoInfoCopier.copyEvaToSubDoInfo(evaluateInfo, mSubDoInfo);
            } else {
                mFeedbackView.setOnFeedBackListener(newResult -> {
                    mSubDoInfo.correctResult.setResult(newResult);
                    NoahExamPreference.updateCorrectResult(mContext, mSubDoInfo.subID, newResult);
                    handSubject();
                    if (mResultChangeListener != null) {
                        mResultChangeListener.onChange(mSubDoInfo.subID, newResult);
                    }
                });
                mSubDoInfo.subResult = mSubDoInfo.correctResult.getResult();
            }

            showScore();
        }
    }

    @Override
    public void refreshIsAnswered() {
        IsAnswerSetter.refreshIsAnswered(mContext, mSubDoInfo);
    }

    @Override
    public void restoreUserTrack() {
        if (mSubInfo == null || mActorView == null) {
            return;
        }

        super.restoreUserTrack();

        String strUserTrack = SubViewUtil.getDoSubTrack(mContext, mSubDoInfo.userTrackName + KEY_JUDGE_FILL);
        List<String> indexStr = Util.splitStringByChar(strUserTrack, '|');
        if (indexStr != null && indexStr.size() > 0) {
            int count = indexStr.size();
            int[] indexArray = new int[count];
            for (int i = 0; i < count; i++) {
                indexArray[i] = -1;
                try {
                    indexArray[i] = Integer.parseInt(indexStr.get(i));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            mActorView.restoreUserInput(indexArray);
        }
        refreshIsAnswered();
    }

    @Override
    public String getUserInput() {
        if (mActorView == null) return null;

        StringBuilder input = new StringBuilder();
        int[] userAnsIndexArray = mActorView.getUserAnsIndexArray();
        if (userAnsIndexArray != null) {
            for (int i : userAnsIndexArray) {
                input.append(i).append("|");
            }
        }
        return input.toString();
    }

    @Override
    public void setCorrectResult(CorrectResult correctResult) {
        super.setCorrectResult(correctResult);
        mActorView.clearAllSelect();
        final int[] answerArray = new int[mSubInfo.answers.size()];
        if (correctResult.isTrue()) {
            for (int i = 0; i < answerArray.length; i++) {
                answerArray[i] = mSubInfo.answers.get(i);
            }
            mActorView.restoreUserInput(answerArray);
        }
        handSubject();
    }

    private static class JudgeFillSubInfo extends BaseSubInfo {

        public String[] subQuestions;

        //choice to choosing
        public List<String> options;
        //answer index
        public List<Integer> answers;

        @Override
        public void parseOptions(String section) {
            options = Util.obtainString(section, '%', '%');
        }

        private void parseSubTitle(String qsDescribeStr) {
            if (qsDescribeStr == null) return;
            if (qsDescribeStr.equals("")) return;
            ArrayList<Util.SplitStringInfo> splitStringInfoArrayList = Util.obtainSplitStringInfo(qsDescribeStr, '\u000e', '\u0004');
            if (splitStringInfoArrayList != null) {
                List<String> subQSList = new ArrayList<String>();

                int lastPos = 0;
                Util.SplitStringInfo splitStringInfo;
                for (int i = 1; i < splitStringInfoArrayList.size(); i++) {
                    splitStringInfo = splitStringInfoArrayList.get(i);
                    String temp = qsDescribeStr.substring(lastPos, splitStringInfo.startPos);
                    temp = Util.digLastEnter(temp);
                    subQSList.add(temp);
                    lastPos = splitStringInfo.startPos;
                }

                if (lastPos < qsDescribeStr.length()) {
                    String temp = qsDescribeStr.substring(lastPos);
                    temp = Util.digLastEnter(temp);
                    subQSList.add(temp);
                }

                subQuestions = new String[subQSList.size()];
                for (int i = 0; i < subQuestions.length; i++) {
                    subQuestions[i] = subQSList.get(i);
                }
            } else {
                subQuestions = new String[]{qsDescribeStr};
            }
        }

        public void parseAnswer(String answer) {
            answers = new ArrayList<Integer>();
            ArrayList<String> answerList = Util.splitStringByChar(answer, '\u0005');
            if (answerList != null) {
                for (int i = 0; i < answerList.size(); i++) {
                    try {
                        int ansIndex = Integer.parseInt(answerList.get(i));
                        answers.add(ansIndex);
                    } catch (NumberFormatException e) {
                        answers.add(Integer.MIN_VALUE);
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void parseSubject(PaperContent.SingleQuestion qsData) {
            super.parseSubject(qsData);
            parseOptions(qsData.options);
            parseSubTitle(qsData.question);

            parseAnswer(qsData.answer);
        }
    }
}
