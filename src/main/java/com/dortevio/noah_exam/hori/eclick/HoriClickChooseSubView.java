package com.dortevio.noah_exam.hori.eclick;

import android.content.Context;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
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

public class HoriClickChooseSubView extends BaseHoriSubView {
    private HoriClickChooseLeftView mLeftView;
    private HoriClickChooseRightView mRightView;
    public ClickFillSubInfo mSubInfo;

    public boolean isMultiple = false;
    public Boolean[] mFillRightState;

    public HoriClickChooseSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo, int width, boolean isDownloaded) {
        super(context, subDoInfo, width, isDownloaded);
        mUserInputKey = mSubDoInfo.userTrackName + "eclick_state";
    }

    @Override
    public void init() {

    }

    @Override
    public View onGetQuestionArea() {
        if(mSubDoInfo == null) {
            return null;
        }
        mSubInfo = new ClickFillSubInfo();
        mSubInfo.parseSubject((PaperContent.SingleQuestion)mSubDoInfo.subData);
        mLeftView = new HoriClickChooseLeftView(mContext, this, mSubDoInfo);
        mLeftView.setMediaViewClickListener(mMediaListen);
        if(mSubInfo.answers != null) {
            mFillRightState = new Boolean[mSubInfo.answers.size()];
            Arrays.fill(mFillRightState, false);
        }

        return mLeftView;
    }

    @Override
    public View onGetAnswerArea() {
        mRightView = new HoriClickChooseRightView(mContext, this, mSubInfo);
        if (isMultiple && mFillRightState.length > 1) {
            TextView tvNextFill = getNextFillView();
            tvNextFill.setVisibility(View.VISIBLE);
            tvNextFill.setOnClickListener((v) -> mLeftView.onNextFill());
        }
        return mRightView;
    }

    //默认选中第一空
    public void setFirstFillSelect() {
        mLeftView.setFirstFillSelect();
    }

    public void setFillData(int optionPos) {
        mLeftView.setFillData(optionPos);
    }

    //更新选项状态，optionPosed不为空时选中其中的选项
    public void updateBtnState(List<Integer> optionPosed) {
        mRightView.updateBtnState(optionPosed);
    }


    @Override
    public BaseSubView.EvaluateInfo pretendUserEvaluate() {
        BaseSubView.EvaluateInfo info = new BaseSubView.EvaluateInfo();
        info.userAnswerDisplay = mSubDoInfo.userAnswerDisp;
        if(mLeftView == null || mSubInfo.answers == null) {
            info.userScore = 0;
            info.result = 3;
        } else {
            int rightCount = 0;
            Map<Integer, List<Integer>> inputAnswers = mLeftView.getUserAnsIndexs();
            //填空答案
            if(inputAnswers != null) {
                Set<Integer> fillPosSet = inputAnswers.keySet();

                for(Integer key : fillPosSet) {
                    List<Integer> optionPosList = inputAnswers.get(key);
                    if(optionPosList == null) {
                        continue;
                    }
                    try {
                        String answerStr = mSubInfo.answers.get(key);
                        if(answerStr.contains(String.valueOf('\u000b'))) {
                            String[] unOrderAnswers = answerStr.split(String.valueOf('\u000b'));
                            if(unOrderAnswers.length != optionPosList.size()) {
                                continue;
                            }
                            List<String> optionInputList = new ArrayList<>();
                            for(int i = 0; i < optionPosList.size(); i++) {
                                optionInputList.add(String.valueOf(optionPosList.get(i)));
                            }
                            boolean isRight = true;
                            for(String unOrderAnswer : unOrderAnswers) {
                                if(!optionInputList.contains(unOrderAnswer)) {
                                    isRight = false;
                                    break;
                                }
                            }
                            if(isRight) {
                                rightCount++;
                                if(mFillRightState != null) {
                                    mFillRightState[key] = true;
                                }
                            }
                        } else {
                            StringBuilder inputAnswerStr = new StringBuilder();
                            for(int i = 0; i < optionPosList.size(); i++) {
                                if(i > 0) {
                                    inputAnswerStr.append('\u0006');
                                }
                                inputAnswerStr.append(optionPosList.get(i));
                            }
                            if(inputAnswerStr.toString().equals(answerStr)) {
                                rightCount++;
                                if(mFillRightState != null) {
                                    mFillRightState[key] = true;
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            int num = mSubInfo.answers.size();
            //算分
            info.userScore = num > 0 ? Math.round(mSubInfo.score * ((float) rightCount / num)) : 0;
            if (rightCount == 0) {
                info.result = 3;
            } else if (rightCount == num) {
                info.result = 1;
            } else {
                info.result = 2;
            }
            info.fullScore = mSubInfo.score;
            info.refreshScore100(rightCount, num);
        }
        return info;
    }

    @Override
    public void handSubject() {
        mLeftView.setCando(false);
        mRightView.setCando(false);
        mLeftView.showDefaultEdit(isEditEnable);
        if(getNextFillView() != null) {
            getNextFillView().setVisibility(View.GONE);
        }
        showAllFeedback();
        if(mSubDoInfo.correctResult == null) {
            BaseSubView.EvaluateInfo info = pretendUserEvaluate();
            IBaseSubView.SubDoInfoCopier.copyEvaToSubDoInfo(info, mSubDoInfo);
        } else {
            mFeedbackView.setOnFeedBackListener((isRight) -> {
                Arrays.fill(mFillRightState, isRight);
                mSubDoInfo.correctResult.setResult(isRight);
                NoahExamPreference.updateCorrectResult(mContext, mSubDoInfo.subID, isRight);
                handSubject();
                if(mResultChangeListener != null) {
                    mResultChangeListener.onChange(mSubDoInfo.subID, isRight);
                }
            });
            mSubDoInfo.subResult = mSubDoInfo.correctResult.getResult();
        }
        if(mLeftView != null) {
            mLeftView.setFillStates(mFillRightState, isEditEnable);
        }
        showScore(mLeftView);
    }

    @Override
    public void restoreUserTrack() {
        super.restoreUserTrack();
        String input = SubViewUtil.getDoSubTrack(mContext, mSubDoInfo.userTrackName + "eclick_state");
        if(input != null) {
            Map<Integer, List<Integer>> inputAnswers = new ArrayMap<>();
            List <String> strIndexs = Util.splitStringByChar(input, SubViewUtil.SPLIT_CHAR_FILL);
            if(strIndexs != null) {
                for(int i = 0; i < strIndexs.size(); i++) {
                    List<String> answerList = Util.splitStringByChar(strIndexs.get(i)
                            , SubViewUtil.SPLIT_CHAR_COM_ANSWER);
                    if(answerList == null) {
                        inputAnswers.put(i, null);
                        continue;
                    }
                    List<Integer> optionPosList = new ArrayList<>();
                    for(int j = 0; j < answerList.size(); j++) {
                        if(answerList.get(j) != null && !answerList.get(j).isEmpty()) {
                            try {
                                int optionPos = Integer.parseInt(answerList.get(j));
                                optionPosList.add(optionPos);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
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
        if(mLeftView == null) {
            return null;
        }
        StringBuilder input = new StringBuilder();
        //填空答案
        Map<Integer, List<Integer>> inputAnswers = mLeftView.getUserAnsIndexs();
        for(int i = 0; i < inputAnswers.size(); i++) {
            List<Integer> optionPosed = inputAnswers.get(i);
            StringBuilder answer = new StringBuilder();
            if(optionPosed != null) {
                for (int j = 0; j < optionPosed.size(); j++) {
                    if (j == 0) {
                        answer.append(optionPosed.get(j));
                    } else {
                        answer.append(SubViewUtil.SPLIT_CHAR_COM_ANSWER)
                                .append(optionPosed.get(j));
                    }
                }
            }
            if(i == 0) {
                input.append(answer);
            } else {
                input.append(SubViewUtil.SPLIT_CHAR_FILL)
                        .append(answer);
            }
        }
        if(input.length() == 1 && input.charAt(0) == SubViewUtil.SPLIT_CHAR_FILL) {
            return "";
        }
        return input.toString();
    }

    @Override
    public void setCorrectResult(CorrectResult cr) {
        Map<Integer, List<Integer>> optionPosedMap = new HashMap<>();
        if(cr.isTrue()) {
            if (mSubInfo.answers != null) {
                for (int i = 0; i < mSubInfo.answers.size(); i++) {
                    String answers = mSubInfo.answers.get(i);
                    if (answers == null) {
                        continue;
                    }
                    List<String> fillAnswer = Util.splitStringByChar(answers,
                            SubViewUtil.SPLIT_CHAR_COM_ANSWER_2);
                    List<Integer> indexList = new ArrayList<>();
                    for (int j = 0; j < fillAnswer.size(); j++) {
                        int index = Integer.parseInt(fillAnswer.get(j));
                        indexList.add(index);
                    }
                    optionPosedMap.put(i, indexList);
                }
            }
            mLeftView.restoreUserInput(optionPosedMap);
            Arrays.fill(mFillRightState, cr.isResult());
        } else {
            mLeftView.restoreUserInput(optionPosedMap);
        }
        mSubDoInfo.correctResult = cr;
        handSubject();
    }

    public void movePositionIfNeed(View view) {
        int[] location = new int[2];
        svLeft.getLocationOnScreen(location);
        int svLeftToScreenTop = location[1];

        int[] location1 = new int[2];
        view.getLocationOnScreen(location1);
        int viewToScreenTop = location1[1];

        int svLeftHeight = svLeft.getMeasuredHeight();
        int viewHeight = view.getMeasuredHeight();
        int marginHeight = DipUtil.dp2px(mContext, 20);
        if(viewToScreenTop + viewHeight > svLeftToScreenTop + svLeftHeight) {
            int scrollDistance = viewToScreenTop + viewHeight - (svLeftToScreenTop + svLeftHeight) + marginHeight;
            svLeft.scrollBy(0, scrollDistance);
        } else if(viewToScreenTop < svLeftToScreenTop){
            int scrollDistance = viewToScreenTop - svLeftToScreenTop - marginHeight;
            svLeft.scrollBy(0, scrollDistance);
        }
    }

    public class ClickFillSubInfo extends BaseSubInfo {
        public int subID;
        public List<String> answers;
        public List<String> displayAnswers;
        public String stemStr;
        public boolean isOptionVertical = false;

        public void parseAnswer(String answer) {
            answers = new ArrayList<>();
            ArrayList<String> answerList = Util.splitStringByChar(answer,
                    SubViewUtil.SPLIT_CHAR_FILL);
            if(answerList != null) {
                answers.addAll(answerList);
            }
        }

        @Override
        public void parseDisplayAnswer(String answer) {
            displayAnswers = new ArrayList<>();
            ArrayList<String> answerList = Util.splitStringByChar(answer,
                    SubViewUtil.SPLIT_CHAR_FILL);
            if(answerList != null) {
                for(int i = 0; i < answerList.size(); i++) {
                    try {
                        String answerFill = answerList.get(i);
                        ArrayList<String> fillAnswerList = Util.splitStringByChar(answerFill,
                                SubViewUtil.SPLIT_CHAR_COM_ANSWER_2);
                        StringBuilder answerStr = new StringBuilder();
                        if(fillAnswerList != null) {
                            for (String fillAnswer : fillAnswerList) {
                                int pos = Integer.parseInt(fillAnswer);
                                if (options[pos].dispStr.equals(options[pos].fillStr)) {
                                    answerStr.append(options[pos].dispStr);
                                } else {
                                    answerStr.append(options[pos].fillStr);
                                }
                            }
                        }
                        displayAnswers.add(answerStr.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void parseSubject(PaperContent.SingleQuestion qs) {
            super.parseSubject(qs);
            stemStr = qs.question;
            subID = HoriClickChooseSubView.this.mSubDoInfo.subID;
            if(qs.options != null && qs.options.contains("\n")) {
                isOptionVertical = true;
            }
            parseOptions(qs.options);
            parseAnswer(qs.answer);
            parseDisplayAnswer(qs.answer);
        }
    }
}
