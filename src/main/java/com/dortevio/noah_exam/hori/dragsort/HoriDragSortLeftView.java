/*
 * Builds the left column of a horizontal drag-sort question group and tracks the user's ordered
 * choices for each question. For each question in mSubView.mQuestions it places a numbered title
 * and, below it, a tappable fill field in an AbsoluteLayout. Tapping a field makes it the current
 * question. The right view then calls onSelect to add or remove option indices, and each change
 * rebuilds that field's text. mUserAnswerList holds one ordered list of zero-based option indices
 * per question. It is saved and restored through SubViewUtil under "choose_item_id" keys, and it
 * is graded by comparing it against the one-based answer groups of each question.
 */
package com.dortevio.noah_exam.hori.dragsort;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.IsAnswerSetter;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.subview.BaseSubView;
import com.dortevio.noah_exam.widget.CustomFillComView;
import com.dortevio.primaryexam.PaperProperty;

import java.util.ArrayList;
import java.util.List;

public class HoriDragSortLeftView extends AbsoluteLayout {
    private HoriDragSortSubView mSubView;
    private Context mContext;
    /**
     * Index of the question whose fill field is active; onSelect and clear both act on it. It
     * starts at the first question.
     */
    private int curQuestionIndex = 0;
    /**
     * One fill field per question, in the same order as mSubView.mQuestions and mUserAnswerList.
     */
    private List<TextView> mFillList = new ArrayList<>();
    private PaperDoInfo.SubDoInfo mSubDoInfo;

    public HoriDragSortLeftView(Context context, HoriDragSortSubView sentenceSortView, PaperDoInfo.SubDoInfo subDoInfo) {
        super(context);
        mContext = context;
        mSubView = sentenceSortView;
        mSubDoInfo = subDoInfo;
        initData();
        initView();
    }

    /**
     * Per-question lists of chosen option indices, kept in the order of selection, because grading
     * checks that order.
     */
    public List<List<Integer>> mUserAnswerList;

    private void initData() {
        mUserAnswerList = new ArrayList<>();
        // Sized to the question count so that any question index can be used without a bounds
        // check.
        for (int i = 0; i < mSubView.mQuestions.length; i++) {
            mUserAnswerList.add(new ArrayList<Integer>());
        }
    }


    private void initView() {

        // Rows are stacked by hand. With a 40dp title, the title goes at y=30dp, the fill field at
        // 30+40+20=90dp, and the next title at 90+60+90=240dp.
        int rowStartY = DipUtil.dp2px(mContext, 30);

        for (int i = 0; i < mSubView.mQuestions.length; i++) {
            PaperContent.SingleQuestion questionBean = mSubView.mQuestions[i];
            // Option items sit between '&' markers, and the title lists them after the question
            // number, padded with two spaces each.
            ArrayList<String> itemList = Util.obtainString(questionBean.question, '&', '&');
            final StringBuilder title = new StringBuilder(i + 1 + ".");
            for (String item : itemList) {
                title.append("  ").append(item).append("  ");
            }

            // 题干
            final CustomFillComView mMediaView = new CustomFillComView(mContext);
            mMediaView.reDrawComView(title.toString(), mSubView.getLeftContentWidth() - DipUtil.dp2px(mContext, 20));

            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(mMediaView.getFitWidth(), mMediaView.mHeight, DipUtil.dp2px(mContext, 20), rowStartY);
            addView(mMediaView, params);

            rowStartY += mMediaView.mHeight + DipUtil.dp2px(mContext, 20);

            // 输入框
            TextView textView = new TextView(mContext);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PaperProperty.fontSize);
            textView.setTextColor(Color.parseColor("#268AFA"));
            textView.setGravity(Gravity.CENTER_VERTICAL);

            AbsoluteLayout.LayoutParams lineParams = new AbsoluteLayout.LayoutParams(mSubView.getLeftContentWidth(), DipUtil.dp2px(mContext, 60), DipUtil.dp2px(mContext, 30), rowStartY);
            addView(textView, lineParams);

            rowStartY += lineParams.height + DipUtil.dp2px(mContext, 90);

            mFillList.add(textView);
            textView.setTag(R.id.fill_postion, i);
            // After the question is handed in, taps are ignored. Otherwise the tapped question
            // becomes current, and its existing selections are marked as selected on the right
            // view.
            textView.setOnClickListener(v -> {
                if (mSubView.isHanded) {
                    return;
                }

                curQuestionIndex = (int) v.getTag(R.id.fill_postion);
                updateFillStat();

                mSubView.mRightView.setCurQuestionIndex(curQuestionIndex);
                List<Integer> userAnswerList = mUserAnswerList.get(curQuestionIndex);
                for (Integer optionPos : userAnswerList) {
                    mSubView.mRightView.updateButtonStat(optionPos,true);
                }
            });
        }
        updateFillStat();

    }

    /**
     * optionPos is an Integer, so remove(Object) deletes the matching value rather than the
     * element at that position. Selecting an option twice toggles it off.
     */
    void onSelect(Integer optionPos) {
        List<Integer> userAnswerList = mUserAnswerList.get(curQuestionIndex);
        if(userAnswerList.contains(optionPos)) {
            userAnswerList.remove(optionPos);
            // Only deselection tells the right view to reset the button here.
            mSubView.mRightView.updateButtonStat(optionPos,false);
        } else{
            userAnswerList.add(optionPos);
        }

        updateFillData(curQuestionIndex);
    }


    /**
     * Rebuilds the field text from the chosen indices in selection order. For items A, B, C and
     * the choices [2,0], the text reads C then A.
     */
    public void updateFillData(int questionIndex) {
        TextView textView = mFillList.get(questionIndex);
        List<Integer> userAnswerList = mUserAnswerList.get(questionIndex);
        PaperContent.SingleQuestion questionBean = mSubView.mQuestions[questionIndex];
        ArrayList<String> itemList = Util.obtainString(questionBean.question, '&', '&');
        final StringBuilder title = new StringBuilder();
        for (Integer index : userAnswerList) {
            title.append("  ").append(itemList.get(index)).append("  ");
        }
        textView.setText(title.toString());
    }

    public void updateFillStat() {
        for (int i = 0; i < mFillList.size(); i++) {
            TextView textView = mFillList.get(i);
            if (i == curQuestionIndex) {
                textView.setBackgroundResource(R.drawable.shape_fill_drag_sort_clicked);
            } else {
                textView.setBackgroundResource(R.drawable.shape_fill_drag_sort_normal);
            }
        }
    }

    void clear() {
        // Clears only the current question's choices and leaves the other questions as they are.
        mUserAnswerList.get(curQuestionIndex).clear();

        updateFillData(curQuestionIndex);
    }

    void saveUserTrack(){
        if (mSubDoInfo.childSubDoInfos != null) {
            // Each child sub-question gets its own list saved as "i|j|", for example "2|0|". This
            // needs at least as many answer lists as children.
            for (int subIndex = 0; subIndex < mSubDoInfo.childSubDoInfos.length; subIndex++) {
                PaperDoInfo.SubDoInfo subDoInfo = mSubDoInfo.childSubDoInfos[subIndex];

                StringBuilder input = new StringBuilder();
                for(int index: mUserAnswerList.get(subIndex)) {
                    input.append(index).append("|");
                }
                SubViewUtil.saveDoSubTrack(mContext, subDoInfo.userTrackName + "choose_item_id",
                        input.toString()
                );

            }
        }

        if (mUserAnswerList != null) {
            if (mUserAnswerList.size() < 0) {
                // 没有填与没做过可以没用区别，故直接忽略
            } else {
                // The combined form joins the questions' lists with ';'. For [[2,0],[1]] it is
                // "2|0|;1|".
                StringBuilder input = new StringBuilder();
                for (int i = 0;i < mUserAnswerList.size();i++){
                    List<Integer> userAnswerList = mUserAnswerList.get(i);
                    if (i > 0) input.append(";");
                    for (int index: userAnswerList) {
                        input.append(index).append("|");
                    }

                }
                SubViewUtil.saveDoSubTrack(mContext, mSubDoInfo.userTrackName + "choose_item_id",
                        input.toString()
                );

            }
        }
    }

    void restoreUserTrack() {
        // Child keys are read first and rebuild both mUserAnswerList and the field text. They also
        // refresh each child's answered flag.
        if(mSubDoInfo != null && mSubDoInfo.childSubDoInfos != null) {
            for(int subIndex = 0;subIndex < mSubDoInfo.childSubDoInfos.length;subIndex++) {
                PaperDoInfo.SubDoInfo subDoInfo = mSubDoInfo.childSubDoInfos[subIndex];
                String selectState = SubViewUtil.getDoSubTrack(mContext, subDoInfo.userTrackName + "choose_item_id");
                List<String> indexStr = Util.splitStringByChar(selectState, '|');
                if(indexStr != null) {
                    mUserAnswerList.get(subIndex).clear();

                    for(String index: indexStr) {
                        mUserAnswerList.get(subIndex).add(Integer.parseInt(index));
                    }
                    updateFillData(subIndex);
                    IsAnswerSetter.refreshIsAnswered(mContext, subDoInfo);
                }
            }
        }

        // The combined key then only rewrites field text and does not change mUserAnswerList. An
        // empty stored value ends the restore here.
        String selectState = SubViewUtil.getDoSubTrack(mContext, mSubDoInfo.userTrackName + "choose_item_id");
        if (TextUtils.isEmpty(selectState)) {
            return;
        }

        if (mSubView.mQuestions.length > 0) {
            List<String> indexLists = Util.splitStringByChar(selectState, ';');

            for (int m = 0; m < mSubView.mQuestions.length; m++) {
                if (indexLists.size() <= m) continue;
                List<String> indexStr = Util.splitStringByChar(indexLists.get(m), '|');
                if (indexStr == null) continue;
                String question = mSubView.mQuestions[m].question;
                if (TextUtils.isEmpty(question)) continue;
                ArrayList<String> itemList = Util.obtainString(question, '&', '&');
                StringBuilder title = new StringBuilder();
                for (String index : indexStr) {
                    int pos = Integer.parseInt(index);
                    // Stored positions beyond the question's item count are skipped rather than
                    // shown.
                    if (pos < itemList.size()) {
                        title.append("  ").append(itemList.get(pos)).append("  ");
                    }
                }
                Log.w("kej", "restoreUserTrack: title=" + title);
                TextView textView = mFillList.get(m);
                textView.setText(title);
            }

        }
    }

    public void handSubject() {
        // Only the current field shows the highlighted background, so resetting it removes the
        // last highlight.
        final TextView textView = mFillList.get(curQuestionIndex);
        textView.setBackgroundResource(R.drawable.shape_fill_drag_sort_normal);
    }


    public BaseSubView.EvaluateInfo pretendUserEvaluate() {
        BaseSubView.EvaluateInfo evaluateInfo = new BaseSubView.EvaluateInfo();
        // Sums the scores of the correct questions and the full score of all questions, then
        // combines the per-question results. For scores "5","5","10" with the first and third
        // right, this gives 15 of 20 and result 2.
        if (mSubView.mQuestions != null) {
            boolean bAllError = true;
            boolean bAllRight = true;
            boolean isSetResult = true; // 是否要统一设置结果
            evaluateInfo.fullScore = 0;
            evaluateInfo.userScore = 0;
            for (int i = 0; i < mSubView.mQuestions.length; ++i) {
                BaseSubView.EvaluateInfo evaluateInfo2 = pretendUserEvaluate(i);
                int currResult = evaluateInfo2.result;
                try {
                    if (currResult == 1) {
                        evaluateInfo.userScore += Integer.parseInt(mSubView.mQuestions[i].score);
                    }
                    // A score that does not parse is skipped for both totals, because the
                    // exception is swallowed.
                    evaluateInfo.fullScore += Integer.parseInt(mSubView.mQuestions[i].score);
                } catch (Exception e) {

                }
                // 显示该题的对错图标
                showScoreImage(i,currResult);
                // 判断如果有一题没对上就不是全对
                if (currResult == 7
                        || currResult == 0) {
                    // These codes set the overall result directly and prevent the all-right or
                    // all-wrong summary.
                    evaluateInfo.result = 7;
                    isSetResult = false;
                    continue;
                } else if (currResult == 6
                        || currResult == 4
                        || currResult == 5) {
                    evaluateInfo.result = currResult;
                    isSetResult = false;
                    continue;
                } else if (currResult == 3) {
                    bAllRight = false;
                } else if (currResult == 1) {
                    bAllError = false;
                } else {
                    bAllError = bAllRight = false;
                }
            }

            evaluateInfo.refreshScore100();

            // All wrong gives 3, all right gives 1, and a mix gives 2. With no questions, both
            // flags stay true, so the result is 3.
            if (isSetResult) {
                if (bAllError) {
                    evaluateInfo.result = 3;
                } else if (bAllRight) {
                    evaluateInfo.result = 1;
                } else {
                    evaluateInfo.result = 2;
                }
            }
        }
        return evaluateInfo;
    }

    /**
     * Each question is graded as either fully right (1) or wrong (3); there is no partial credit.
     */
    private BaseSubView.EvaluateInfo pretendUserEvaluate(int questionIndex) {

        BaseSubView.EvaluateInfo evaluateInfo = new BaseSubView.EvaluateInfo();

        if (isAllItemRight(questionIndex)) {
            evaluateInfo.result = 1;
        } else {
            evaluateInfo.result = 3;
        }

        evaluateInfo.refreshScore100();

        return evaluateInfo;
    }


    private boolean isAllItemRight(int questionIndex) {
        List<List<Integer>> answerIndexList = new ArrayList<>();
        // Full-width commas are normalised first. Alternative accepted orders are separated by the
        // control character 4, and each order lists comma-separated one-based indices.
        ArrayList<String> groupList = Util.splitStringByChar(mSubView.mQuestions[questionIndex].answer.replace('，', ','), (char) 4);


        if (groupList != null) {
            for (int gi = 0;gi < groupList.size();gi++) {
                ArrayList<String> list = Util.splitStringByChar(groupList.get(gi),',');
                if (list != null) {
                    ArrayList<Integer> items = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        String strIndex = list.get(i);
                        try {
                            items.add(Integer.parseInt(strIndex));
                        } catch (NumberFormatException e) {
                            // A non-numeric entry is dropped from its group, which makes that
                            // group shorter.
                            e.printStackTrace();
                        }
                    }
                    answerIndexList.add(items);
                }
            }
        }

        for (int gi = 0;gi < answerIndexList.size();gi++) {
            int count = 0;
            List<Integer> groupItems = answerIndexList.get(gi);
            if(groupItems != null && !groupItems.isEmpty()) {
                if(mUserAnswerList.get(questionIndex).size() == groupItems.size()) {
                    for(int i=0; i < mUserAnswerList.get(questionIndex).size();i++) {
                        // User indices are zero-based, so 1 is added before comparing. The choice
                        // [1,0,2] matches the answer "2,1,3", and any matching group makes the
                        // question right.
                        if(mUserAnswerList.get(questionIndex).get(i)+1 != groupItems.get(i)) {
                            break;
                        }
                        count++;
                    }
                }
                if(count == groupItems.size()) {
                    return true;
                }
            }
        }
        
        return false;
    }

    private void showScoreImage(int questionIndex,int subResult) {
        ImageView resultImage = null;
        resultImage = new ImageView(mContext);

        // 3 and 0 show the wrong icon, 2 shows the half icon, and any other code shows the right
        // icon.
        if (subResult == 3 || subResult == 0) {
            resultImage.setImageResource(R.drawable.ne_exam_wrong_big);
        } else if (subResult == 2) {
            resultImage.setImageResource(R.drawable.ne_exam_half_big);
        } else {
            resultImage.setImageResource(R.drawable.ne_exam_right_big);
        }

        final TextView textView = mFillList.get(questionIndex);

        AbsoluteLayout.LayoutParams textLayoutParam = (AbsoluteLayout.LayoutParams) textView.getLayoutParams();
        // The 60dp icon is placed 100dp in from the right edge of the left content and 30dp above
        // the question's fill field.
        AbsoluteLayout.LayoutParams userAnswerParams = new AbsoluteLayout.LayoutParams(DipUtil.dp2px(mContext, 60), DipUtil.dp2px(mContext, 60), mSubView.getLeftContentWidth() - DipUtil.dp2px(mContext, 100), textLayoutParam.y
                - DipUtil.dp2px(mContext, 30));
        addView(resultImage, userAnswerParams);
    }
}
