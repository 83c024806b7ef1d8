/*
 * Shows a cloze question: the question's sub-questions become one single-choice item per blank,
 * and a ClozeActorView draws the stem with a drop-down in each blank. The HandleInfo array handed
 * to that view is the shared state: the view writes each entry's checkItem as the user picks, and
 * this class reads it back for scoring, for the saved track and for marking blanks right or wrong.
 * init must run first, because the other methods do nothing or return early while mSubInfo or
 * mActorView is null. Handing in locks editing, scores the answers, copies the result into the
 * SubDoInfo and colours each blank.
 */
package com.dortevio.noah_exam.subview.cloze;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.noah_exam.IsAnswerSetter;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.subview.BaseSingleView;
import com.dortevio.noah_exam.subview.BaseSubInfo;
import com.dortevio.noah_exam.subview.BaseSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;
import com.dortevio.noah_exam.subview.choose.SingleChooseSubView;

import java.util.List;

/**
 * 填空补全
 *
 */
public class ClozeSubView extends BaseSingleView implements IBaseSubView {
    /**
     * Appended to the SubDoInfo's userTrackName to form the storage key; the constructor and
     * restoreUserTrack build the same key the same way.
     */
    public final static String KEY_CLOZE_STATE = "cloze_state";

    private ClozeActorView mActorView;

    private ClozeSubInfo mSubInfo;

    public ClozeSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo,
            int contentViewWidth) {
        super(context, subDoInfo, contentViewWidth);

        // 用户做题状态的存储键
        mUserInputKey = mSubDoInfo.userTrackName + KEY_CLOZE_STATE;
    }

    @Override
    public void init() {
        if (mSubDoInfo == null)
            return;

        // The sub-question scores are parsed here, so the total score can be read from them on the
        // next lines.
        mSubInfo = new ClozeSubInfo();
        mSubInfo.parseSubject((PaperContent.MultiQuestion) mSubDoInfo.subData);
        mTotalScore = mSubInfo.getTotalScore();

        initUI();
    }

    private void initUI() {
        if (mSubInfo == null)
            return;

        // 加载说明部分
        initDescribePart(mSubInfo.describeStr);

        // 加载做题部分
        if (mSubInfo.options != null) {
            // One HandleInfo per sub-item, holding that item's option array; a checkItem of -1
            // means no option is chosen yet.
            int count = mSubInfo.options.length;
            ClozeActorView.HandleInfo[] handleInfoArray = new ClozeActorView.HandleInfo[count];
            for (int i = 0; i < count; i++) {
                handleInfoArray[i] = new ClozeActorView.HandleInfo();
                handleInfoArray[i].options = mSubInfo.options[i].options;
                handleInfoArray[i].checkItem = -1;
            }

            // mActorView is only created when there are sub-items, which is why the later methods
            // check it for null.
            mActorView = new ClozeActorView(mContext, mSubInfo.stemStr,
                    handleInfoArray, mContentViewWidth, getSubID());
            mActorView.setMediaViewClickListener(mMediaListen);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = 5;
            lp.gravity = Gravity.LEFT;
            mDoExerciseViewLinear.addView(mActorView, lp);
        }
    }

    // 填空补全的子题信息
    private static class ClozeSubInfo extends BaseSubInfo {

        // 题干
        public String stemStr;

        // 子项
        public SingleChooseSubView.SingleChooseSubInfo[] options;

        public ClozeSubInfo() {
        }

        private void parseSubStem(String strStem) {
            stemStr = strStem;
        }

        /**
         * Joins each sub-item's displayed answer with line breaks and no break after the last one,
         * e.g. "A" and "C" give "A\nC".
         */
        private void parseAnswer() {
            // 解析答案
            displayAnswers = "";
            if (options != null) {
                int count = options.length;
                for (int i = 0; i < count; i++) {
                    displayAnswers += options[i].displayAnswers;
                    if (i + 1 < count)
                        displayAnswers += "\n";
                }
            }
        }

        /**
         * Sum of the sub-item scores; 0 when there are no sub-items.
         */
        public int getTotalScore() {
            int totalScore = 0;
            if (options != null)
                for (SingleChooseSubView.SingleChooseSubInfo temp : options) {
                    totalScore += temp.score;
                }
            return totalScore;
        }

        public void parseSubject(PaperContent.MultiQuestion question) {
            if (question.questions != null) {
                int count = question.questions.length;
                options = new SingleChooseSubView.SingleChooseSubInfo[count];
                for (int i = 0; i < count; i++) {
                    options[i] = new SingleChooseSubView.SingleChooseSubInfo();
                    options[i].parseSubject(question.questions[i]);
                }
            }
            // parseAnswer runs last because it reads the options filled in above.
            parseSubStem(question.question);
            parseDescribe(question.intro);
            parseAnswer();
        }
    }

    @Override
    public BaseSubView.EvaluateInfo pretendUserEvaluate() {
        BaseSubView.EvaluateInfo evaInfo = new BaseSubView.EvaluateInfo();
        // Returns the EvaluateInfo as constructed when there is nothing to score.
        if (mActorView == null || mSubInfo.options == null)
            return evaInfo;

        int userScore = 0, fullScore = 0, itemCount = 0;

        ClozeActorView.HandleInfo[] handleInfoArray = mActorView.getHandleInfo();
        if (handleInfoArray != null) {
            // Only blanks present in both arrays are compared, so a length mismatch cannot index
            // past either array.
            int count = Math.min(handleInfoArray.length, mSubInfo.options.length);
            for (int i = 0; i < count; i++) {
                if (Util.isChooseRight(handleInfoArray[i].options, mSubInfo.options[i].answer, handleInfoArray[i].checkItem)) {
                    userScore += mSubInfo.options[i].score;
                    itemCount++;
                }
                fullScore += mSubInfo.options[i].score;
            }
        }
        // 设置当前得分和总分
        evaInfo.userScore = userScore;
        evaInfo.fullScore = fullScore;
        // The item count passed in is every sub-item, not only the compared ones.
        evaInfo.refreshScore100(itemCount, mSubInfo.options.length);
        // 1: 全对, 3: 全错, 2: 部分正确
        if (itemCount == mSubInfo.options.length)
            evaInfo.result = 1;
        else if (itemCount == 0)
            evaInfo.result = 3;
        else
            evaInfo.result = 2;
        // Result codes: with 4 blanks, 4 right gives 1, 0 right gives 3, and 2 right gives 2.
        return evaInfo;
    }

    @Override
    public void handSubject() {
        // After this call, a pick in a drop-down no longer changes checkItem; the view puts the
        // stored choice's text back instead.
        if (mActorView != null)
            mActorView.setCanDo(false);

        // 显示附加信息
        showAllFeedback();
        // 评估子项
        BaseSubView.EvaluateInfo pretendUserEvaResult = pretendUserEvaluate();
        // 填充结果
        IBaseSubView.SubDoInfoCopier.copyEvaToSubDoInfo(pretendUserEvaResult, mSubDoInfo);

        // 刷新正确情况
        if (mActorView != null || mSubInfo.options != null) {
            ClozeActorView.HandleInfo[] handleInfoArray = mActorView.getHandleInfo();
            if (handleInfoArray != null) {

                int count = Math.min(handleInfoArray.length, mSubInfo.options.length);
                for (int i = 0; i < count; i++) {
                    boolean bRight = Util.isChooseRight(handleInfoArray[i].options, mSubInfo.options[i].answer, handleInfoArray[i].checkItem);
                    // Colours the blank green when its choice is right and red when it is wrong,
                    // and stops it from taking focus.
                    mActorView.setOptionViewState(i, bRight);
                }
            }
        }

        // 显示分数
        showScore();
    }

    @Override
    public void refreshIsAnswered() {
        IsAnswerSetter.refreshIsAnswered(mContext, mSubDoInfo);
    }

    @Override
    public void restoreUserTrack() {
        if (mSubInfo == null || mSubInfo.options == null || mActorView == null)
            return;

        super.restoreUserTrack();

        // Reads the string written from getUserInput under the same key built in the constructor.
        String content = SubViewUtil.getDoSubTrack(mContext, mSubDoInfo.userTrackName + KEY_CLOZE_STATE);

        // Each segment is one blank's checkItem, in blank order, e.g. "-1|2|" holds -1 and 2.
        List<String> segments = Util.splitStringByChar(content, '|');
        if (segments != null && segments.size() > 0) {
            int count = segments.size();
            int[] selectItems = new int[count];
            for (int i = 0; i < count; i++) {
                try {
                    selectItems[i] = Integer.parseInt(segments.get(i));
                } catch (NumberFormatException e) {
                }
            }

            // The view applies only as many entries as it has drop-downs, and sets each one's text
            // to the stored option, shifted by one for the blank first entry.
            mActorView.setSelectState(selectItems);
        }
        // 更新是否已答的状态
        refreshIsAnswered();
    }

    @Override
    public String getUserInput() {
        if (mActorView == null) {
            return null;
        }

        // 每个空的选择项以|分隔
        StringBuilder backUp = new StringBuilder();
        ClozeActorView.HandleInfo[] handleInfoArray = mActorView.getHandleInfo();
        if (handleInfoArray != null) {
            for (ClozeActorView.HandleInfo hi : handleInfoArray) {
                backUp.append(hi.checkItem).append("|");
            }
        }
        // Each checkItem is followed by a bar, so no choice on the first blank and the third
        // option on the second give "-1|2|".
        return backUp.toString();
    }
}
