/*
 * Shows the stem of a horizontal judge question as rich media, puts a clickable fill view over
 * each blank, and tracks which blank has focus. setData builds mStrContent by swapping each
 * sub-question's fill mark for a fill placeholder, draws it, and then asks the CustomFillComView
 * for the placeholder positions, where MyFillClickView children are placed. Choosing an option
 * writes its text into the focused fill, stores the index in that fill's SubFillInfo, notifies the
 * OnSelectQuestionListener and moves focus to the next empty blank. The JudgeSubInfo given to
 * setData is shared with the caller: answer indexes and isCorrect flags are read and written on
 * its mSubFillInfo array.
 */
package com.dortevio.noah_exam.hori.judge;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.dortevio.exam.util.StringUtil;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.util.TagViewDealer;
import com.dortevio.noah_exam.widget.BaseRichMediaComView;
import com.dortevio.noah_exam.widget.CustomFillComView;
import com.dortevio.noah_exam.widget.FillClickView;
import com.dortevio.noah_exam.widget.InstanceRichMediaComView;

import java.util.ArrayList;
import java.util.List;

public class HoriJudgeLeftView extends AbsoluteLayout {

    /**
     * Group id set on the fill component in the constructor and used again to read tag positions
     * back, so both calls see the same tags.
     */
    private static final int CUSTOM_FILL_TAG_GROUP = 2004;
    /**
     * Rebuilt from scratch by each dealStrContent call; stays empty when the question has no
     * sub-questions.
     */
    private String mStrContent = "";
    private InstanceRichMediaComView mMediaView;
    private CustomFillComView mFillComView;
    private TagViewDealer tagViewDealer;
    private Context context;

    private JudgeSubInfo judgeSubInfo;

    /**
     * Passed to createNorFillCont for every placeholder and used again in fillFillView to look up
     * their positions; if the two values differ, no fill views are created.
     */
    private static final int CUSTOM_FILL_GROUPID_STEM = 4;

    /**
     * 正在聚焦的Fill控件
     */
    private MyFillClickView focusingClickView;

    /**
     * Position i in this list pairs with mSubFillInfo[i], because both follow the order of the
     * fill positions.
     */
    private List<MyFillClickView> fillClickViews = new ArrayList<>();

    private boolean isShowResult;
    private OnSelectQuestionListener onSelectQuestionListener;

    /**
     * The tag views are refreshed once here, before setData has drawn any content.
     */
    public HoriJudgeLeftView(Context context, int subId) {
        super(context);
        this.context = context;
        mMediaView = new InstanceRichMediaComView(
                context, subId + 8000);
        mFillComView = mMediaView.getCustomFillComView();
        mFillComView.setTagGroupId(CUSTOM_FILL_TAG_GROUP);
        addView(mMediaView);
        tagViewDealer = new TagViewDealer(this);
        fillCommonTag();
    }

    /**
     * Order matters: judgeSubInfo must be stored before dealStrContent reads it, and the content
     * must be drawn before fillFillView asks for placeholder positions.
     */
    public void setData(PaperDoInfo.SubDoInfo subDoInfo, JudgeSubInfo judgeSubInfo, int width) {
        this.judgeSubInfo = judgeSubInfo;
        dealStrContent();
        mMediaView.draw(mStrContent, width);
        fillFillView();
    }

    public void setMediaViewClickListener(BaseRichMediaComView.IMediaViewClickListener mMediaListen) {
        if (mMediaView != null) {
            mMediaView.setMediaViewClickListener(mMediaListen);
        }
    }

    /**
     * Applies the option to the focused blank and then moves focus on. With no focused blank,
     * nothing is written, but autoNextFocus starts its search at index 0 and focuses the first
     * empty blank.
     */
    public void selectOption(int index, String optionText) {
        selectOption(focusingClickView, index, optionText);
        autoNextFocus();
    }

    /**
     * Each fill gets its own isCorrect flag while results are shown and null otherwise; fills
     * without a SubFillInfo are left as they are.
     */
    public void showResult(boolean isShowResult) {
        this.isShowResult = isShowResult;
        for (MyFillClickView fillClickView : fillClickViews) {
            if (fillClickView.subFillInfo != null) {
                fillClickView.setTextColor(isShowResult ? fillClickView.subFillInfo.isCorrect : null);
            }
        }
    }

    public void setOnSelectQuestionListener(OnSelectQuestionListener onSelectQuestionListener) {
        this.onSelectQuestionListener = onSelectQuestionListener;
    }

    /**
     * A fill view tied to its SubFillInfo; the info is null for fill positions beyond the length
     * of mSubFillInfo.
     */
    public class MyFillClickView extends FillClickView {
        public JudgeSubInfo.SubFillInfo subFillInfo;

        public MyFillClickView(Context context, JudgeSubInfo.SubFillInfo subFillInfo) {
            super(context, 6);
            this.subFillInfo = subFillInfo;
        }
    }

    /**
     * Only the fill children are changed; the media view is left alone.
     */
    public void setEditable(boolean isEditable) {
        for (MyFillClickView fillClickView : fillClickViews) {
            fillClickView.setEnabled(isEditable);
        }
    }

    /**
     * Disabling also locks the fills, but enabling does not unlock them; setEditable(true) has to
     * be called for that.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            setEditable(false);
        }
    }

    /**
     * The answer index is stored before the listener runs, so the listener receives the new index.
     * A null view is ignored.
     */
    private void selectOption(MyFillClickView selectedView, int index, String optionText) {
        if (selectedView != null) {
            selectedView.setData(optionText);
            if (selectedView.subFillInfo != null) {
                selectedView.subFillInfo.answerIndex = index;
            }
            invokeSelectQuestionListener(selectedView);
        }
    }

    /**
     * Returns one index per SubFillInfo rather than one per fill view, or null when there is no
     * fill info; judgeSubInfo must already be set by setData.
     */
    public int[] getUserAnsIndexs() {
        JudgeSubInfo.SubFillInfo[] mSubFillInfo = judgeSubInfo.mSubFillInfo;
        if (mSubFillInfo != null) {
            int[] indexs = new int[mSubFillInfo.length];
            for (int i = 0; i < mSubFillInfo.length; i++) {
                indexs[i] = mSubFillInfo[i].answerIndex;
            }
            return indexs;
        }
        return null;
    }

    /**
     * Stores indexes for the first min(fill infos, doFills) blanks. Negative indexes are stored
     * but not shown. For doFills {1, -1} with two fills, fill 0 shows options.get(1) and fill 1
     * keeps -1 with no text. Each shown blank notifies the listener, but focus does not move.
     */
    public void restoreUserInput(int[] doFills) {
        if (doFills != null && judgeSubInfo != null) {
            JudgeSubInfo.SubFillInfo[] subFillInfos = judgeSubInfo.mSubFillInfo;
            int position = 0;
            int fillNum = Math.min(subFillInfos.length, doFills.length);
            while (position < fillNum) {
                int answerIndex = doFills[position];
                subFillInfos[position].answerIndex = answerIndex;
                if (answerIndex >= 0 && position < fillClickViews.size()) {
                    String answer = judgeSubInfo.options.get(answerIndex);
                    selectOption(fillClickViews.get(position), answerIndex, answer);
                }
                position++;
            }
        }
    }

    /**
     * Builds one line per fill info from the matching sub-question, joined by newlines.
     * subQuestions must have at least as many entries as mSubFillInfo, because both are read with
     * the same index.
     */
    private void dealStrContent() {
        String strSubQs;
        int nWidth, nHeight;

        mStrContent = "";
        if (judgeSubInfo.subQuestions == null)
            return;

        String norFillMark = String.valueOf(new char[]{});
        String lineFillMark = String.valueOf(new char[]{});
        // The size of every placeholder comes from these two dimension resources.
        nHeight = context.getResources().getDimensionPixelSize(
                R.dimen.fill_height_default);
        nWidth = context.getResources().getDimensionPixelSize(
                R.dimen.judge_fill_actor_str_content_w);

        JudgeSubInfo.SubFillInfo[] subFillInfos = judgeSubInfo.mSubFillInfo;

        String[] subQs = judgeSubInfo.subQuestions;
        int subNum = subQs.length;

        for (int index = 0; index < subFillInfos.length; index++) {
            strSubQs = subQs[index];
            String strReplace;
            // Three cases: a mark wrapped in brackets has every occurrence replaced, a bare mark
            // has only its first occurrence replaced, and otherwise the line mark's first
            // occurrence is replaced. All three use the same placeholder.
            if (isNormalFill(strSubQs)) {
                strReplace = Util.createNorFillCont(nWidth, nHeight,
                        subFillInfos[index].fillId, CUSTOM_FILL_GROUPID_STEM);

                // The brackets around the mark are removed before replacing, so they don't show
                // around the drawn fill.
                strSubQs = removeSideBracket(strSubQs, norFillMark);
                strSubQs = strSubQs.replace(norFillMark, strReplace);
            } else if (strSubQs.contains(norFillMark)) {
                strReplace = Util.createNorFillCont(nWidth, nHeight,
                        subFillInfos[index].fillId, CUSTOM_FILL_GROUPID_STEM);

                strSubQs = removeSideBracket(strSubQs, norFillMark);
                strSubQs = strSubQs.replaceFirst(norFillMark, strReplace);
            } else {
                strReplace = Util.createNorFillCont(nWidth, nHeight,
                        subFillInfos[index].fillId, CUSTOM_FILL_GROUPID_STEM);

                strSubQs = removeSideBracket(strSubQs, lineFillMark);
                strSubQs = strSubQs.replaceFirst(lineFillMark, strReplace);
            }
            strSubQs = strSubQs.replace(
                    String.valueOf(new char[]{}), "");
            mStrContent += strSubQs;
            // A newline is added after every line except the one at index subNum - 1.
            if ((index + 1) < subNum) {
                mStrContent += "\n";
            }
        }
    }

    /**
     * 移除填充符号左右的括号
     */
    private String removeSideBracket(String strSubQs, String fillMark) {
        // Works only on the first occurrence of the mark, and only when it is found past index 0.
        // Both ASCII and full-width brackets count. The left search takes the nearest opening
        // bracket at any distance, so text between brackets and mark is dropped: with mark X,
        // "ab(X)c" becomes "abXc" and "(a X b)" becomes "X".
        int indexOfFill = strSubQs.indexOf(fillMark);
        if (indexOfFill > 0) {
            int left = indexOfFill;
            int right = indexOfFill + fillMark.length();
            //向左查找括号位置
            for (int i = indexOfFill - 1; i >= 0; i--) {
                char ch = strSubQs.charAt(i);
                if (ch == '(' || ch == '（') {
                    left = i;
                    break;
                }
            }
            //如果没找到左括号则不去右括号
            if (left != indexOfFill) {
                //向右查找括号位置
                for (int i = indexOfFill + fillMark.length(); i < strSubQs.length(); i++) {
                    char ch = strSubQs.charAt(i);
                    if (ch == ')' || ch == '）') {
                        right = i + 1;
                        break;
                    }
                }
            }
            // Without a left bracket, left and right still enclose just the mark, so the string
            // comes back unchanged.
            strSubQs = strSubQs.substring(0, left) + fillMark + strSubQs.substring(right);
        }
        return strSubQs;
    }

    /**
     * 判断题干中的填充符号是否被括号包围（题干为空时返回true）
     */
    private boolean isNormalFill(String strSubQs) {
        if (strSubQs == null) {
            return true;
        }
        String norFillMark = String.valueOf(new char[]{});
        norFillMark = "(" + norFillMark + ")";
        // The stem is normalized with StringUtil.toDbc and all spaces are removed, so bracket
        // width and spacing don't stop a match with the ASCII-bracketed mark.
        strSubQs = StringUtil.toDbc(strSubQs).replaceAll(" ", "");
        return strSubQs.contains(norFillMark);
    }

    /**
     * 普通标签显示
     */
    private void fillCommonTag() {
        List<Util.TagStringInfo> tagInfoList = mFillComView
                .getTagPosInfoList(CUSTOM_FILL_TAG_GROUP);
        tagViewDealer.refresh(tagInfoList);
    }

    /**
     * Old fill views are removed and focus is cleared first, so repeated setData calls don't stack
     * views. The i-th position gets the i-th SubFillInfo, and extra positions get null.
     */
    private void fillFillView() {
        MyFillClickView fillClickView;
        List<CustomFillComView.FillPosInfo> fillInfoList = mFillComView.getFillPosInfoListByGroup(CUSTOM_FILL_GROUPID_STEM);

        for (MyFillClickView oldView : fillClickViews) {
            removeView(oldView);
        }
        fillClickViews.clear();
        focusingClickView = null;

        if (fillInfoList != null) {
            for (int i = 0; i < fillInfoList.size(); i++) {
                CustomFillComView.FillPosInfo fillPosInfo = fillInfoList.get(i);
                JudgeSubInfo.SubFillInfo subFillInfo = null;
                if (i < judgeSubInfo.mSubFillInfo.length) {
                    subFillInfo = judgeSubInfo.mSubFillInfo[i];
                }
                fillClickView = new MyFillClickView(context, subFillInfo);
                // Absolute layout params come from the fill type and the placeholder's measured
                // position.
                LayoutParams params = SubViewUtil.getFillLayoutParams(fillClickView.getFillType(),
                        fillPosInfo);
                fillClickViews.add(fillClickView);
                addView(fillClickView, params);
                fillClickView.setOnClickListener(fillViewClickListener);
            }
            //有选择框则聚焦第一个
            setFocusFillView(fillClickViews.isEmpty() ? null : fillClickViews.get(0));
        }
    }

    /**
     * Tapping a blank only moves focus to it; its answer stays unchanged.
     */
    private OnClickListener fillViewClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof MyFillClickView) {
                setFocusFillView((MyFillClickView) v);
            }
        }
    };

    /**
     * Passing null clears all focus highlights; the listener is skipped for null because
     * invokeSelectQuestionListener ignores it.
     */
    public void setFocusFillView(MyFillClickView fillClickView) {
        focusingClickView = fillClickView;
        refreshFocusFillView();
        invokeSelectQuestionListener(fillClickView);
    }

    /**
     * Searches forward only. With three blanks, focus on 0, blank 1 filled and blank 2 empty,
     * focus goes to 2. If no later blank is empty, focus stays where it is.
     */
    private void autoNextFocus() {
        if (fillClickViews.isEmpty()) {
            focusingClickView = null;
            refreshFocusFillView();
            return;
        }
        int currentIndex = -1;
        if (focusingClickView != null) {
            currentIndex = fillClickViews.indexOf(focusingClickView);
        }
        for (int i = currentIndex + 1; i < fillClickViews.size(); i++) {
            if (!fillClickViews.get(i).isFilled()) {
                setFocusFillView(fillClickViews.get(i));
                break;
            }
        }
    }

    private void refreshFocusFillView() {
        for (FillClickView fillClickView : fillClickViews) {
            fillClickView.onFocusChange(fillClickView == focusingClickView);
        }
    }

    /**
     * position is the view's index in fillClickViews. isCurrentQuestion is true only for the
     * focused view, so during restoreUserInput only a focused blank reports true. Views without a
     * SubFillInfo never notify.
     */
    private void invokeSelectQuestionListener(MyFillClickView selectView) {
        if (onSelectQuestionListener != null && selectView != null) {
            if (selectView.subFillInfo == null) return;
            onSelectQuestionListener.onJudgeSelect(
                    fillClickViews.indexOf(selectView),
                    selectView.subFillInfo.answerIndex,
                    selectView == focusingClickView);
        }
    }

    public interface OnSelectQuestionListener {
        void onJudgeSelect(int position, int index, boolean isCurrentQuestion);
    }

    /**
     * Returns the live field, so callers see and change the same list this view uses.
     */
    public List<MyFillClickView> getFillClickViews() {
        return fillClickViews;
    }

}
