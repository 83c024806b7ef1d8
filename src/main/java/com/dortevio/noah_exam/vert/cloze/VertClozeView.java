package com.dortevio.noah_exam.vert.cloze;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.subview.BaseSubInfo;
import com.dortevio.noah_exam.subview.BaseSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;
import com.dortevio.noah_exam.vert.BaseVertSubView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VertClozeView extends BaseVertSubView {
    public static final String KEY_CLOZE_STATE = "cloze_state";

    private VertClozeTopView mTopView;
    private VertClozeBottomView mBottomView;
    public DataSubInfo mSubInfo;
    public HashMap<Integer, String> mFillInputMap = new HashMap<>();

    public VertClozeView(Context context, PaperDoInfo.SubDoInfo subDoInfo, int width, boolean bEditAble) {
        super(context, subDoInfo, width, bEditAble);
        mSubInfo = new DataSubInfo();
        mSubInfo.parseSubject((PaperContent.MultiQuestion) subDoInfo.subData);
    }

    @Override
    public void init() {
    }

    @Override
    public View onGetQuestionArea() {
        mTopView = new VertClozeTopView(mContext, this, mSubDoInfo);
        return mTopView;
    }

    @Override
    public View onGetAnswerArea() {
        mBottomView = new VertClozeBottomView(mContext, this, mSubDoInfo);
        return mBottomView;
    }

    public void setData(int fillPos, int optionPos) {
        SingleChooseSubInfo singleChooseSubInfo = mSubInfo.options[fillPos];
        String userInput = singleChooseSubInfo.options[optionPos].fillStr;
        mTopView.setData(fillPos, userInput);
    }

    @Override
    public BaseSubView.EvaluateInfo pretendUserEvaluate() {
        BaseSubView.EvaluateInfo ei = new BaseSubView.EvaluateInfo();
        if (mTopView != null && mSubInfo.answers != null) {
            String[] userAnss = mTopView.getUserAnswers();
            ei.userAnswerDisplay = mTopView.getUserAnswerDisp(userAnss);
            int rightCount = mTopView.getRightCount(userAnss);
            int total = mSubInfo.answers.size();
            ei.userScore = total > 0 ? (Math.round(mSubInfo.score * ((float) rightCount / total))) : 0;
            if (rightCount == total) {
                ei.result = 1;
            } else if (rightCount == 0) {
                ei.result = 3;
            } else {
                ei.result = 2;
            }
            ei.fullScore = mSubInfo.score;
            ei.refreshScore100(rightCount, total);
            return ei;
        }
        ei.userScore = 0;
        ei.result = 3;
        return ei;
    }

    @Override
    public void handSubject() {
        if (mBottomView != null) {
            mBottomView.setCando(false);
        }
        showAllFeedback();
        // 生成主客观数据
        BaseSubView.EvaluateInfo evaluateInfo = pretendUserEvaluate();
        IBaseSubView.H.copyEvaToSubDoInfo(evaluateInfo, mSubDoInfo);
        if (mSubDoInfo == null) {
            return;
        }
        mTopView.setFillStates();
        if (!is53ChnExampleQuestion && !is53EngExampleQuestion) {
            mBottomView.showScore();
        }
    }

    @Override
    public void showAllFeedback() {
        mBottomView.showAllFeedback();
        svBottom.scrollTo(0, 0);
    }

    @Override
    public void restoreUserTrack() {
        if (mSubInfo == null || mSubInfo.options == null) {
            return;
        }
        if (mTopView == null) {
            return;
        }
        super.restoreUserTrack();

        String doSubTrack = SubViewUtil.getDoSubTrack(mContext, mSubDoInfo.userTrackName + KEY_CLOZE_STATE);
        if (TextUtils.isEmpty(doSubTrack)) {
            return;
        }
        mTopView.restoreUserInput(Util.splitStringByString(doSubTrack, "$|@"));
        mBottomView.restoreUserInput(Util.splitStringByString(doSubTrack, "$|@"));
        refreshIsAnswered();
    }

    @Override
    public void saveUserTrack() {
        if (mTopView == null) {
            return;
        }
        super.saveUserTrack();
        StringBuilder clozeState = new StringBuilder();
        String[] userAnss = mTopView.getUserAnswers();
        if (userAnss != null) {
            for (String userAns : userAnss) {
                clozeState.append(userAns).append("$|@");
            }
        }

        SubViewUtil.saveDoSubTrack(mContext, mSubDoInfo.userTrackName + KEY_CLOZE_STATE, clozeState.toString());
        refreshIsAnswered();
    }

    public static class DataSubInfo extends BaseSubInfo {
        public String stemStr;
        protected List<String> answers;
        public SingleChooseSubInfo[] options;

        public void parseSubject(PaperContent.MultiQuestion qs) {
            if (qs.questions != null) {
                answers = new ArrayList<>();
                int m_i, m_total = qs.questions.length;
                options = new SingleChooseSubInfo[m_total];
                for (m_i = 0; m_i < m_total; ++m_i) {
                    options[m_i] = new SingleChooseSubInfo();
                    options[m_i].parseSubject(qs.questions[m_i]);
                    answers.add(options[m_i].answer);
                }
            }
            parseSubStem(qs.question);
            parseDescribe(qs.intro);
        }

        private void parseSubStem(String strStem) {
            stemStr = Util.filterOrig(strStem);
        }

        public void parseAnswer(String strAnswer) {
            if (strAnswer == null || strAnswer.trim().isEmpty())
                return;
            answers = Util.splitStringByChar(strAnswer, '\u0005');
        }
    }

    public static class SingleChooseSubInfo extends BaseSubInfo {
        public String answer;
        public String stemStr;

        private void parseSubStem(String strStem) {
            strStem = Util.changUnderline(strStem);
            stemStr = Util.filterOrig(strStem);
        }

        public void parseAnswer(String strAnswer) {
            answer = strAnswer;
        }

        @Override
        public void parseSubject(PaperContent.SingleQuestion qs) {
            super.parseSubject(qs);
            parseSubStem(qs.question);
            parseOptions(qs.options);
            parseAnswer(qs.answer);
        }
    }
}
