/*
 * Horizontal layout of a judge question: the left view holds the stem with its blanks and the
 * right view holds the options. A tap on the right goes through onOptionClick to the left view's
 * selectOption, and the left view's listener calls back to highlight the right-hand option for the
 * focused blank. init must run before onGetQuestionArea, which passes the JudgeSubInfo built there
 * to the left view. Answers are saved as a '|' separated list of option indexes, graded by
 * comparing them with JudgeSubInfo.answers, and locked in by handSubject.
 */
package com.dortevio.noah_exam.hori.judge;

import android.content.Context;
import android.view.View;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.business.photoscorrect.CorrectResult;
import com.dortevio.noah_exam.hori.BaseHoriSubView;
import com.dortevio.noah_exam.save.NoahExamPreference;
import com.dortevio.noah_exam.subview.BaseSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;

import java.util.List;

/**
 * 判断题横屏布局
 */

public class HoriJudgeSubView extends BaseHoriSubView implements HoriJudgeRightView.OnOptionClickListener {

    /**
     * Added to userTrackName to make the key for this question's saved answers, in init and in
     * restoreUserTrack alike.
     */
    public static final String KEY_JUDGE_FILL = "judge_fill";
    private HoriJudgeLeftView mLeftView;
    private HoriJudgeRightView mRightView;

    //是否已提交
    private boolean isHanded;
    private PaperContent.SingleQuestion question;
    protected JudgeSubInfo subInfo;

    public HoriJudgeSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo, int width, boolean isResDownloaded) {
        super(context, subDoInfo, width, isResDownloaded);
    }

    /**
     * Demo mode is passed to the right view before its setData, because its rows check demo mode
     * while being built. Options stay blocked while resources are not downloaded.
     */
    @Override
    public void init() {
        question = (PaperContent.SingleQuestion) mSubDoInfo.subData;

        subInfo = new JudgeSubInfo(question);
        mTotalScore = subInfo.score;
        mUserInputKey = mSubDoInfo.userTrackName + KEY_JUDGE_FILL;

        mRightView = new HoriJudgeRightView(mContext);
        mRightView.setDemoMode(isDemoMode);
        mRightView.setData(subInfo);
        mRightView.setOnOptionClickListener(this);
        mRightView.setDownloadingRes(!isResDownloaded);
    }

    /**
     * Built here rather than in init; its setData reads subInfo, so init must already have run.
     */
    @Override
    public View onGetQuestionArea() {
        mLeftView = new HoriJudgeLeftView(mContext, getSubID());
        mLeftView.setOnSelectQuestionListener(onSelectQuestionListener);
        mLeftView.setMediaViewClickListener(mMediaListen);
        mLeftView.setData(mSubDoInfo, subInfo, getLeftContentWidth());
        return mLeftView;
    }

    @Override
    public View onGetAnswerArea() {
        return mRightView;
    }

    /**
     * Grades each blank by exact index match and writes isCorrect back to the fill infos, which
     * showResult later uses for colours. With score 10, three answers and two matches, userScore
     * is round(10 * 2 / 3) = 7 and result is 2; all matching gives 1, none gives 3, and missing
     * answers give 0 and 3.
     */
    @Override
    public BaseSubView.EvaluateInfo pretendUserEvaluate() {
        BaseSubView.EvaluateInfo evaInfo = new BaseSubView.EvaluateInfo();

        if (subInfo.answers == null) {
            evaInfo.userScore = 0;
            evaInfo.result = 3;
            return evaInfo;
        }

        StringBuilder userAnswerBuf = new StringBuilder();
        int rightOptionCount = 0;
        int options[] = mLeftView.getUserAnsIndexs();

        int fillNum = Math.min(options.length, subInfo.answers.size());

        for (int i = 0; i < fillNum; ++i) {
            userAnswerBuf.append(options[i] > 0 ? "" : "");

            boolean isCorrect = false;
            if (options[i] == subInfo.answers.get(i)) {
                isCorrect = true;
                rightOptionCount++;
            }
            if (i < subInfo.mSubFillInfo.length) {
                subInfo.mSubFillInfo[i].isCorrect = isCorrect;
            }
        }

        evaInfo.userAnswerDisplay = userAnswerBuf.toString();

        // The divisor is the number of answers, not fillNum, so answers with no user entry count
        // as wrong.
        int subFillNum = subInfo.answers.size();
        evaInfo.userScore = 0;
        if (subFillNum > 0) {
            evaInfo.userScore = Math.round((float) subInfo.score
                    * ((float) rightOptionCount / subFillNum));
        }

        if (rightOptionCount == 0) {
            evaInfo.result = 3;
        } else if (rightOptionCount == subFillNum) {
            evaInfo.result = 1;
        } else {
            evaInfo.result = 2;
        }

        evaInfo.fullScore = subInfo.score;
        evaInfo.refreshScore100(rightOptionCount, subFillNum);

        return evaInfo;
    }

    /**
     * Locks both panels, clears focus and shows feedback, then takes one path: subjective
     * questions get subResult 8 and return early without colours or score. Without a
     * correctResult, the question grades itself. Otherwise the result comes from correctResult,
     * and a feedback listener lets that result be changed later.
     */
    @Override
    public void handSubject() {
        isHanded = true;
        mRightView.setCanDo(false);
        mLeftView.setEditable(false);
        mLeftView.setFocusFillView(null);
        showAllFeedback();

        if (isZhuGuan()) {
            mSubDoInfo.subResult = 8;
            return;
        } else if (mSubDoInfo.correctResult == null) {
            BaseSubView.EvaluateInfo evaInfo = pretendUserEvaluate();
            IBaseSubView.H.copyEvaToSubDoInfo(evaInfo, mSubDoInfo);
        } else {
            // On feedback, the listener recolours every fill, stores and saves the new result,
            // runs handSubject again so subResult picks it up, and then tells the result listener.
            mFeedbackView.setOnFeedBackListener(isCorrect -> {
                List<HoriJudgeLeftView.MyFillClickView> fillClickViews = mLeftView.getFillClickViews();
                for (int i = 0; i < fillClickViews.size(); i++) {
                    HoriJudgeLeftView.MyFillClickView fillClickView = fillClickViews.get(i);
                    fillClickView.setTextColor(isCorrect);
                }
                mSubDoInfo.correctResult.setResult(isCorrect);
                NoahExamPreference.updateCorrectResult(mContext, mSubDoInfo.subID, isCorrect);
                handSubject();
                if (mResultChangeListener != null) {
                    mResultChangeListener.onChange(mSubDoInfo.subID, isCorrect);
                }
            });
            mSubDoInfo.subResult = mSubDoInfo.correctResult.getResult();
        }

        // Colours are shown only while editing is enabled.
        if (isEditEnable) {
            mLeftView.showResult(isHanded);
        }
        showScore(mLeftView);
    }

    /**
     * Reads the string written from getUserInput under the same key; any piece that fails
     * Integer.parseInt stays -1, which restoreUserInput stores but does not display.
     */
    @Override
    public void restoreUserTrack() {
        if (mSubDoInfo == null)
            return;

        super.restoreUserTrack();

        int[] uOptions = null;
        String dbStr = SubViewUtil
                .getDoSubTrack(mContext, mSubDoInfo.userTrackName + KEY_JUDGE_FILL);
        List<String> strInfos = Util.splitStringByChar(dbStr, '|');
        if (strInfos != null && strInfos.size() > 0) {
            uOptions = new int[strInfos.size()];
            for (int i = 0; i < uOptions.length; ++i) {
                uOptions[i] = -1;
                try {
                    uOptions[i] = Integer.parseInt(strInfos.get(i));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            mLeftView.restoreUserInput(uOptions);
        }
        refreshIsAnswered();
    }

    /**
     * Writes each index followed by '|', so {1, -1} becomes "1|-1|". With no fill info the result
     * is an empty string.
     */
    @Override
    public String getUserInput() {
        StringBuilder options = new StringBuilder();
        int uOptions[] = mLeftView.getUserAnsIndexs();
        if (uOptions != null) {
            for (int number : uOptions) {
                options.append(number).append("|");
            }
        }
        return options.toString();
    }

    /**
     * A true result puts the correct option text into each blank, marks it correct and, for a
     * single blank, also selects the right-hand option. A false result clears every blank's text.
     * Either way the result is stored and the question is handed in.
     */
    @Override
    public void setCorrectResult(CorrectResult cr) {
        if (cr.isTrue()) {
            int minSize = Math.min(subInfo.answers.size(), mLeftView.getFillClickViews().size());
            for (int i = 0; i < minSize; i++) {
                String result = subInfo.options.get(subInfo.answers.get(i));
                mLeftView.getFillClickViews().get(i).setData(result);
                mLeftView.getFillClickViews().get(i).subFillInfo.isCorrect = cr.isTrue();
            }
            if (mLeftView.getFillClickViews().size() == 1) {
                mRightView.setSelectIfNeed(subInfo.options.get(subInfo.answers.get(0)));
            }
        } else {
            for (int i = 0; i < mLeftView.getFillClickViews().size(); i++) {
                mLeftView.getFillClickViews().get(i).setData(null);
            }
        }
        mSubDoInfo.correctResult = cr;
        handSubject();
    }

    /**
     * The option goes to whichever blank has focus on the left.
     */
    @Override
    public void onOptionClick(int index, String optionText) {
        mLeftView.selectOption(index, optionText);
    }

    /**
     * Only the focused blank updates the right-hand selection, so restoring or changing other
     * blanks does not move the highlight.
     */
    private HoriJudgeLeftView.OnSelectQuestionListener onSelectQuestionListener = new HoriJudgeLeftView.OnSelectQuestionListener() {
        @Override
        public void onJudgeSelect(int position, int index, boolean isFocusing) {
            if (isFocusing) {
                mRightView.setSelect(position, index);
            }
        }
    };
}
