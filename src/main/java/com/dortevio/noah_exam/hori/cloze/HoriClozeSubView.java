/*
 * Hosts a horizontal cloze question: the passage with blanks sits on the left and the options for
 * one sub-question at a time on the right. Construction parses the MultiQuestion into DataSubInfo,
 * one SingleChooseSubInfo per blank plus the answer list, and builds a numbered radio strip for
 * the sub-questions. A tap on a right-side option comes back through setData to fill the left
 * blank; setKey and the radio strip move the right view, while setSelectKey highlights and scrolls
 * the left one. Hand-in disables editing, shows feedback and score, and copies the evaluation into
 * the SubDoInfo. getUserInput joins the answers with "$|@", and restoreUserTrack splits stored
 * text the same way.
 */
package com.dortevio.noah_exam.hori.cloze;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.business.photoscorrect.ResultChangeListener;
import com.dortevio.noah_exam.hori.BaseHoriSubView;
import com.dortevio.noah_exam.subview.BaseSubInfo;
import com.dortevio.noah_exam.subview.BaseSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;
import com.dortevio.noah_exam.widget.BaseRichMediaComView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HoriClozeSubView extends BaseHoriSubView {
    /**
     * Used only in the radio labels; initChildQuestionView runs in the constructor while this is
     * still 0, so labels start with "1-".
     */
    private int index;//当前第几个大题

    /**
     * Stores the number only; it neither rebuilds the labels nor scrolls.
     */
    public void scrollToIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return  index;
    }
    /**
     * Parsed form of one blank: the cleaned stem text, the options from the inherited parser, and
     * the answer text.
     */
    public static class SingleChooseSubInfo extends BaseSubInfo {

        public String stemStr;
        public String answer;

        @Override public void parseSubject(PaperContent.SingleQuestion res) {
            super.parseSubject(res);
            parseSubStem(res.question);
            parseOptions(res.options);
            parseAnswer(res.answer);
        }

        /**
         * The three Util filters run in this order on the raw stem before it is stored.
         */
        private void parseSubStem(String stemStr) {
            stemStr = Util.changUnderline(stemStr);
            stemStr = Util.filterFillChoose(stemStr);
            stemStr = Util.filterOrig(stemStr);
            this.stemStr = stemStr;
        }

        public void parseAnswer(String answer) {
            this.answer = answer;
        }
    }

    /**
     * Parsed form of the whole cloze: one SingleChooseSubInfo per blank in question order, plus
     * the answers that pretendUserEvaluate counts.
     */
    public static class DataSubInfo extends BaseSubInfo {

        public String stemStr;
        protected List<String> answers;//答案集合
        public SingleChooseSubInfo[] options;

        public void parseSubject(PaperContent.MultiQuestion mq) {

            // With no sub-questions, options and answers stay null; restoreUserTrack and
            // pretendUserEvaluate check for that.
            if (mq.questions != null) {
                answers = new ArrayList<>();
                int count = mq.questions.length;
                options = new SingleChooseSubInfo[count];

                for (int i = 0; i < count; i++) {
                    options[i] = new SingleChooseSubInfo();
                    options[i].parseSubject(mq.questions[i]);
                    answers.add(options[i].answer);
                }
            }
            parseSubStem(mq.question);
            parseDescribe(mq.intro);
        }

        private void parseSubStem(String stemStr) {
            stemStr = Util.filterOrig(stemStr);
            this.stemStr = stemStr;
        }

        public void parseAnswer(String answer) {
            // Blank or whitespace-only text leaves the current answers list untouched.
            if (answer == null || answer.trim().isEmpty()) {
                return;
            }
            answers = Util.splitStringByChar(answer, (char) 5);// 5为cloze的拆分符号
        }
    }

    private HoriClozeLeftView horiClozeLeftView;//左侧视图
    private HoriClozeRightView horiClozeRightView;//右侧视图
    private HoriClozeRightView2 horiClozeRightView2;//右侧新版视图

    /**
     * HoriClozeRightView2 reads its options array directly.
     */
    public  DataSubInfo mSubInfo;

    public HoriClozeSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo, int width,
        boolean isDownloaded) {
        super(context, subDoInfo, width, isDownloaded);
        mSubInfo = new DataSubInfo();
        mSubInfo.parseSubject((PaperContent.MultiQuestion) subDoInfo.subData);
        // The same key restoreUserTrack uses to read saved input back.
        mUserInputKey = mSubDoInfo.userTrackName + "cloze_state";

        // The radio strip is hidden but still built below, and it keeps sub-question selection and
        // nextChildQuestion working.
        childViewScv.setVisibility(View.GONE);
        initChildQuestionView();
    }

    public HashMap<Integer, String> mFillInputMap = new HashMap<>();

    /**
     * Sub-question shown on the right; the radio click listener keeps it in step.
     */
    private int childQuestionIndex = 0;

    public void nextChildQuestion() {
        // Does nothing when already on the last sub-question.
        if (childQuestionIndex < 0 || childQuestionIndex >= (mSubDoInfo.childSubDoInfos.length - 1)) {
            return;
        }

        RadioButton childRbChild = (RadioButton) childViewRg.getChildAt(childQuestionIndex + 1);
        // Clicking the next radio button runs onClickListener, which raises childQuestionIndex by
        // one before the scroll below is computed.
        childRbChild.performClick();

        // Each button takes 75dp, its 60dp width plus 15dp margin. With 75dp = 150px and a 300px
        // strip, moving from 0 to 1 gives 150 * 2 - 300 = 0 and no scroll; moving to 2 gives 150 *
        // 3 - 300 = 150 and the strip scrolls 150px.
        int scrollX = DipUtil.dp2px(mContext, 75) * (childQuestionIndex + 1) - childViewScv.getWidth();
        if (scrollX > 0) {
            childViewScv.smoothScrollTo(scrollX, 0);
        }
    }

    @Override
    public void init() {
        // 累加各小题分数
        PaperContent.MultiQuestion mc = (PaperContent.MultiQuestion) mSubDoInfo.subData;
        if (mc.questions == null) {
            return;
        }
        for (PaperContent.SingleQuestion item :mc.questions) {
            try {
                // Scores add onto the current mSubInfo.score, and non-integer scores are skipped;
                // e.g. "2", "3" and "x" add 5.
                mSubInfo.score += Integer.parseInt(item.score);
            } catch (Exception ex) {
            }
        }
    }

    private void initChildQuestionView() {
        if (mSubDoInfo.childSubDoInfos == null || mSubDoInfo.childSubDoInfos.length == 0) {
            return;
        }
        childViewRg.removeAllViews();

        // One radio button per child SubDoInfo; its tag holds the index that onClickListener reads
        // back.
        for (int i = 0; i < mSubDoInfo.childSubDoInfos.length; i++) {
            RadioButton radioButton = new RadioButton(mContext);
            radioButton.setText((index + 1) + "-" + (i + 1));
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DipUtil.dp2px(mContext, 20));
            radioButton.setButtonDrawable(null);
            radioButton.setBackgroundResource(R.drawable.selector_number_bg);
            radioButton.setGravity(Gravity.CENTER);
            radioButton
                .setTextColor(mContext.getResources().getColorStateList(R.color.selector_number_bg));

            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(DipUtil.dp2px(mContext, 60), DipUtil.dp2px(mContext, 40));
            layoutParams.rightMargin = DipUtil.dp2px(mContext, 15);
            // The last button has no right margin, so the strip ends flush.
            if (i == mSubDoInfo.childSubDoInfos.length - 1) {
                layoutParams.rightMargin = 0;
            }
            childViewRg.addView(radioButton, layoutParams);
            radioButton.setTag(i);
            radioButton.setOnClickListener(onClickListener);

            if (i == 0) {
                // Checks the first button; childQuestionIndex is already 0, so the listener
                // returns early and no right view is touched here.
                radioButton.performClick();
            }
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            int index = (int) v.getTag();
            // A tap on the current button does nothing; a new index is passed only to
            // HoriClozeRightView2.
            if (childQuestionIndex == index) {
                return;
            }
            childQuestionIndex = index;
            if (horiClozeRightView2 != null) {
                horiClozeRightView2.updateDataAndUI(childQuestionIndex);
            }
        }
    };

    @Override public View onGetQuestionArea() {
        horiClozeLeftView = new HoriClozeLeftView(mContext, this, mSubDoInfo);
        // Set after the left view exists, since setMediaViewClickListener does nothing while it is
        // null; a media tap in the passage plays sound.
        setMediaViewClickListener((path, startTime, itemId, comViewId, tag) -> playSound());
        return horiClozeLeftView;
    }

    @Override public View onGetAnswerArea() {
        // One package name gets the older HoriClozeRightView; every other app gets
        // HoriClozeRightView2, opened on sub-question 0.
        if (mContext.getPackageName().equals("com.dortevio.chnengreading")) {
            horiClozeRightView = new HoriClozeRightView(mContext, this, mSubDoInfo);
            return horiClozeRightView;
        } else {
            horiClozeRightView2 = new HoriClozeRightView2(mContext, this, mSubDoInfo);
            // updateDataAndUI calls setSelectKey, which reads horiClozeLeftView for the scroll
            // offset, so onGetQuestionArea must have run first.
            horiClozeRightView2.updateDataAndUI(0);
            return horiClozeRightView2;
        }
    }

    /**
     * 设置选中选项的数据，同时刷新左侧
     *
     * @param fillPos   题目位置,主要用于左侧刷新
     * @param optionPos 选项位置，这个位置主要用于刷新右侧
     */
    public void setData(int fillPos, int optionPos) {
        // Both indices come from the row tags set by HoriClozeRightView2 and must be in range of
        // mSubInfo.options and its option array.
        SingleChooseSubInfo oneItem = mSubInfo.options[fillPos];
        String fillStr = oneItem.options[optionPos].fillStr;
        horiClozeLeftView.setData(fillPos, fillStr);
    }

    /**
     * 设置当前选中的子题
     * @param childIndex 子题位置
     */
    public void setKey(int childIndex) {
        // The left highlight is set and the right view shows the same sub-question;
        // updateDataAndUI then calls setSelectKey once more.
        setSelectKey(childIndex);
        if (horiClozeRightView2 != null) {
            horiClozeRightView2.updateDataAndUI(childIndex);
        }
    }

    /**
     * 显示左侧选中框，涉及滚动同步
     *
     * @param dispIndex 显示box的位置
     */
    public void setSelectKey(int dispIndex) {
        if (horiClozeLeftView != null) {
            horiClozeLeftView.setSelectKey(dispIndex);
        }
        // This scroll sits outside the null check, so a left view is required here.
        svLeft.smoothScrollTo(0, horiClozeLeftView.getScrolly(dispIndex));
    }

    @Override public BaseSubView.EvaluateInfo pretendUserEvaluate() {
        BaseSubView.EvaluateInfo evainfo = new BaseSubView.EvaluateInfo();

        // Without a left view or an answer list the result is 0 points and code 3, the same code
        // used below when nothing is right.
        if (horiClozeLeftView == null || mSubInfo.answers == null) {
            evainfo.userScore = 0;
            evainfo.result = 3;
            return evainfo;
        }

        String[] userAns = horiClozeLeftView.getUserAnswers();

        evainfo.userAnswerDisplay = horiClozeLeftView.getUserAnswerDisp(userAns);

        int rightCount = horiClozeLeftView.getRightCount(userAns);// 计算并获取正确数
        // The score is the full score scaled by the ratio right and rounded: 10 points with 3 of 4
        // right gives round(7.5) = 8. If ansLen and rightCount are both 0, the score is 0 but the
        // first branch below gives result 1.
        int ansLen = mSubInfo.answers.size();

        // 设置得分
        evainfo.userScore = ansLen > 0 ?
            Math.round(mSubInfo.score * ((float) rightCount / ansLen)) :
            0;

        // 设置对错
        if (rightCount == ansLen) {
            // Result codes: 1 all right, 2 partly right, 3 none right.
            evainfo.result = 1;
        } else if (rightCount == 0) {
            evainfo.result = 3;
        } else {
            evainfo.result = 2;
        }

        //备选信息
        evainfo.fullScore = mSubInfo.score;
        evainfo.refreshScore100(rightCount, ansLen);

        return evainfo;

    }

    /**
     * 提交题目
     */
    @Override public void handSubject() {
        // Editing is turned off first, so later navigation on the right shows feedback and score
        // for each sub-question shown.
        if (horiClozeRightView2 != null) {
            horiClozeRightView2.setCando(false);
        }
        if (horiClozeRightView != null) {
            horiClozeRightView.setCando(false);
        }
        // 显示反馈答案，跳回到右侧顶部
        showAllFeedback();

        // 往mSubDoInfo中重新赋属性
        BaseSubView.EvaluateInfo evaluateInfo = pretendUserEvaluate();
        // Copies the evaluated score and result into mSubDoInfo.
        IBaseSubView.SubDoInfoCopier.copyEvaToSubDoInfo(evaluateInfo, mSubDoInfo);
        if (mSubDoInfo == null) {
            return;
        }

        // 完形特有的，把左侧小格子最终判定
        if (isEditEnable) {
            // Left blanks get their final marking only while isEditEnable is set.
            horiClozeLeftView.setFillStates();
        }

        // Scores are drawn unless the question is one of the two example kinds or right/wrong
        // display is off.
        if (!(is53ChnExampleQuestion || is53EngExampleQuestion) && isShowRightWrong) {
            // 显示得分
            if (horiClozeRightView2 != null) {
                horiClozeRightView2.showScore();
            }
            if (horiClozeRightView != null) {
                horiClozeRightView.showScore();
            }
        }
    }

    /**
     * 向左侧view设置事件监听
     *
     * @param mIMediaViewClickListener 点击事件实例
     */
    public void setMediaViewClickListener(BaseRichMediaComView.IMediaViewClickListener mIMediaViewClickListener) {
        if (horiClozeLeftView != null) {
            horiClozeLeftView.setMediaViewClickListener(mIMediaViewClickListener);
        }
    }

    @Override public void showAllFeedback() {

        if (horiClozeRightView2 != null) {
            horiClozeRightView2.showAllFeedback();
        }
        if (horiClozeRightView != null) {
            horiClozeRightView.showAllFeedback();
        }
        // The right area returns to its top after the feedback is added.
        svRight.scrollTo(0, 0);
    }

    @Override public void restoreUserTrack() {
        if (mSubInfo == null || mSubInfo.options == null || horiClozeLeftView == null) {
            return;
        }
        // The base restore runs before the cloze input is read back.
        super.restoreUserTrack();

        String saveUserInput =
            SubViewUtil.getDoSubTrack(mContext, mSubDoInfo.userTrackName + "cloze_state");
        // Nothing saved means nothing to restore.
        if (TextUtils.isEmpty(saveUserInput)) {
            return;
        }

        // 回填分割
        horiClozeLeftView.restoreUserInput(Util.splitStringByString(saveUserInput, "$|@"));
        // Left and right views receive the same split, one entry per blank in order.
        if (horiClozeRightView2 != null) {
            horiClozeRightView2.restoreUserInput(Util.splitStringByString(saveUserInput, "$|@"));
        }
        if (horiClozeRightView != null) {
            horiClozeRightView.restoreUserInput(Util.splitStringByString(saveUserInput, "$|@"));
        }

        // Answered state is refreshed after every view has its input back.
        refreshIsAnswered();

    }

    @Override public String getUserInput() {
        // Without a left view there is no input to report.
        if (horiClozeLeftView == null) {
            return null;
        }

        // Each answer ends with the separator, and a null one is written as "null" by
        // StringBuilder; e.g. answers "A" and "B" give "A$|@B$|@".
        StringBuilder strBuilder = new StringBuilder();
        String[] userAns = horiClozeLeftView.getUserAnswers();
        if (userAns != null) {
            for (String str : userAns) {
                strBuilder.append(str).append("$|@");
            }
        }
        return strBuilder.toString();
    }

    @Override public void setResultChangeListener(ResultChangeListener resultChangeListener) {
    }

    @Override
    public void setShowSearchMoreExplain(View searchMoreExplainView, boolean isShow) {
        if (llSearchMoreExplain != null) {
            // Detaches the view from any current parent first, since a view can have only one
            // parent.
            if (searchMoreExplainView != null && searchMoreExplainView.getParent() != null) {
                ViewGroup parent = ((ViewGroup) searchMoreExplainView.getParent());
                parent.removeView(searchMoreExplainView);
            }
            // A null view leaves the container's contents as they are; only its visibility
            // changes.
            if (searchMoreExplainView != null && searchMoreExplainView.getParent() == null) {
                llSearchMoreExplain.removeAllViews();
                llSearchMoreExplain.addView(searchMoreExplainView);
            }
            if (isShow) {
                llSearchMoreExplain.setVisibility(View.VISIBLE);
            } else {
                llSearchMoreExplain.setVisibility(View.GONE);
            }
        }
    }
}
