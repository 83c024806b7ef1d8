/*
 * Grades a multiple-choice question and saves or restores it, using the shared option list in
 * optionArea. Ordered questions need the user's tap order to match one of the correct
 * alternatives. Unordered ones need the right set of letters. The selection is stored as
 * pipe-separated option indexes under the key set in the constructor, and the same key is read
 * back in restoreUserTrack. A photo correction result can also select the correct options and then
 * hand in the question.
 */
package com.dortevio.noah_exam.hori.choose;

import android.content.Context;
import android.view.View;

import com.dortevio.exam.util.ExamOptionDataUtil;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.business.photoscorrect.CorrectResult;

import java.util.ArrayList;
import java.util.List;

public class HoriMultiChooseSubView extends BaseHoriChooseSubView {

    protected boolean isOrder;
    private List<String> answers = new ArrayList<>();

    public HoriMultiChooseSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo, int maxWidth, boolean isOrder, boolean isDownloaded) {
        super(context, subDoInfo, maxWidth, isDownloaded);
        this.isOrder = isOrder;
        // Must match the key read in restoreUserTrack so a saved selection can be restored.
        mUserInputKey = subDoInfo.userTrackName + "mul_choose_state";
    }

    @Override
    public void init() {
        super.init();
        if (isOrder) {
            showDeleteView(true);
            // The clear button empties the selection through selectIndex() with no arguments,
            // which also notifies the listener. It has no effect once the question is handed in.
            ivClear.setOnClickListener(v -> {
                if (isHanded) {
                    return;
                }
                optionArea.selectIndex();
            });
        }
    }

    /**
     * Ordered answers are split into whole alternatives, each compared as a letter sequence.
     * Unordered answers are split into single letters. A blank answer leaves the earlier list
     * unchanged.
     */
    public void parseAnswer() {
        if (question == null) {
            return;
        }

        String answer = question.answer;
        if (answer == null || answer.trim().isEmpty()) {
            return;
        }
        answers = Util.splitStringByChar(answer, isOrder ? SubViewUtil.SPLIT_CHAR_COM_ANSWER : SubViewUtil.SPLIT_CHAR_COM_ANSWER_2);
    }

    @Override
    public EvaluateInfo pretendUserEvaluate() {
        /**
         * 选项多选的判定：顺序选择需与某个正确答案的顺序完全一致；无序选择需个数与正确答案相同且每个正确答案都被选中
         */
        parseAnswer();

        EvaluateInfo evaluateInfo = new EvaluateInfo();
        List<ExamOptionDataUtil.OptionItem> selectItems = optionArea.getSelectOptions();
        StringBuilder userAnswerBuf = new StringBuilder();
        for (ExamOptionDataUtil.OptionItem item : selectItems) {
            userAnswerBuf.append(item.getHead());
        }

        // 判断用户输入的正确性
        boolean bRight = false;
        // The heads are joined in selection order, so picking B then A gives "BA". That only
        // matches an alternative written "BA", ignoring case and surrounding spaces.
        if (isOrder) {
            for (int i = 0; i < answers.size(); i++) {
                if (userAnswerBuf.toString().equalsIgnoreCase(answers.get(i).trim())) {
                    bRight = true;
                    break;
                }
            }
        } else if (selectItems.size() == answers.size()) {
            // 如果选的答案和正确答案个数一样，则判断是否都正确
            bRight = true;
            // Each correct letter must appear among the selected heads. For example, correct [A,
            // C] with selection C, A passes, while selection A, B fails on C.
            outer:
            for (int i = 0; i < answers.size(); i++) {
                String standardAnswer = answers.get(i).trim();
                for (ExamOptionDataUtil.OptionItem item : selectItems) {
                    if (item.getHead().equalsIgnoreCase(standardAnswer)) {
                        continue outer;
                    }
                }
                bRight = false;
                break;
            }
        }

        evaluateInfo.userAnswerDisplay = userAnswerBuf.toString();
        // Result 1 means correct with full score; result 3 means wrong with zero.
        if (bRight) {
            evaluateInfo.result = 1;
            evaluateInfo.userScore = baseSubInfo.score;
        } else {
            evaluateInfo.result = 3;
            evaluateInfo.userScore = 0;
        }
        mLeftView.showResult(isHanded, bRight);

        evaluateInfo.fullScore = baseSubInfo.score;
        evaluateInfo.refreshScore100();
        return evaluateInfo;
    }

    @Override
    public void restoreUserTrack() {
        super.restoreUserTrack();
        String namePrefix = mSubDoInfo.userTrackName;
        List<String> indexStr = Util.splitStringByChar(SubViewUtil.getDoSubTrack(mContext, namePrefix + "mul_choose_state"), '|');
        if ((indexStr != null) && (indexStr.size() > 0)) {
            int count = indexStr.size();
            int[] indexs = new int[count];
            for (int i = 0; i < count; i++) {
                indexs[i] = Integer.parseInt(indexStr.get(i));
            }
            optionArea.selectIndex(indexs);
        }
        refreshIsAnswered();
    }

    @Override
    public String getUserInput() {
        // Stores indexes in selection order, each followed by '|', for example "2|0|" for C then
        // A.
        StringBuilder input = new StringBuilder();
        int[] indexArr = optionArea.getSelectIndexes();
        for (int value : indexArr) {
            input.append(value).append("|");
        }
        return input.toString();
    }

    @Override
    public void setCorrectResult(CorrectResult cr) {
        if (cr.isTrue()) {
            List<String> answers = new ArrayList<>();
            if (isOrder) {
                // In ordered mode each character of the first alternative is one option letter,
                // e.g. "BA" gives B, A.
                parseAnswer();
                // Only the first ordered alternative is used to pick options for a correct photo
                // result.
                String first = this.answers.isEmpty() ? "" : this.answers.get(0).trim();
                for (int i = 0; i < first.length(); i++) {
                    answers.add(first.substring(i, i + 1));
                }
            } else {
                answers = Util.splitStringByChar(question.answer, SubViewUtil.SPLIT_CHAR_COM_ANSWER_2);
            }
            if ((answers != null) && (answers.size() > 0)) {
                int[] indexList = new int[answers.size()];
                for (int i = 0; i < answers.size(); i++) {
                    // Letters map to option positions by their place in the alphabet. A letter
                    // that is not found gives -1, which selectIndex skips. The last pass of the
                    // loop selects the full list.
                    String arrays = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
                    int index = arrays.indexOf(answers.get(i));
                    indexList[i] = index;
                    optionArea.selectIndex(indexList);
                }
            }
        } else {
            optionArea.clearAllSelect(true);
        }
        mSubDoInfo.correctResult = cr;
        handSubject();
    }
}
