/*
 * Shows a fill-in-the-blank question and scores it. init parses the question into
 * HollowFillSubInfo (description, trunk image, and answers split on character code 5), then builds
 * a HollowFillActorView and adds it to the layout. pretendUserEvaluate compares each blank with
 * its standard answer through isMatchString, records a right/wrong flag per blank and derives a
 * proportional score. handSubject either stores that evaluation or uses an external correction
 * result that manual feedback can override. Blank inputs are saved and restored as one string
 * joined by "$|@", and several methods return early until init has built the sub info and actor
 * view.
 */
package com.dortevio.noah_exam.subview.fill;

import android.content.Context;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.StringUtil;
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
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 填空题答题视图
 */
public class HollowFillSubView extends BaseSingleView implements IBaseSubView {

    /**
     * Index i holds the state of blank i. It is cleared in init and pretendUserEvaluate,
     * overwritten by setCorrectResult and the feedback listener, and pushed to the actor view in
     * handSubject.
     */
    private Boolean[] mFillRightState;// 填空题状态量（题对时为true或题错时为false）

    private HollowFillSubInfo mSubInfo = null; // 子题信息

    private HollowFillActorView mActorView; // 答题控件

    public static final String KEY_HOLLOW_FILL_STATE = "hollow_fill_state";


    public HollowFillSubView(Context context,
                             PaperDoInfo.SubDoInfo subDoInfo, int viewBranch,
                              boolean isResDownloaded) {
        super(context, subDoInfo, viewBranch);
        this.isResDownloaded = isResDownloaded;
        // The same key (track name plus suffix) is read back in restoreUserTrack, so both must
        // keep using KEY_HOLLOW_FILL_STATE.
        mUserInputKey = mSubDoInfo.userTrackName + KEY_HOLLOW_FILL_STATE;
    }

    public void init() {
        if(mSubDoInfo == null){
            return;
        }
        mSubInfo = new HollowFillSubInfo();
        mSubInfo.parseSubject((PaperContent.SingleQuestion) mSubDoInfo.subData);
        // parseAnswer always assigns a list, so an empty answer string gives a zero-length state
        // array rather than null.
        if (mSubInfo.answers != null) { // 反馈状态量初始化
            mFillRightState = new Boolean[mSubInfo.answers.size()];
            Arrays.fill(mFillRightState, false);
        }
        initUI();
    }

    protected void initUI() {
        if (mSubInfo == null) {
            return;
        }
        initDescribePart(mSubInfo.describeStr);
        mActorView = new HollowFillActorView(mContext,
                HollowFillSubView.this, mSubInfo.trunkImage, mSubDoInfo,
                mSubInfo.answers);
        mActorView.showDefaultEdit(isEditEnable);
        mDoExerciseViewLinear.addView(mActorView);
    }

    @Override
    public BaseSubView.EvaluateInfo pretendUserEvaluate() {
        BaseSubView.EvaluateInfo info = new BaseSubView.EvaluateInfo();
        // With no actor view or answers the question scores 0 with result 3, the same code used
        // below when no blank is right.
        if (mActorView == null || mSubInfo.answers == null) {
            info.userScore = 0;
            info.result = 3;
            return info;
        }
        // 获取用户答案信息
        StringBuilder userAnswerBuf = new StringBuilder();
        int answerRightCount = 0;
        if (mFillRightState != null) {
            // Cleared first so flags from an earlier evaluation cannot survive into this one.
            Arrays.fill(mFillRightState, false);
        }
        String[] userAnswerArray = mActorView.getUserAnswers();
        if (userAnswerArray != null) {
            // Only blanks present in both arrays are compared; extra inputs are ignored and
            // missing ones stay wrong. Inputs "a","b" display as "(a)\t(b)".
            int num = Math.min(userAnswerArray.length, mSubInfo.answers.size());
            for (int i = 0; i < num; i++) {
                userAnswerBuf.append("(");
                userAnswerBuf.append(userAnswerArray[i]);
                userAnswerBuf.append(")");
                if (i != num - 1) {
                    userAnswerBuf.append("\t");
                }
                if (isMatchString(mSubInfo.answers.get(i), userAnswerArray[i])) {
                    answerRightCount++;
                    if (mFillRightState != null) {
                        mFillRightState[i] = true;
                    }
                }
            }
        }
        info.userAnswerDisplay = userAnswerBuf.toString(); // 获取用户答案的显示字符串

        // 计算分数
        int totalNum = mSubInfo.answers.size();
        // Score is proportional to correct blanks: full score 10 with 2 of 3 right gives round(10
        // * 0.6667) = 7.
        info.userScore = (totalNum > 0) ? Math.round(mSubInfo.score * ((float) answerRightCount / totalNum)) : 0;
        // Result 1 means all right, 2 partly right, 3 none right. With zero answers both counts
        // are 0, so this branch yields 1 while the score stays 0.
        if (answerRightCount == totalNum) {
            info.result = 1;
        } else if (answerRightCount == 0) {
            info.result = 3;
        } else {
            info.result = 2;
        }
        info.fullScore = mSubInfo.score;
        info.refreshScore100(answerRightCount, totalNum);

        return info;

    }

    @Override
    public void handSubject() {
        if (mActorView != null) {
            mActorView.handSubject();
        }
        mActorView.showDefaultEdit(isEditEnable);
        showAllFeedback();
        // Subjective questions get subResult 8 and skip scoring, per-blank states and the score
        // display.
        if (isSubjective()) {
            mSubDoInfo.subResult = 8;
            return;
        }
        // Without an external correction the local evaluation is copied into mSubDoInfo. Otherwise
        // the states already set by setCorrectResult or the listener are kept.
        if (mSubDoInfo.correctResult == null) {
            BaseSubView.EvaluateInfo info = pretendUserEvaluate();
            IBaseSubView.H.copyEvaToSubDoInfo(info, mSubDoInfo);
        } else {
            // Manual feedback marks every blank with the same value, stores it in the correction
            // and in preferences, re-runs handSubject to redraw, then notifies the result
            // listener.
            mFeedbackView
                    .setOnFeedBackListener(isRight -> {
                        Arrays.fill(mFillRightState, isRight);
                        mSubDoInfo.correctResult.setResult(isRight);
                        NoahExamPreference.updateCorrectResult(mContext, mSubDoInfo.subID,
                                isRight);
                        handSubject();
                        if (mResultChangeListener != null) {
                            mResultChangeListener.onChange(mSubDoInfo.subID, isRight);
                        }
                    });
            mSubDoInfo.subResult = mSubDoInfo.correctResult.getResult();
        }
        if (mActorView != null) {
            mActorView.setFillStates(mFillRightState);
        }
        showScore();
    }

    @Override
    public void restoreUserTrack() {
        if (mSubInfo == null || mActorView == null) {
            return;
        }
        // Base state is restored before the blank inputs so the answered flag below sees both.
        super.restoreUserTrack();
        String namePrefix = mSubDoInfo.userTrackName;
        String saveInput = SubViewUtil.getDoSubTrack(mContext, namePrefix + KEY_HOLLOW_FILL_STATE);
        // Splits on the same separator that getUserInput appends after every entry.
        String[] uesrInputs = Util.splitStringByString(saveInput, "$|@");
        mActorView.restoreUserInput(uesrInputs);
        refreshIsAnswered();
    }

    @Override
    public String getUserInput() {
        if (mActorView == null){
            return null;
        }
        StringBuilder input = new StringBuilder();
        String[] userInput = mActorView.getUserAnswers();
        if (userInput != null) {
            for (String s : userInput) {
                // Each entry, the last included, is followed by the separator: {"a","b"} becomes
                // "a$|@b$|@".
                input.append(s).append("$|@");
            }
        }
        return input.toString();
    }

    @Override
    public void refreshIsAnswered() {
        IsAnswerSetter.refreshIsAnswered(mContext, mSubDoInfo);
    }

    /**
     * 内部类  填空题单题目信息
     */
    private class HollowFillSubInfo extends BaseSubInfo {
        private String trunkImage;// 题干中包含的完全显示图片
        private List<String> answers;   // 答案数组

        // 解析题干信息
        private void parseSubTitle(String strTitle) {
            // Writes into the outer mSubInfo, which init assigns to this same instance before
            // calling parseSubject.
            mSubInfo.describeStr = strTitle;
        }

        // 解析内容中包含的图片位置
        private void parseTrunkImage(String trunkImage) {
            if (trunkImage == null)
                return;
            // The path is the text between the quotes (double or single) after `<img src=`.
            String path = SubViewUtil.getImgSrcPath(trunkImage);
            // If no path is found, any earlier trunkImage value is kept.
            if (path != null) {
                this.trunkImage = path;
            }
        }

        // 解析正确答案数组
        public void parseAnswer(String answer) {
            answers = new ArrayList<String>();
            // Answers for the blanks are separated by character code 5; if the split yields null
            // the list stays empty.
            ArrayList<String> answerList = Util.splitStringByChar(answer, (char) 5);
            if (answerList != null) {
                answers.addAll(answerList);
            }
        }

        // 解析填空题基础数据
        @Override
        public void parseSubject(PaperContent.SingleQuestion subject) {
            super.parseSubject(subject);

            parseSubTitle(subject.question); // 题干
            parseTrunkImage(subject.trunkImage); // 图片信息
            parseAnswer(subject.answer); // 答案
        }
    }


    /**
     * 判断用户输入字符串和标准字符串是否一致
     *
     * @param strStand
     *            标准字符串
     * @param strInput
     *            用户输入字符串
     * @return 一致为true，否则false
     */
    private boolean isMatchString(String strStand, String strInput) {
        // Both strings are symbol-normalised, trimmed and stripped of plain spaces. An empty input
        // or standard never matches.
        strInput = Util.replaceSymbol(strInput).trim().replace(" ", "");
        if (strInput.isEmpty())
            return false;
        strStand = Util.replaceSymbol(strStand).trim().replace(" ", "");
        if (strStand.isEmpty())
            return false;
        // Remaining whitespace runs, such as tabs or newlines, collapse to a single space in both
        // strings.
        Pattern p = Pattern.compile("\\s+");
        Matcher m = p.matcher(strInput);
        strInput = m.replaceAll(" ");
        m = p.matcher(strStand);
        strStand = m.replaceAll(" ");

        // 全半角转化与latex处理
        String userFormatInput = StringUtil.toDbc(strInput).replaceAll("<latex>", "").
                replaceAll("</latex>", "");
        String answerRegulated = StringUtil.toDbc(strStand).replaceAll("<latex>", "").
                replaceAll("</latex>", "");
        // Character code 11 splits the standard into parts that may appear in any order. Every
        // part must occur in the input and the part lengths must sum to the input length: parts
        // "ab","cd" match "cdab" but not "abxcd".
        if (answerRegulated.contains(String.valueOf((char) 11))) {
            List<String> curUserList = Util.splitStringByChar(answerRegulated, (char) 11);
            if (curUserList != null) {
                int rightSize = 0;
                for (int j = 0; j < curUserList.size(); j++) {
                    rightSize += curUserList.get(j).length();
                    if (userFormatInput.contains(curUserList.get(j))) {
                        continue;
                    } else {
                        return false;
                    }
                }
                return rightSize == userFormatInput.length();
            }
        } else {
            // Otherwise character code 4 separates accepted alternatives, and the input must equal
            // one of them exactly.
            List<String> curAnsList = Util.splitStringByChar(answerRegulated, (char) 4);
            if (curAnsList != null) {
                return curAnsList.contains(userFormatInput);
            }
        }
        // Reached only when the split returns null.
        return false;
    }

    @Override
    public Object getUserAnswer() {
        if(mActorView!=null) {
            // Returns the raw per-blank array, unlike getUserInput, which returns the joined
            // string.
            return mActorView.getUserAnswers();
        }
        return null;
    }

    @Override
    public void setCorrectResult(CorrectResult cr) {
        super.setCorrectResult(cr);
        int len = mSubInfo.answers.size();
        String[] fillInputs = new String[len];
        
        // A true correction fills each blank with its standard answer and sets every state to
        // cr.isResult(). Otherwise the blanks are restored from an array of nulls of the same
        // length.
        if(cr.isTrue()) {
            for (int i = 0; i < len; i++) {
                fillInputs[i] = mSubInfo.answers.get(i);
            }
            mActorView.restoreUserInput(fillInputs);
            Arrays.fill(mFillRightState, cr.isResult());
        } else {
            mActorView.restoreUserInput(fillInputs);
        }
        // handSubject then redraws the blanks, states and score from this correction.
        handSubject();
    }

}
