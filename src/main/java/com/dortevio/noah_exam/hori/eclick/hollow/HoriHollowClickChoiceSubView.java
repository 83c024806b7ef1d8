package com.dortevio.noah_exam.hori.eclick.hollow;

import android.content.Context;
import android.util.ArrayMap;
import android.view.View;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.bean.BeanExercises;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.noah_exam.IsAnswerSetter;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.business.photoscorrect.CorrectResult;
import com.dortevio.noah_exam.hori.BaseHoriSubView;
import com.dortevio.noah_exam.save.NoahExamPreference;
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
 * 空心点击题目
 */
public class HoriHollowClickChoiceSubView extends BaseHoriSubView {

    public HoriHollowClickChoiceLeftView mLeftView;//左边
    private Boolean[] mFillRightState;
    public HoriHollowClickChoiceRightView mRightView;//右边
    public HoriHollowClickChoiceSubInfo mSubInfo;
    public boolean isMultiple = false;//是否是多选

    public HoriHollowClickChoiceSubView(Context context, PaperDoInfo.SubDoInfo subInfo,
                                        int width, boolean isResDownloaded) {
        super(context, subInfo, width, isResDownloaded);
        this.isResDownloaded = isResDownloaded;
        mUserInputKey = mSubDoInfo.userTrackName + "eclick_state";
    }

    @Override
    public void init() {
        if (mSubDoInfo == null) {
            return;
        }

        //处理text内容
        ((PaperContent.SingleQuestion) mSubDoInfo.subData).intro = ((PaperContent.SingleQuestion) mSubDoInfo.subData).question;
        mSubInfo = new HoriHollowClickChoiceSubInfo();
        mSubInfo.parseSubject((PaperContent.SingleQuestion) mSubDoInfo.subData);
        mSubInfo.positions = mSubDoInfo.entityExercise.getPosition();
        if (mSubInfo.answers != null) {
            mFillRightState = new Boolean[mSubInfo.answers.size()];
            Arrays.fill(mFillRightState, false);
        }
    }

    @Override
    public View onGetQuestionArea() {
        if (mSubDoInfo == null) {
            return null;
        }
        mLeftView = new HoriHollowClickChoiceLeftView(mContext, this, mSubDoInfo);
        mLeftView.setMediaViewClickListener(mMediaListen);
        return mLeftView;
    }

    @Override
    public View onGetAnswerArea() {
        if (mSubDoInfo == null) {
            return null;
        }
        mRightView = new HoriHollowClickChoiceRightView(mContext, this, mSubDoInfo);
        return mRightView;
    }

    /**
     * 模拟点击第一个填空题
     */
    public void setFirstFillSelect() {
        mLeftView.clickFirstOne();
    }


    @Override
    public BaseSubView.EvaluateInfo pretendUserEvaluate() {

        BaseSubView.EvaluateInfo evaluateInfo = new BaseSubView.EvaluateInfo();

        if (mLeftView == null || mSubInfo.answers == null) {
            evaluateInfo.userScore = 0;
            evaluateInfo.result = 3;
            return evaluateInfo;
        }
        int rightCount = 0;
        Map<Integer, List<Integer>> inputAnswers = mLeftView.getUserAnsIndexMap();
        if (inputAnswers != null) {
            Set<Integer> fillPosSet = inputAnswers.keySet();
            for (Integer key : fillPosSet) {
                List<Integer> optionPosList = inputAnswers.get(key);
                try {
                    String answerStr = mSubInfo.answers.get(key);
                    if (answerStr.contains((String.valueOf('\u000b')))) {
                        String[] unOrderAnswers = answerStr.split(String.valueOf('\u000b'));

                        if (unOrderAnswers.length != optionPosList.size()) {
                            continue;
                        }
                        List<String> optionInputList = new ArrayList<String>();
                        for (int j = 0; j < optionPosList.size(); j++) {
                            optionInputList.add(String.valueOf(optionPosList.get(j)));
                        }

                        boolean isRight = true;
                        for (String unOrderAnswer : unOrderAnswers) {
                            if (!optionInputList.contains(unOrderAnswer)) {
                                isRight = false;
                                break;
                            }
                        }
                        if (isRight) {
                            rightCount++;
                            if (mFillRightState != null)
                                mFillRightState[key] = true;
                        }

                    } else {
                        StringBuilder inputAnswerStr = new StringBuilder();

                        for (int j = 0; j < optionPosList.size(); j++) {
                            inputAnswerStr.append(optionPosList.get(j));
                            if (j < optionPosList.size() - 1) {
                                inputAnswerStr.append('\u0006');
                            }
                        }

                        if (inputAnswerStr.toString().equals(answerStr)) {
                            rightCount++;
                            if (mFillRightState != null)
                                mFillRightState[key] = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        int answerCount = mSubInfo.answers.size();
        evaluateInfo.userScore = answerCount > 0 ? Math.round(mSubInfo.score * ((float) rightCount / answerCount)) : 0;
        if (rightCount == 0) {
            evaluateInfo.result = 3;
        } else if (rightCount == answerCount) {
            evaluateInfo.result = 1;
        } else {
            evaluateInfo.result = 2;
        }
        evaluateInfo.fullScore = mSubInfo.score;
        evaluateInfo.refreshScore100(rightCount, answerCount);
        return evaluateInfo;
    }

    @Override
    public void handSubject() {
        if (mLeftView != null) {
            mLeftView.setCanDo(false);
        }
        mLeftView.showDefaultEdit(isEditEnable);
        showAllFeedback();
        if (mSubDoInfo.correctResult == null) {
            BaseSubView.EvaluateInfo evaluateInfo = pretendUserEvaluate();
            IBaseSubView.H.copyEvaToSubDoInfo(evaluateInfo, mSubDoInfo);
        } else {
            mFeedbackView.setOnFeedBackListener((isRight) -> {

                    Arrays.fill(mFillRightState, isRight);
                mSubDoInfo.correctResult.setResult(isRight);
                NoahExamPreference.updateCorrectResult(mContext, mSubDoInfo.subID, isRight);

                handSubject();
                if (mResultChangeListener != null) {
                    mResultChangeListener.onChange(mSubDoInfo.subID, isRight);
                }
            });
            mSubDoInfo.subResult = mSubDoInfo.correctResult.getResult();
        }

        if (mLeftView != null) {
            mLeftView.setFillStates(mFillRightState);
        }
        showScore(mLeftView);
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
                    List<String> answerList = Util.splitStringByChar(strIndexList.get(i), SubViewUtil.SPLIT_CHAR_COM_ANSWER);

                    if (answerList == null) {
                        inputAnswers.put(i, null);
                        break;
                    }
                    List<Integer> optionPosList = new ArrayList<Integer>();
                    for (int j = 0; j < answerList.size(); j++) {
                        if (answerList.get(j) == null || answerList.get(j).isEmpty()) {
                            continue;
                        }
                        try {
                            int optionPos = Integer.parseInt(answerList.get(j));
                            optionPosList.add(optionPos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    inputAnswers.put(i, optionPosList);
                }
                mLeftView.restoreUserInput(inputAnswers);
            }
        }

        refreshIsAnswered();
    }

    @Override
    public String getUserInput() {
        if (mLeftView == null)
            return null;
        StringBuilder input = new StringBuilder();
        Map<Integer, List<Integer>> inputAnswers = mLeftView.getUserAnsIndexMap();
        for (int i = 0; i < inputAnswers.size(); i++) {
            List<Integer> optionPosed = inputAnswers.get(i);
            StringBuilder answer = new StringBuilder();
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
    public void refreshIsAnswered() {
        IsAnswerSetter.refreshIsAnswered(mContext, mSubDoInfo);
    }

    @Override
    public Object getUserAnswer() {
        if (mLeftView != null) {
            return mLeftView.getUserAnsIndexMap();
        }
        return null;
    }


    //设置批改结果
    @Override
    public void setCorrectResult(CorrectResult correctResult) {
        super.setCorrectResult(correctResult);
        mLeftView.clearAllSelect();
        //答对，显示答案
        if (correctResult.isTrue()) {
            Map<Integer, List<Integer>> optionPosedMap = new HashMap<>();
            if (mSubInfo.answers != null) {
                for (int i = 0; i < mSubInfo.answers.size(); i++) {
                    String answers = mSubInfo.answers.get(i);
                    if (answers != null) {
                        List<String> fillAnswer = Util.splitStringByChar(answers, SubViewUtil.SPLIT_CHAR_COM_ANSWER_2);
                        List<Integer> indexList = new ArrayList<>();
                        for (int j = 0; j < fillAnswer.size(); j++) {
                            int index = Integer.parseInt(fillAnswer.get(j));
                            indexList.add(index);
                        }
                        optionPosedMap.put(i, indexList);
                    }

                }
            }
            mLeftView.restoreUserInput(optionPosedMap);
        }
        Arrays.fill(mFillRightState, correctResult.isResult());
        handSubject();
    }

    public static class HoriHollowClickChoiceSubInfo extends BaseSubInfo {


        public String trunkImage;
        public List<String> answers;//答案内容（可能有多个答案）
        public List<BeanExercises.Position> positions;

        @Override
        public void parseSubject(PaperContent.SingleQuestion content) {
            super.parseSubject(content);
            describeStr = content.question;

            parseTrunkImage(content.trunkImage);

            parseOptions(content.options);
            parseAnswer(content.answer);
        }

        private void parseTrunkImage(String trunkImage) {
            if (trunkImage == null) {
                return;
            }

            String path = SubViewUtil.getImgSrcPath(trunkImage);
            if (path != null) {
                this.trunkImage = path;
            }


        }


        public void parseAnswer(String answer) {
            answers = new ArrayList<>();
            ArrayList<String> answerList = Util.splitStringByChar(answer, '\u0005');
            if (answerList != null) {
                answers.addAll(answerList);
            }

        }
    }

}
