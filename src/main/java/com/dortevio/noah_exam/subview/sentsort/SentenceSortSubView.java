/*
 * Wraps the tap-to-order view as a gradable sub-question. The question text is parsed into
 * options, with sound tags removed, and the answer text is split at commas into the expected
 * option numbers. Grading compares slot i with answer i and is all-or-nothing. Input is saved as
 * the slot texts joined with '|' and restored by splitting on '|'. On hand-in, taps are locked and
 * feedback is shown. The result then comes from the subjective mark, an automatic evaluation, or a
 * correction result that the user can flip through the feedback view.
 */
package com.dortevio.noah_exam.subview.sentsort;

import android.content.Context;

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

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Function: 句子排序
 */

public class SentenceSortSubView extends BaseSingleView implements IBaseSubView{
    public static final String KEY_SENSORT_STATE = "sen_sort_state";
    private SenSortSubInfo mSubInfo = null;
    private SentenceSortActorView mActorView;

    public SentenceSortSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo, int parentWidth) {
        super(context, subDoInfo, parentWidth);
        // The same key suffix that restoreUserTrack uses to read the saved order back.
        mUserInputKey = mSubDoInfo.userTrackName+KEY_SENSORT_STATE;
    }

    @Override
    public void init() {
        if (mSubDoInfo == null) {
            return;
        }
        mSubInfo = new SenSortSubInfo();
        mSubInfo.parseSubject((PaperContent.SingleQuestion) mSubDoInfo.subData);
        mTotalScore = mSubInfo.score;
        initUI();
    }

    private void initUI() {
        if (mSubInfo == null) {
            return;
        }
        initDescribePart(mSubInfo.describeStr);

        if (mSubInfo.options != null) {
            // The actor view exists only when options were parsed. Without it, evaluation scores 0
            // and getUserInput returns null.
            mActorView = new SentenceSortActorView(mContext, mSubInfo.options, mContentViewWidth);
            mDoExerciseViewLinear.addView(mActorView);
        }
    }

    @Override
    public BaseSubView.EvaluateInfo pretendUserEvaluate() {
        BaseSubView.EvaluateInfo info = new BaseSubView.EvaluateInfo();

        int rightNum = 0;
        int subCount = 0;//能比较的题数量

        // This early return leaves fullScore unset and skips refreshScore100.
        if (mActorView == null || mSubInfo.answers == null) {
            info.userScore = 0;
            info.result = 3;
            return info;
        }

        String[] userInputs = mActorView.getSortIndexList();
        // Only positions present in both the slots and the answers are compared, one by one.
        subCount = Math.min(userInputs.length, mSubInfo.answers.size());

        int compareCount = Math.min(userInputs.length, subCount);
        for (int i = 0; i < compareCount; i++) {
            if (userInputs[i] != null && userInputs[i].equals(mSubInfo.answers.get(i))) {
                rightNum++;
            }
        }

        //整题判错
        if (rightNum < subCount) {
            rightNum = 0;
        }

        // With all positions right, the score equals the full score. Example: score 10, 4 of 4
        // right gives 10.
        info.userScore = subCount > 0 ? (int)(mSubInfo.score * ((float)rightNum / subCount)) : 0;
        if (rightNum == subCount) {
            info.result = 1;
        } else if (rightNum == 0){
            info.result = 3;
        } else {
            info.result = 2;
        }

        info.fullScore = mSubInfo.score;
        info.refreshScore100(rightNum, subCount);
        return info;
    }

    @Override
    public void handSubject() {
        if (mActorView != null) {
            mActorView.setCanDo(false);
        }

        showAllFeedback();

        if (isSubjective()) {
            mSubDoInfo.subResult = 8;
        } else {
            // Without a correction result, the answer is graded automatically. With one, the
            // stored result is used instead, and the user can change it through the feedback view.
            if (mSubDoInfo.correctResult == null) {
                BaseSubView.EvaluateInfo info = pretendUserEvaluate();
                IBaseSubView.H.copyEvaToSubDoInfo(info, mSubDoInfo);
            } else {
                setEditEnable(true);//设置学生可以修改作答
                // When the user flips the result, it is stored in memory and in preferences by
                // subID. Then handSubject runs again to refresh the display and reinstall this
                // listener, and finally the change listener is told.
                mFeedbackView.setOnFeedBackListener(isRight -> {
                    mSubDoInfo.correctResult.setResult(isRight);
                    NoahExamPreference.updateCorrectResult(mContext, mSubDoInfo.subID, isRight);

                    handSubject();

                    if (mResultChangeListener != null) {
                        mResultChangeListener.onChange(mSubDoInfo.subID, isRight);//subjectID和答对情况
                    }
                });
                // The correction result decides subResult directly, and no automatic evaluation
                // runs.
                mSubDoInfo.subResult = mSubDoInfo.correctResult.getResult();
            }
            showScore();
        }
    }

    @Override
    public void refreshIsAnswered() {
        IsAnswerSetter.refreshIsAnswered(mContext, mSubDoInfo);
    }

    @Override
    public void restoreUserTrack() {
        // Returning here also skips the base restore. Once options exist, init has created
        // mActorView, so the call below has a view to fill.
        if (mSubInfo == null || mSubInfo.options == null) {
            return;
        }
        super.restoreUserTrack();
        String track = SubViewUtil.getDoSubTrack(mContext, mSubDoInfo.userTrackName+KEY_SENSORT_STATE);
        // Splits on the same '|' that getUserInput appends after each slot.
        List<String> userInputs = Util.splitStringByChar(track, '|');
        if (userInputs != null) {
            mActorView.setSortState(userInputs);
        }
        refreshIsAnswered();
    }

    @Override
    public String getUserInput() {
        if (mSubInfo == null || mActorView == null) {
            return null;
        }

        StringBuilder input = new StringBuilder();
        // Every slot text is followed by '|', empty slots included. Example: ["2","1",""] gives
        // "2|1||".
        String[] userInputs = mActorView.getSortIndexList();
        if (userInputs != null) {
            for(String strText : userInputs) {
                input.append(strText).append('|');
            }
        }

        return input.toString();
    }

    @Override
    public void setCorrectResult(CorrectResult cr) {
        // Setting a correction result immediately reruns hand-in, so the display follows the new
        // result.
        super.setCorrectResult(cr);
        handSubject();
    }

    public static class SenSortSubInfo extends BaseSubInfo {
        public List<String> options;
        public List<String> answers = null;

        private void parseSubOptions(String subOption) {
            // Options are the pieces that Util.obtainString extracts from the question text with
            // '&' as both delimiters.
            options = Util.obtainString(subOption, '&', '&');

            if (options != null) {
                for (int i = 0; i < options.size(); i++) {
                    String optionText = options.get(i);
                    optionText = optionText.replace(String.valueOf(new char[]{}), "");

                    options.set(i, optionText);

                    String optionsStr = options.get(i);
                    if (optionsStr != null) {
                        //去除选项中的声音标签
                        String key = "<sound src=\"";
                        // Removes every sound tag, from its opening src attribute up to the
                        // nearest "/>", by replacing each matched text. The option's other text
                        // stays.
                        Pattern pattern = Pattern.compile(key + "([\\s\\S]+?)/>");
                        String tmp;
                        try {
                            Matcher matcher = pattern.matcher(optionsStr);
                            while (matcher.find()) {
                                tmp = matcher.group();
                                optionsStr = optionsStr.replace(tmp, "");
                            }
                            options.set(i, optionsStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        public void parseAnswer(String answer) {
            // Each answer is compared as a string with the slot text. Answers must therefore be
            // 1-based option numbers written the same way, for example "2,1,3".
            answers = Util.splitStringByChar(answer, ',');
        }

        @Override
        public void parseSubject(PaperContent.SingleQuestion singleQues) {
            super.parseSubject(singleQues);
            parseSubOptions(singleQues.question);
            parseAnswer(singleQues.answer);
        }
    }
}
