/*
 * Shows a short-answer question in the horizontal layout, with a left question view and a right
 * answer view built in onGetQuestionArea and onGetAnswerArea. Grading, saving, restoring and
 * clearing are delegated to the right view, and the left view is given the media click listener. A
 * draft-button flag is kept here and pushed to the right view whenever that view exists.
 */
package com.dortevio.noah_exam.hori.subject;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.hori.BaseHoriSubView;
import com.dortevio.noah_exam.subview.BaseSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;
import com.dortevio.primaryexam.PaperProperty;

/**
 * @brief 简答题
 */
public class HoriSubjectiveSubView extends BaseHoriSubView {
    private static final String TAG = "HoriSubjectiveSubView";
    HoriSubjectiveLeftView mLeftView;
    HoriSubjectiveRightView mRightView;

    private boolean isShowDraftBt;

    public HoriSubjectiveSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo, int contentViewHeight,
                                 boolean isReview) {
        super(context, subDoInfo, contentViewHeight, isReview);
        // Starts from the paper-wide setting; setShowDraftBt can later replace it.
        isShowDraftBt = PaperProperty.isShowDraftBt;
        // Key suffix for this question's stored state, tied to its track name so questions do not
        // share saved input.
        mUserInputKey = mSubDoInfo.userTrackName + "subjective_state";

    }


    @Override
    public void init() {
        markPaper.setScrollView(svLeft);
    }

    @Override
    public View onGetQuestionArea() {
        if (mSubDoInfo == null) {
            return null;
        }
        // Sized to the left content width, so the question lays out within that column.
        mLeftView = new HoriSubjectiveLeftView(mContext, this, mSubDoInfo, getLeftContentWidth());
        mLeftView.setMediaViewClickListener(mMediaListen);
        return mLeftView;
    }

    @Override
    public View onGetAnswerArea() {
        mRightView = new HoriSubjectiveRightView(mContext, this, mSubDoInfo);
        // Runs after mRightView is assigned, so the stored flag reaches the new view instead of
        // being skipped by the null check in setShowDraftBt.
        setShowDraftBt(isShowDraftBt);
        return mRightView;
    }

    @Override
    public void handSubject() {
        // Gives the base class the real flag, whereas setShowDraftBt always passes it false.
        super.setShowDraftBt(isShowDraftBt);
        Log.w(TAG, "handSubject: ");
        mRightView.handSubject();
        showAllFeedback();
        pretendUserEvaluate();
    }


    @Override
    public BaseSubView.EvaluateInfo pretendUserEvaluate() {
        Log.w(TAG, "pretendUserEvaluate: ");
        BaseSubView.EvaluateInfo evaluateInfo = new BaseSubView.EvaluateInfo();

        // When a feedback view exists it fills the info; otherwise the values already held in
        // mSubDoInfo are copied in.
        if (mFeedbackView != null) {
            mFeedbackView.setEvaluateInfo(evaluateInfo);
        } else {
            IBaseSubView.H.copySubDoToEvaInfo(mSubDoInfo, evaluateInfo);
        }
        return evaluateInfo;
    }


    @Override
    public void restoreUserTrack() {
        Log.w(TAG, "restoreUserTrack: ");
        super.restoreUserTrack();
        // Result and score are read under this question's track name; the score is cast to int, so
        // 7.9 becomes 7.
        int doneResult = SubViewUtil.getDoSubResult(mContext, mSubDoInfo.userTrackName);
        mSubDoInfo.subResult = doneResult;

        float score = SubViewUtil.getDoSubScore(mContext, mSubDoInfo.userTrackName);
        mSubDoInfo.userScore = (int) score;
        mRightView.restoreUserTrack(getSubID());

    }

    @Override
    public void feedBackChanged() {
        super.feedBackChanged();

        Log.w(TAG, "feedBackChanged: isShowFeedback=" + isShowFeedback);

    }

    @Override
    public void saveUserTrack() {
        super.saveUserTrack();
        Log.w(TAG, "saveUserTrack: ");
        // The views and markPaper are checked for null, since saving can happen before the areas
        // were built.
        if (null != mRightView) {
            mRightView.saveUserTrack();
        }
        if (markPaper != null)
            markPaper.saveTrack();

    }

    @Override
    protected void clear(boolean autoHand) {
        Log.w(TAG, "clear: ");
        mRightView.clearUserTrack();
    }


    @Override
    public void setShowDraftBt(boolean showDraftBt) {
        // The base class is always told false; the real value is kept here and applied only to the
        // right view, now or when onGetAnswerArea creates it.
        super.setShowDraftBt(false);
        isShowDraftBt = showDraftBt;
        if (mRightView != null) {
            mRightView.setShowDraftBt(isShowDraftBt);
        }
    }
}
