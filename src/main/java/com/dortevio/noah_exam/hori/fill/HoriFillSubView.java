/*
 * Runs one fill-in-the-blank question in a two-pane layout: the left view shows the stem with its
 * blanks and the right view takes the input. The constructor parses the question into FillSubInfo,
 * then onGetQuestionArea and onGetAnswerArea build the left and right views; most later methods
 * use mLeftView or mRightView directly, so those two calls must come first. Input from the right
 * pane goes through addFillData and deleteFillData into the left view. handSubject switches to
 * review mode and scores either locally or from an external CorrectResult. Answers are saved as
 * one string, each blank followed by "$|@", under userTrackName plus "fill_state".
 */
package com.dortevio.noah_exam.hori.fill;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.business.photoscorrect.CorrectResult;
import com.dortevio.noah_exam.hori.BaseHoriSubView;
import com.dortevio.noah_exam.save.NoahExamPreference;
import com.dortevio.noah_exam.subview.BaseSubInfo;
import com.dortevio.noah_exam.subview.BaseSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;
import com.dortevio.noah_exam.widget.BaseRichMediaComView;
import com.dortevio.primaryexam.PaperProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HoriFillSubView extends BaseHoriSubView {
    public Boolean isWriteMode = true;
    public boolean isHandWrite = false;
    public boolean mAnswerNoOrder;
    private static final String TAG = "HoriFillSubView";
    HoriFillLeftView mLeftView;
    HoriFillRightView mRightView;
    public FillSubInfo mSubInfo;
    /**
     * Starts from the static PaperProperty flag when the object is built; setShowDraftBt can
     * replace it later.
     */
    private boolean isShowDraftBt = PaperProperty.isShowDraftBt;
   /**
    * Maps the blank position the left view reports as current to that blank's text after each add
    * or delete, so a later edit of the same blank overwrites its entry.
    */
   public HashMap<Integer, String> mFillInputMap = new HashMap();

    public HoriFillSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo, boolean answerNoOrder, int type, boolean isResDownloaded) {
        super(context, subDoInfo, type, isResDownloaded);
        this.mAnswerNoOrder = answerNoOrder;
        this.mSubInfo = new FillSubInfo();
        FillSubInfo fillSubInfo = this.mSubInfo;
        fillSubInfo.parseSubject((PaperContent.SingleQuestion) subDoInfo.subData);
        // Same key that restoreUserTrack reads the saved blanks from.
        this.mUserInputKey = this.mSubDoInfo.userTrackName + "fill_state";
    }

    @Override
    protected void clear(boolean isFirst) {

    }

    public void init() {
        initFloatWindow();
    }

    private void initFloatWindow() {

        // Taps on the drawing layer go to the left view's draft handler; mLeftView is read when
        // the tap happens, so the question area must exist by then.
        markPaper.setMyClickListener((x,y)->{
            Log.d(TAG, "onClick: x="+x+"  y="+y);
            mLeftView.onDraftClick(x,y);
        });
        markPaper.setScrollView(svLeft);
    }

    public View onGetQuestionArea() {
        if (this.mSubDoInfo == null) {
            return null;
        } else {
            mLeftView = new HoriFillLeftView(this.mContext, this, mSubDoInfo, getLeftContentWidth());
            Log.v("LEM", "setMediaViewClickListener HoriFillSubView onGetQuestionArea");
            mLeftView.setMediaViewClickListener(new BaseRichMediaComView.IMediaViewClickListener() {
                @Override
                public void onClick(String path, String orig, int type, int flag, String fileFullUrl) {
                    if (mMediaListen != null) {
                        mMediaListen.onClick(path, orig, type, flag, fileFullUrl);
                    }
                    playSound();
                }
            });
            // Shows markPaper on a later pass of the left view's message queue, not at once.
            mLeftView.post(new Runnable() {
                @Override
                public void run() {
                    markPaper.setVisibility(View.VISIBLE);
                }
            });
            return mLeftView;
        }
    }

    public View onGetAnswerArea() {
        mRightView = new HoriFillRightView(mContext,this);
        mRightView.setResDownloaded(isResDownloaded);
        // Now that the right view exists, this passes the stored draft-button flag on to it.
        setShowDraftBt(isShowDraftBt);
        svRight.setFlipAble(false);

        return mRightView;
    }

    public void setShowDraftBt(boolean show) {
        // The base class's own draft button is always hidden while answering; the flag is only
        // kept and forwarded to the right view, and handSubject later gives the stored flag to the
        // base class.
        super.setShowDraftBt(false);
        isShowDraftBt = show;
        if (mRightView != null) {
            mRightView.setShowDraftBt(show);
        }
    }

    public boolean isCanDo() {
        return mLeftView.isCanDo;
    }

    public void addFillData(int pos, String data, boolean isNeedClear) {
        // Input is dropped once the left view no longer allows answering.
        if (!mLeftView.isCanDo)
            return;
        if (isNeedClear) {
            mLeftView.clearInputSelect();
        }
        mLeftView.insertInputText(pos, data, true);
        int currentFillPos = mLeftView.getCurrentFillPos();
        mFillInputMap.put(currentFillPos, mLeftView.getFillData());
    }

    public void deleteFillData(boolean isSelectedDread) {
        mLeftView.deleteFillData(isSelectedDread);
        int currentFillPos = mLeftView.getCurrentFillPos();
        mFillInputMap.put(currentFillPos, mLeftView.getFillData());
    }

    /**
     * Subjective questions keep the existing subResult and get no score. Objective ones score in
     * proportion to right blanks: score 10, 3 blanks, 2 right gives round(10 × 2/3) = round(6.67)
     * = 7 with result 2. A missing left view or answer list gives score 0 and result 3. An empty
     * answer list gives score 0, but rightNum and totalNum are both 0, so the result is 1.
     */
    public BaseSubView.EvaluateInfo pretendUserEvaluate() {
        BaseSubView.EvaluateInfo info = new BaseSubView.EvaluateInfo();
        info.fullScore = this.mSubInfo.score;
        int totalNum;
        int rightNum;

        if (this.isZhuGuan()) {
            // A subResult of 0 is replaced by 7, and any other stored value is kept.
            mSubDoInfo.subResult = (mSubDoInfo.subResult == 0 ? 7 : mSubDoInfo.subResult);
            info.result = mSubDoInfo.subResult;

            if (this.mFeedbackView != null)
                this.mFeedbackView.setEvaluateInfo(info);

        } else {

            if (mLeftView == null || this.mSubInfo.answers == null) {
                info.userScore = 0;
                info.result = 3;
                return info;
            } else {

                String[] userAnss = mLeftView.getUserAnswers();
                info.userAnswerDisplay = mLeftView.getUserAnswerDisp(userAnss);

                rightNum = mLeftView.getRightCount(userAnss);
                totalNum = this.mSubInfo.answers.size();

                info.userScore = totalNum > 0 ? (Math.round(this.mSubInfo.score * ((float) rightNum / (float) totalNum))) : 0;

                // 1 = all right, 3 = all wrong, 2 = partly right
                if (rightNum == totalNum) {
                    info.result = 1;
                } else if (rightNum == 0) {
                    info.result = 3;
                } else {
                    info.result = 2;
                }

                info.refreshScore100(rightNum, totalNum);
            }

        }

        return info;
    }

    //  处理主体
    public void handSubject() {
        super.setShowDraftBt(isShowDraftBt);
        llRightTop.setVisibility(View.GONE);
        if (mLeftView != null) {
            mLeftView.handSubject();
            mLeftView.showDefaultEdit(isEditEnable);
        }

        svRight.setFlipAble(true);

        mRightView.setVisibility(View.GONE);
        mRightView.setCanDo(false);
        markPaper.setWriteEnable(false);
        showAllFeedback();

        if (isZhuGuan()) {
            pretendUserEvaluate();
            mLeftView.setFillStates();
        } else {

            // With no external correction, the local evaluation is computed and its fields are
            // copied into mSubDoInfo.
            if (mSubDoInfo.correctResult == null) {
                BaseSubView.EvaluateInfo info = pretendUserEvaluate();
                mLeftView.setFillStates();
                IBaseSubView.SubDoInfoCopier.copyEvaToSubDoInfo(info, mSubDoInfo);
            } else {

                // When the learner flips the feedback, the new verdict is stored in the correction
                // result and preferences and then shown by re-running handSubject, which registers
                // this listener again.
                mFeedbackView.setOnFeedBackListener(isRight -> {
                    mLeftView.setFillRightState(isRight);
                    mSubDoInfo.correctResult.setResult(isRight);
                    NoahExamPreference.updateCorrectResult(mContext, mSubDoInfo.subID, isRight);
                    handSubject();
                    if (mResultChangeListener != null)
                        mResultChangeListener.onChange(mSubDoInfo.subID, isRight);
                });
                mSubDoInfo.subResult = mSubDoInfo.correctResult.getResult();
            }

            showScore(mLeftView);
        }
    }

    public void setSelectKey(int position) {
        // Scrolls the left pane so the blank at this position sits at the top.
        svLeft.smoothScrollTo(0, mLeftView.getScrolly(position));
    }

    public void restoreUserTrack() {
        if (mSubInfo == null)
            return;
        // Only runs once mSubInfo exists; the base class restores its part first.
        super.restoreUserTrack();
        String strFillInput = mSubDoInfo.userTrackName + "fill_state";
        String saveInput = SubViewUtil.getDoSubTrack(mContext, strFillInput);
        // With nothing saved, null is passed so the left view resets its blanks; otherwise the
        // saved string is split back into one entry per blank.
        if (saveInput == null)
            mLeftView.restoreUserInput(null);
        else
            mLeftView.restoreUserInput(Util.splitStringByString(saveInput, "$|@"));

        if (isZhuGuan()) {
            mSubDoInfo.subResult = SubViewUtil.getDoSubResult(mContext, mSubDoInfo.userTrackName);
            // The stored score is cast to int, so any fraction is dropped.
            mSubDoInfo.userScore = (int) SubViewUtil.getDoSubScore(mContext, mSubDoInfo.userTrackName);
        }

        refreshIsAnswered();
       mRightView.restoreUserTrack();

    }

    public void saveUserTrack() {
        super.saveUserTrack();
        markPaper.saveTrack();
        mRightView.saveUserTrack();
    }

    public void clearUserTrack() {
        super.clearUserTrack();
        mRightView.clearUserTrack();
    }

    public void feedBackChanged() {
        super.feedBackChanged();
        Log.w(TAG, "feedBackChanged: isShowFeedback="+isShowFeedback );
        // With feedback showing, the right view goes back to write mode and the top bar stays
        // hidden.
        if (isShowFeedback ) {
            mRightView.onWriteModeChange(true);
            llRightTop.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the parsed stem and reference answers for one question.
     */
    public static class FillSubInfo extends BaseSubInfo {
        public String stemStr;
        protected List<String> answers;

        private void parseSubStem(String strStem) {
            this.stemStr = Util.filterOrig(strStem);
        }

        public void parseAnswer(String strAnswer) {
            // A null or blank answer text leaves answers null, which pretendUserEvaluate scores as
            // wrong and setCorrectResult treats as having no input.
            if (strAnswer == null || strAnswer.trim().isEmpty())
                return;

            // Reference answers are separated by the character with code 5, one per blank.
            this.answers = Util.splitStringByChar(strAnswer, (char) 5);
        }

        public void parseSubject(PaperContent.SingleQuestion subScheme) {
            super.parseSubject(subScheme);
            this.parseSubStem(subScheme.question);
            this.parseAnswer(subScheme.answer);
        }
    }

    public String getUserInput() {
        if (mLeftView == null) {
            return null;
        } else {
            String[] userAnss = mLeftView.getUserAnswers();
            StringBuilder builder = new StringBuilder();
            if (userAnss != null) {
                for (String userAns : userAnss) {
                    builder.append(userAns).append("$|@");
                }
            }
            return builder.toString();
        }
    }

    @Override
    public void setCorrectResult(CorrectResult result) {
        // The array has one slot per reference answer, or is null if there are none.
        String[] userInput = mSubInfo.answers == null ? null : new String[mSubInfo.answers.size()];
        // A true result fills every blank with its reference answer; otherwise the blanks are
        // restored as null.
        if (result.isTrue() && userInput != null) {
            for (int i = 0; i < userInput.length; i++) {
                userInput[i] = mSubInfo.answers.get(i);
            }
        }
        mLeftView.restoreUserInput(userInput);

        mSubDoInfo.correctResult = result;
        mLeftView.setFillRightState(result.isResult());
        // Stores the result first, because handSubject takes the external-result path only when
        // correctResult is set.
        handSubject();//处理
    }

    public void setIsPinyin(String isPinyin) {
        mRightView.setIsPinyin(isPinyin);
    }

    public void setWriteMode(int mode) {

        // mode 2 is handwriting input
        isHandWrite = mode == 2;
        mLeftView.setWriteMode(isHandWrite);

    }

    public List<Boolean> getFillRightState() {

        // Returns false for every blank input box, or an empty list when the left view has no box
        // group.
        List<Boolean>list = new ArrayList<>();
        if (mLeftView.mFillETGroup != null) {
            for (int i = 0; i < mLeftView.mFillETGroup.length; i++) {
                list.add(false);
            }
        }
        return list;
    }
}
