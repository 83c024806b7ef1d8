/*
 * Base for choice questions in the split layout. init builds the stem view on the left and the
 * option list on the right from the question in SubDoInfo, and chosen options are copied into the
 * stem's fill slot through onHoriChooseListener. handSubject freezes the options and settles the
 * result in one of three ways: from a simulated evaluation, from an existing correctResult that
 * feedback can later change, or by marking the question 8 and stopping.
 */
package com.dortevio.noah_exam.hori.choose;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.ExamOptionDataUtil;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.hori.BaseHoriSubView;
import com.dortevio.noah_exam.save.NoahExamPreference;
import com.dortevio.noah_exam.subview.BaseSubInfo;
import com.dortevio.noah_exam.subview.BaseSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;

import java.util.List;

public abstract class BaseHoriChooseSubView extends BaseHoriSubView {
    private static final String TAG = "dortevio.BaseHoriChooseSubView";
    protected HoriChooseLeftView mLeftView;
    protected HoriChooseRightView optionArea;
    protected PaperContent.SingleQuestion question;
    protected BaseSubInfo baseSubInfo;
    protected boolean isHanded;
    protected int fullScore;

    public BaseHoriChooseSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo, int leftWidthPercent, boolean isDownloadRes) {
        super(context, subDoInfo, leftWidthPercent, isDownloadRes);
    }

    @Override
    public void init() {
        // subData must hold a SingleQuestion. The left view gets its width before its data, so
        // drawing can happen as soon as content is set.
        question = (PaperContent.SingleQuestion) mSubDoInfo.subData;
        {
            mLeftView = new HoriChooseLeftView(mContext, getSubID());
            mLeftView.setWidth(getLeftContentWidth());
            mLeftView.setData(question.question);
            mLeftView.setMediaViewClickListener(mMediaListen);
        }
        Log.v(TAG, "getLeftWidth() = " + getLeftContentWidth() + ", getRightWidth() = " + getRightContentWidth());
        {
            optionArea = new HoriChooseRightView(mContext);
            optionArea.setOnHoriChooseListener(onHoriChooseListener);
            // Any subclass other than HoriSingleChooseSubView is set up as multiple choice.
            optionArea.setData(question, getRightContentWidth(), !(this instanceof HoriSingleChooseSubView  /*是否多选*/));
            optionArea.setDownloadingRes(!isResDownloaded);
        }
        // fullScore comes from parsing the question, not from the saved SubDoInfo.
        baseSubInfo = new BaseSubInfo();
        baseSubInfo.parseSubject(question);
        fullScore = baseSubInfo.score;
    }

    @Override
    public View onGetQuestionArea() {
        return mLeftView;
    }

    @Override
    public View onGetAnswerArea() {
        return optionArea;
    }

    @Override
    public void onWidthChange(int leftWidth, int rightWidth) {
        if (mLeftView != null) {
            mLeftView.setWidth(getLeftContentWidth());
        }
        if (optionArea != null) {
            Log.v("", "onWidthChange, leftWidth = " + leftWidth + ", rightWidth = " + rightWidth +
                    ", getRightWidth() = " + getRightContentWidth() + ", leftPercent = " + leftPercent + ", getViewWidth() = " + getViewWidth() +
                    ", rightArea width = " + rightArea.getWidth() + ", mContentViewWidth = " + mContentViewWidth + ", leftPercent = " + leftPercent);
            getRightContentWidth();
        }
    }


    @Override
    public void handSubject() {
        isHanded = true;
        optionArea.setCanDo(false);
        showDeleteView(false);
        showAllFeedback();
        // When both checks pass, the result becomes 8 and the method returns before showScore.
        if (!isSelfEvaluateNoAns() && isZhuGuan()) {
            mSubDoInfo.subResult = 8;
            return;
        } else {
            // Without a correctResult, the evaluation from pretendUserEvaluate is copied into
            // SubDoInfo.
            if (mSubDoInfo.correctResult == null) {
                final BaseSubView.EvaluateInfo info = pretendUserEvaluate();
                IBaseSubView.H.copyEvaToSubDoInfo(info, mSubDoInfo);
            } else {
                // Feedback rewrites the result, saves it by subID and runs handSubject again,
                // which reads the new result back into subResult and shows the score.
                mFeedbackView.setOnFeedBackListener(result -> {
                    mLeftView.showResult(isHanded, result);
                    mSubDoInfo.correctResult.setResult(result);
                    NoahExamPreference.updateCorrectResult(mContext, mSubDoInfo.subID, result);
                    handSubject();
                    if(mResultChangeListener != null) {
                        mResultChangeListener.onChange(mSubDoInfo.subID, result);
                    }
                });
                mSubDoInfo.subResult = mSubDoInfo.correctResult.getResult();
            }
        }
        showScore(mLeftView);
    }

    public String getUserAnswerText(){
        if (mLeftView != null){
            return mLeftView.getFillShowTvText();
        }
        return null;
    }

    /**
     * Mirrors every option change into the stem's fill text; demo mode and the subject id are read
     * from this view.
     */
    private HoriChooseRightView.OnHoriChooseListener onHoriChooseListener = new HoriChooseRightView.OnHoriChooseListener() {

        @Override
        public void onHoriChoose(List<ExamOptionDataUtil.OptionItem> fillAnswers) {
            mLeftView.fillUserAnswer(fillAnswers);
        }

        @Override
        public boolean isDemoMode() {
            return isDemoMode;
        }

        @Override
        public String getSubId() {
            return String.valueOf(mSubDoInfo.subID);
        }
    };
}
