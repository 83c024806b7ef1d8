/*
 * Grades, saves and restores a single-choice question whose options are shown by the inherited
 * optionArea. The selection is stored as the chosen option's index under the user track name plus
 * a fixed suffix. A photo correction result can select the correct letter or clear the choice
 * before the question is handed in.
 */
package com.dortevio.noah_exam.hori.choose;

import android.content.Context;
import android.text.TextUtils;

import com.dortevio.exam.util.ExamOptionDataUtil;
import com.dortevio.exam.util.StringUtil;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.business.photoscorrect.CorrectResult;

import java.util.List;

public class HoriSingleChooseSubView extends BaseHoriChooseSubView {
    public static final String KEY_SINGLE_CHOOSE_STATE = "sig_choose_state";

    public HoriSingleChooseSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo, int maxWidth, boolean isDownloaded) {
        super(context, subDoInfo, maxWidth, isDownloaded);
        mUserInputKey = mSubDoInfo.userTrackName + KEY_SINGLE_CHOOSE_STATE;
    }

    @Override
    public EvaluateInfo pretendUserEvaluate() {
        EvaluateInfo info = new EvaluateInfo();
        info.fullScore = fullScore;

        boolean isRight = false;
        List<ExamOptionDataUtil.OptionItem> selectItems = optionArea.getSelectOptions();
        // Only the first selected option is graded. Its head is compared to the trimmed answer
        // ignoring case, so head "b" matches answer " B ". With nothing selected the result is
        // wrong with score 0.
        if (!selectItems.isEmpty()) {
            String head = selectItems.get(0).getHead();
            info.userAnswerDisplay = head;
            if (head.equalsIgnoreCase(question.answer.trim())) {
                isRight = true;
            }
        }

        if (isRight) {
            info.result = 1;
            info.userScore = fullScore;
        } else {
            info.result = 3;
            info.userScore = 0;
        }
        mLeftView.showResult(isHanded, isRight);
        info.refreshScore100();
        return info;
    }

    @Override
    public void restoreUserTrack() {
        if (mSubDoInfo == null) {
            return;
        }

        super.restoreUserTrack();

        String result = SubViewUtil.getDoSubTrack(mContext, mSubDoInfo.userTrackName + KEY_SINGLE_CHOOSE_STATE);
        // A stored value that is not an integer is ignored. A stored -1, meaning nothing was
        // chosen, is out of range, so selectIndex leaves the options unselected.
        if (!TextUtils.isEmpty(result) && StringUtil.isIntType(result)) {
            int checkIndex = Integer.parseInt(SubViewUtil.getDoSubTrack(mContext, mSubDoInfo.userTrackName + KEY_SINGLE_CHOOSE_STATE));
            optionArea.selectIndex(checkIndex);
        }
        refreshIsAnswered();
    }

    @Override
    public String getUserInput() {
        // Stays -1 when nothing is selected, so restoring it selects nothing.
        int chooseState = -1;
        List<ExamOptionDataUtil.OptionItem> selectItems = optionArea.getSelectOptions();
        if (!selectItems.isEmpty()) {
            chooseState = selectItems.get(0).getIndex();
        }
        return String.valueOf(chooseState);
    }

    @Override
    public void setCorrectResult(CorrectResult cr) {
        if (cr.isTrue()) {
            String standAnswer = question.answer.trim();
            String arrays = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
            // The answer letter's place in the alphabet is the option position; for example, "C"
            // gives 2. A value that is not found gives -1, which selectIndex skips.
            int index = arrays.indexOf(standAnswer);
            optionArea.selectIndex(index);
        } else {
            optionArea.clearAllSelect(true);
        }
        mSubDoInfo.correctResult = cr;
        handSubject();
    }
}
