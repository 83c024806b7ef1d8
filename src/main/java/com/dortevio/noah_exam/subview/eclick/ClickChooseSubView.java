package com.dortevio.noah_exam.subview.eclick;

import android.content.Context;
import android.util.ArrayMap;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 点击区域选择题-View
 *
 */
public class ClickChooseSubView extends BaseSingleView implements IBaseSubView {
    public ClickFillSubInfo mSubInfo;
    private ClickActorView mActorView;
    public boolean isMultiple = false;//是否是多选题

    public static final String KEY_CLICK_CHOOSE_STATE = "eclick_state";
    private Boolean[] mFillRightState;//每个填空题的正确或错误

    public ClickChooseSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo, int totalPos, boolean _isResDownloaded) {
        super(context, subDoInfo, totalPos);
        isResDownloaded = _isResDownloaded;
        mUserInputKey = mSubDoInfo.userTrackName + KEY_CLICK_CHOOSE_STATE;
    }

    @Override
    public void init() {
        if (mSubDoInfo == null)
            return;

        mSubInfo = new ClickFillSubInfo();
        mSubInfo.parseSubject((PaperContent.SingleQuestion) mSubDoInfo.subData);
        mTotalScore = mSubInfo.score;
        if (mSubInfo.answers != null) {
            mFillRightState = new Boolean[mSubInfo.answers.size()];
            Arrays.fill(mFillRightState, false);
        }
        initUI();
    }

    //刷新做题、详情页题目样式
    protected void initUI() {
        if (mSubInfo == null)
            return;
        initDescribePart(mSubInfo.describeStr);
        mActorView = new ClickActorView(mContext, this);
        mActorView.setMediaViewClickListener(mMediaListen);
        mDoExerciseViewLinear.addView(mActorView);
    }

    //虚拟评测
    @Override
    public BaseSubView.EvaluateInfo pretendUserEvaluate() {
        BaseSubView.EvaluateInfo rs = new BaseSubView.EvaluateInfo();

        if (mActorView == null || mSubInfo.answers == null) {
            rs.userScore = 0;
            rs.result = 3;
            return rs;
        }

        int rightCounts = 0;

        Map<Integer, List<Integer>> userInput = mActorView.getUserAnsIndexMap();
        if (userInput != null) {
            Set<Integer> fillPoses = userInput.keySet();
            for (Integer ip : fillPoses) {
                List<Integer> userRs = userInput.get(ip);
                if (userRs == null) continue;
                try {
                    String answerStrs = mSubInfo.answers.get(ip);
                    if (!answerStrs.contains(String.valueOf('\u000b'))) {
                        StringBuilder currentStr = new StringBuilder();
                        for (int i = 0; i < userRs.size(); i++) {
                            currentStr.append(userRs.get(i));
                        }

                        if (currentStr.toString().equals(answerStrs)) {
                            rightCounts++;

                            if (mFillRightState != null)
                                mFillRightState[ip] = true;
                        }
                    } else {
                        //无序的多个答案
                        String[] currectAnswers = answerStrs.split(String.valueOf('\u000b'));
                        if (currectAnswers.length == userRs.size()) {

                            List<String> userStringArr = new ArrayList<>();
                            for (int i = 0; i < userRs.size(); i++) {
                                userStringArr.add(String.valueOf(userRs.get(i)));
                            }

                            boolean rs_this = true;
                            for (String currectAnswer : currectAnswers) {
                                if (!userStringArr.contains(currectAnswer)) {
                                    rs_this = false;
                                    break;
                                }
                            }

                            if (rs_this) {
                                rightCounts++;

                                if (mFillRightState != null)
                                    mFillRightState[ip] = true;
                            }
                        }

                    }
                } catch (Exception e) {
                }
            }
        }

        int totalCounts = mSubInfo.answers.size();
        rs.userScore = totalCounts > 0 ? Math.round(mSubInfo.score * ((float) rightCounts / totalCounts)) : 0;
        if (rightCounts == 0)
            rs.result = 3;
        else if (rightCounts == totalCounts)
            rs.result = 1;
        else
            rs.result = 2;

        rs.fullScore = mSubInfo.score;
        rs.refreshScore100(rightCounts, totalCounts);
        return rs;
    }

    /**
     * 交卷
     */
    @Override
    public void handSubject() {
        if (mActorView != null)
            mActorView.setCanDo(false);//填空题设置填空部分不可做题，即不可修改内容

        mActorView.showDefaultEdit(isEditEnable);
        showAllFeedback();//显示场景反馈，若不是场景化答题，则不显示任何信息

        //主观题--不评测
        if (isSubjective()) {
            mSubDoInfo.subResult = 8;
            return;
        } else if (mSubDoInfo.correctResult == null) {
            //非场景化答题--虚拟评测
            BaseSubView.EvaluateInfo evaluateInfo = pretendUserEvaluate();
            IBaseSubView.H.copyEvaToSubDoInfo(evaluateInfo, mSubDoInfo);

        } else {
            //场景化答题--监听反馈
            mFeedbackView.setOnFeedBackListener(result -> {
                Arrays.fill(mFillRightState, result);
                mSubDoInfo.correctResult.setResult(result);

                NoahExamPreference.updateCorrectResult(mContext, mSubDoInfo.subID, result);

                handSubject();
                if (mResultChangeListener != null) {
                    mResultChangeListener.onChange(mSubDoInfo.subID, result);
                }
            });
            mSubDoInfo.subResult = mSubDoInfo.correctResult.getResult();
        }

        //显示评测结果
        if (mActorView != null && isEditEnable)
            mActorView.setFillStates(mFillRightState);
        showScore();//显示分数
    }

    //刷新"是否已做"信息
    @Override
    public void refreshIsAnswered() {
        IsAnswerSetter.refreshIsAnswered(mContext, mSubDoInfo);
    }

    /**
     * 点击选项-处理区域Bean
     */
    public class ClickFillSubInfo extends BaseSubInfo {
        public List<String> answers; //序列化后的答案信息
        public List<String> displayAnswers; // 显示的答案信息
        public String stemStr;
        public int subID;

        public boolean isOptionVertical = false;//该题目的选择项目是否垂直排列，true：垂直排列；false：水平排列


        //把多个填空答案信息分解成序列化的答案信息
        public void parseAnswer(String answer) {
            answers = new ArrayList<>();

            ArrayList<String> fillAnswer = Util.splitStringByChar(answer, SubViewUtil.SPLIT_CHAR_FILL);

            if (fillAnswer != null) {
                answers.addAll(fillAnswer);
            }
        }

        //把多个填空答案存放到预览模式显示用的数组中
        @Override
        public void parseDisplayAnswer(String fillAnswer) {
            displayAnswers = new ArrayList<>();
            ArrayList<String> fillAnswers = Util.splitStringByChar(fillAnswer, SubViewUtil.SPLIT_CHAR_FILL);

            if (fillAnswers != null) {
                for (int i = 0; i < fillAnswers.size(); i++) {
                    try {
                        int index = Integer.parseInt(fillAnswers.get(i));
                        if (options[index].dispStr.equals(options[index].fillStr)) {
                            displayAnswers.add(options[index].dispStr);
                        } else {
                            displayAnswers.add(options[index].fillStr);
                        }

                    } catch (Exception e) {
                        displayAnswers.add("dddd");
                    }
                }
            }
        }

        @Override
        public void parseSubject(PaperContent.SingleQuestion subject) {
            super.parseSubject(subject);

            stemStr = subject.question;
            subID = mSubDoInfo.subID;

            if (subject.options != null && subject.options.contains("\n")) {
                isOptionVertical = true;
            }

            parseOptions(subject.options);
            parseAnswer(subject.answer);//解析答案
            parseDisplayAnswer(subject.answer);
        }

    }

    /**
     * 恢复用户做题的轨迹
     */
    @Override
    public void restoreUserTrack() {
        super.restoreUserTrack();

        String utrack = SubViewUtil.getDoSubTrack(mContext, mSubDoInfo.userTrackName + KEY_CLICK_CHOOSE_STATE);//获取上次保存的做题轨迹

        if (utrack != null) {
            Map<Integer, List<Integer>> optionPosMap = new ArrayMap<>();
            List<String> contents = Util.splitStringByChar(utrack, SubViewUtil.SPLIT_CHAR_FILL);
            if (contents != null) {

                for (int i = 0; i < contents.size(); i++) {
                    List<String> divideAnswer = Util.splitStringByChar(contents.get(i), SubViewUtil.SPLIT_CHAR_COM_ANSWER);
                    if (divideAnswer == null) {
                        optionPosMap.put(i, null);
                        break;
                    }

                    List<Integer> optionPosed = new ArrayList<>();
                    for (int j = 0; j < divideAnswer.size(); j++) {
                        if (divideAnswer.get(j) != null && !divideAnswer.get(j).isEmpty()) {
                            try {
                                int rs = Integer.parseInt(divideAnswer.get(j));
                                optionPosed.add(rs);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    optionPosMap.put(i, optionPosed);
                }

                mActorView.restoreUserInput(optionPosMap);
            }
        }

        refreshIsAnswered();
    }

    @Override
    public String getUserInput() {
        if (mActorView == null)
            return null;

        String rs = "";

        StringBuilder resultString = new StringBuilder();

        Map<Integer, List<Integer>> userPosMap = mActorView.getUserAnsIndexMap();
        for (int i = 0; i < userPosMap.size(); i++) {
            List<Integer> userOptionPos = userPosMap.get(i);
            StringBuilder userOption = new StringBuilder();
            if (userOptionPos != null) {
                for (int j = 0; j < userOptionPos.size(); j++) {
                    if (j == 0) {
                        userOption.append(userOptionPos.get(j));
                    } else {
                        userOption.append(SubViewUtil.SPLIT_CHAR_COM_ANSWER).append(userOptionPos.get(j));
                    }
                }
            }

            if (i == 0) {
                resultString.append(userOption);
            } else {
                resultString.append(SubViewUtil.SPLIT_CHAR_FILL).append(userOption);
            }
        }

        if (resultString.length() == 1 && resultString.charAt(0) == SubViewUtil.SPLIT_CHAR_FILL) {
            rs = "";
        } else
            rs = resultString.toString();

        return rs;
    }

    @Override
    public Object getUserAnswer() {
        if (mActorView != null)
            return mActorView.getUserAnsIndexMap();

        return null;
    }

    /**
     * 解析--并设置场景化答案反馈
     */
    @Override
    public void setCorrectResult(CorrectResult cr) {
        super.setCorrectResult(cr);

        Map<Integer, List<Integer>> optionPosMap = new HashMap<>();

        if (cr.isTrue()) {

            if (mSubInfo.answers != null) {
                for (int i = 0; i < mSubInfo.answers.size(); i++) {
                    String answers = mSubInfo.answers.get(i);
                    if (answers != null) {
                        List<String> divideAnswer = Util.splitStringByChar(answers, SubViewUtil.SPLIT_CHAR_COM_ANSWER_2);
                        List<Integer> optionPosed = new ArrayList<>();
                        for (int j = 0; j < divideAnswer.size(); j++) {
                            int rs = Integer.parseInt(divideAnswer.get(j));
                            optionPosed.add(rs);
                        }
                        optionPosMap.put(i, optionPosed);
                    }
                }
            }
            mActorView.restoreUserInput(optionPosMap);
            Arrays.fill(mFillRightState, cr.isResult());
        } else {
            mActorView.restoreUserInput(optionPosMap);
        }
        handSubject();
    }
}
