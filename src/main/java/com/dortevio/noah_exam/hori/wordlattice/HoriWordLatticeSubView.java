/*
 * Runs a word-lattice question in the horizontal layout: the left view shows the stem with one
 * blank per marked word, and the right view's handwriting pad fills the focused blank. Grading
 * counts the blanks whose text matches one of their accepted answers and scales the full score by
 * that share. Input is saved as the blank texts joined by a separator. It is restored by splitting
 * the stored string on the same separator, read under the same key.
 */
package com.dortevio.noah_exam.hori.wordlattice;

import android.content.Context;
import android.view.View;

import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.hori.BaseHoriSubView;
import com.dortevio.noah_exam.subview.BaseSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;
import com.dortevio.primaryexam.PaperView;

/**
 * 词语格子题
 */
public class HoriWordLatticeSubView extends BaseHoriSubView {
    /**
     * Created in onGetQuestionArea; handSubject, grading, getUserInput, restoreUserTrack and
     * refreshUiWhenCreated use it without a null check, so the question area must be built first.
     */
    HoriWordLatticeLeftView mLeftView;
    HoriWordLatticeRightView mRightView;
    PaperView.OnWriteModeListener mOnWriteModeListener;

    public HoriWordLatticeSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo, int contentViewHeight,
                                  boolean isReview, boolean isNewTrack) {
        super(context, subDoInfo, contentViewHeight, isReview);
        // Must match the literal key that restoreUserTrack reads back.
        mUserInputKey = mSubDoInfo.userTrackName + "word_lattice_input";
    }

    @Override
    public void init() {
    }

    @Override
    public View onGetQuestionArea() {
        if (mSubDoInfo == null) {
            return null;
        }

        mLeftView = new HoriWordLatticeLeftView(mContext, this, mSubDoInfo);
        return mLeftView;
    }

    @Override
    public View onGetAnswerArea() {
        mRightView = new HoriWordLatticeRightView(mContext, this);
        return mRightView;
    }

    @Override
    public void handSubject() {
        // Colours each blank by correctness and disables it before the handwriting pad is hidden.
        mLeftView.handSubject();
        mRightView.setVisibility(View.GONE); //隐藏手写区域
        showAllFeedback();

        // When isZhuGuan() holds, subResult is set to 8 before the evaluation is computed and
        // copied into mSubDoInfo.
        if (isZhuGuan()) {
            mSubDoInfo.subResult = 8;
        }
        BaseSubView.EvaluateInfo evaluateInfo = pretendUserEvaluate();
        IBaseSubView.H.copyEvaToSubDoInfo(evaluateInfo, mSubDoInfo);
        // Runs last, so the score is shown only after mSubDoInfo holds the evaluated values.
        showScore(mLeftView);    //显示分数
    }

    @Override
    public BaseSubView.EvaluateInfo pretendUserEvaluate() {
        BaseSubView.EvaluateInfo evaluateInfo = new BaseSubView.EvaluateInfo();
        // Guards the division below; with no blanks or no parsed answers the question scores 0
        // with result 3.
        if (mLeftView.mEditTextList.isEmpty() || mLeftView.mSubInfo.getAnswers() == null) {
            evaluateInfo.userScore = 0;
            evaluateInfo.result = 3;
            return evaluateInfo;
        }

        int iRightQuestionNumber = 0;  //记录回答正确的个数
        for (int i = 0; i < mLeftView.mEditTextList.size(); ++i) {
            if (mLeftView.itemIsRight(i)) {
                ++iRightQuestionNumber;
            }
        }

        // Example: a full score of 10 with 2 of 3 blanks right gives 10 * 0.667 = 6.67, truncated
        // to 6.
        evaluateInfo.userScore = (int) (mLeftView.mSubInfo.score * ((float) iRightQuestionNumber /
                mLeftView.mEditTextList.size()));
        if (iRightQuestionNumber == 0) { //回答全部错误
            evaluateInfo.result = 3;
        } else if (iRightQuestionNumber == mLeftView.mEditTextList.size()) { //回答全部正确
            evaluateInfo.result = 1;
        } else { //回答部分正确
            evaluateInfo.result = 2;
        }

        evaluateInfo.fullScore = mLeftView.mSubInfo.score;
        evaluateInfo.refreshScore100(iRightQuestionNumber, mLeftView.mEditTextList.size());
        return evaluateInfo;
    }

    @Override
    public String getUserInput() {
        return mLeftView.getUserInput();
    }


    @Override
    public void restoreUserTrack() {
        super.restoreUserTrack();
        String inputData = SubViewUtil.getDoSubTrack(mContext, mSubDoInfo.userTrackName +
                "word_lattice_input");

        // Splits on the "$|@" separator that getUserInput appends after each blank; the left view
        // restores only as many entries as it has blanks.
        String[] inputs = Util.splitStringByString(inputData, "$|@");
        mLeftView.restoreUserTrack(inputs);

        // Runs after the blanks are filled, so it sees the restored input.
        refreshIsAnswered();
    }

    /**
     * @brief 设置书写状态监听者
     */
    public void setOnWriteModeListener(PaperView.OnWriteModeListener onWriteModeListener) {
        mOnWriteModeListener = onWriteModeListener;
    }

    @Override
    public void refreshUiWhenCreated() {
        // Puts focus back on the blank last tracked as current, so handwriting goes there.
        mLeftView.refreshUiWhenCreated();
    }

}
