/*
 * Shows the answer side of a horizontal cloze question one sub-question at a time. The constructor
 * inflates a card for every sub-question with one row per option and stores cards, rows and radio
 * icons in maps keyed by sub-question index. It then wires option taps for index 0.
 * updateDataAndUI swaps the displayed card, rewires the previous/next buttons and asks the owning
 * HoriClozeSubView to highlight and scroll to the matching blank on the left. A tapped option
 * updates the icons here and passes its indices to the owner's setData, which fills the left
 * blank; once setCando(false) turns editing off, each card shown also gets feedback, score and the
 * restored selection.
 */
package com.dortevio.noah_exam.hori.cloze;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.widget.FeedbackView;
import com.dortevio.noah_exam.widget.ScoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HoriClozeRightView2 extends LinearLayout {

    /**
     * When false, option taps are ignored and each updateDataAndUI call also renders feedback,
     * score and the stored answers for the shown sub-question.
     */
    private boolean mEditAble = true;
    private Context mContext;
    private HoriClozeSubView mHoriClozeView;
    /**
     * One entry per sub-question, taken from the owner's parsed data; its length bounds every
     * sub-question index used in this class.
     */
    private HoriClozeSubView.SingleChooseSubInfo[] mOptions;//选项
    private PaperDoInfo.SubDoInfo subDoInfo;
    /**
     * All three maps are keyed by sub-question index from 0 to mOptions.length - 1 and are filled
     * in initView; cards kept here are attached to this layout only by updateDataAndUI.
     */
    private Map<Integer, View> singleQuestionMap;//子题map
    private Map<Integer, ArrayList<View>> optionViewMap;//子题内容map
    private Map<Integer, ArrayList<ImageView>> optionIvMap;//子题选项图片map


    /**
     * The owner's mSubInfo must already be parsed, since initData reads its options; initEvent
     * runs last because it reads the rows initView stored, and with no entry it simply returns.
     */
    public HoriClozeRightView2(Context context, HoriClozeSubView horiClozeView, PaperDoInfo.SubDoInfo subInfo) {
        super(context);
        mContext = context;
        mHoriClozeView = horiClozeView;
        subDoInfo = subInfo;
        initData();
        initView();
        initEvent();
    }

    private void initData() {
        mOptions = mHoriClozeView.mSubInfo.options;
        optionViewMap = new HashMap<>();
        optionIvMap = new HashMap<>();
        singleQuestionMap = new HashMap<>();
    }

    public void initView() {
        setOrientation(VERTICAL);

        for (int index = 0; index < mOptions.length; index++) {
            // Inflated without a parent, so each card stays detached until updateDataAndUI adds
            // it.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_cloze_option_item, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            LinearLayout llOption = (LinearLayout) view.findViewById(R.id.llOption);

            tvTitle.setText(mOptions[index].stemStr);
            ArrayList<View> childViewList = new ArrayList<>();
            ArrayList<ImageView> childIvList = new ArrayList<>();
            for (int j = 0; j < mOptions[index].options.length; j++) {

                View childView = null;
                // A card is put into singleQuestionMap only after this inner loop, so while the
                // maps are first built a fresh row is inflated; the other branch reuses the row
                // already at position j of the card.
                if (!singleQuestionMap.containsKey(index)) {
                    childView = LayoutInflater.from(getContext()).inflate(R.layout.view_cloze_option_child_item, llOption, false);
                } else {
                    childView = llOption.getChildAt(j);
                }
                ImageView ivOption = (ImageView) childView.findViewById(R.id.ivOption);
                TextView tvOption = (TextView) childView.findViewById(R.id.tvOption);

                Util.OptionInfo optionInfo = mOptions[index].options[j];
                // A null option still gets a row and an icon, just without text, so row positions
                // keep matching option indices.
                if (optionInfo != null) {
                    tvOption.setText(optionInfo.dispStr);
                }
                // The two tags carry the sub-question and option index to the shared click handler
                // in initEvent; e.g. the third option of the second sub-question is tagged 1 and
                // 2.
                childView.setTag(R.id.fill_postion, index);
                childView.setTag(R.id.option_position, j);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = DipUtil.dp2px(getContext(), 15);
                // Every icon starts unselected; updateIvState later switches between its own on
                // and off drawables.
                ivOption.setImageResource(R.drawable.ne_radio_enabled_off_new);
                llOption.addView(childView, layoutParams);
                childIvList.add(ivOption);
                childViewList.add(childView);
            }
            optionIvMap.put(index, childIvList);
            optionViewMap.put(index, childViewList);
            singleQuestionMap.put(index, view);

        }
    }

    private LinearLayout previousAndNextLL;
    private Button previousBtn;
    private Button nextBtn;
    /**
     * Sub-question currently shown; read by initEvent, showAllFeedback, showScore and the
     * navigation listeners.
     */
    private int childIndex;

    /**
     * Out-of-range indices are ignored, so navigation cannot move past either end.
     */
    public void updateDataAndUI(int index) {
        if (index < 0 || index >= mOptions.length) return;
        childIndex = index;
        View view = singleQuestionMap.get(childIndex);
        previousAndNextLL = (LinearLayout) view.findViewById(R.id.view_cloze_option_item_previous_next_ll);
        previousBtn = (Button) view.findViewById(R.id.view_cloze_option_item_previous_btn);
        nextBtn = (Button) view.findViewById(R.id.view_cloze_option_item_next_btn);

        // With three sub-questions, index 0 hides previous, index 2 hides next and index 1 shows
        // both.
        if (index == 0) {
            previousBtn.setVisibility(View.INVISIBLE);
            previousBtn.setBackground(mContext.getResources().getDrawable(R.drawable.shape_previous_next_disable));
            previousBtn.setTextColor(mContext.getResources().getColor(R.color.previous_next_disable));
        } else {
            previousBtn.setVisibility(View.VISIBLE);
            previousBtn.setBackground(mContext.getResources().getDrawable(R.drawable.shape_previous_next_normal));
            previousBtn.setTextColor(mContext.getResources().getColor(R.color.previous_next_normal));
        }
        if (index == mOptions.length - 1) {
            nextBtn.setVisibility(View.INVISIBLE);
            nextBtn.setBackground(mContext.getResources().getDrawable(R.drawable.shape_previous_next_disable));
            nextBtn.setTextColor(mContext.getResources().getColor(R.color.previous_next_disable));
        } else {
            nextBtn.setVisibility(View.VISIBLE);
            nextBtn.setBackground(mContext.getResources().getDrawable(R.drawable.shape_previous_next_normal));
            nextBtn.setTextColor(mContext.getResources().getColor(R.color.previous_next_normal));
        }
        // Only one card is attached at a time; the old one is removed before the new one is added.
        removeAllViews();

        addView(view);
        // Wires option taps for the card just shown, since the constructor wired only sub-question
        // 0.
        initEvent();
        // Both listeners are set again on each call; they read childIndex at click time and
        // re-enter this method with the neighbouring index.
        previousBtn.setOnClickListener(v -> {
            if (childIndex <= 0) {
                return;
            }
            childIndex--;
            updateDataAndUI(childIndex);
        });
        nextBtn.setOnClickListener(v -> {
            if (childIndex >= mOptions.length - 1) {
                return;
            }
            childIndex++;
            updateDataAndUI(childIndex);
        });
        mHoriClozeView.setSelectKey(childIndex); // 联动左侧，同步刷新选中的块
        // After hand-in each card gets its feedback and score when shown, and the owner's
        // restoreUserTrack re-applies the saved answers, which marks the stored choice on this
        // card too.
        if (!mEditAble) {
            showAllFeedback();
            showScore();
            mHoriClozeView.restoreUserTrack();
        }
    }


    /**
     * strings holds one saved answer per sub-question in order and needs at least mOptions.length
     * non-null entries, since each is compared with equals. For each sub-question the first option
     * whose fillStr matches is marked; with no match the icons stay as they are.
     */
    public void restoreUserInput(String[] strings) {
        if (strings == null) {
            return;
        }
        for (int i = 0; i < mOptions.length; i++) {
            ArrayList<View> optionChildList = optionViewMap.get(i);
            String inputStr = strings[i];
            if (optionChildList != null) {
                for (int j = 0; j < optionChildList.size(); j++) {
                    String str = mOptions[i].options[j] == null ? null : mOptions[i].options[j].fillStr;
                    if (inputStr.equals(str)) {
                        updateIvState(i, j);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 显示当前childIndex子题的答案反馈
     */
    public void showAllFeedback() {
        if (!singleQuestionMap.containsKey(childIndex)) return;
        // Assumes subData is a MultiQuestion whose questions array lines up with the sub-question
        // indices used here.
        PaperContent.MultiQuestion multiQuestion = (PaperContent.MultiQuestion) subDoInfo.subData;
        View childView = singleQuestionMap.get(childIndex);
        LinearLayout llOption = (LinearLayout) childView.findViewById(R.id.llAllFeedback);
        // Cleared first so repeated calls do not stack feedback views.
        llOption.removeAllViews();
        PaperContent.SingleQuestion singleQuestion = multiQuestion.questions[childIndex];
        FeedbackView feedbackView = new FeedbackView(mContext, !mHoriClozeView.isEditEnable,
            mHoriClozeView);
        // The feedback view is read-only when the owner's isEditEnable is false and is 20dp
        // narrower than the right content area.
        feedbackView.setWidth(mHoriClozeView.getRightContentWidth() - DipUtil.dp2px(mContext, 20));
        feedbackView.showSelfEvaluate(false);
        feedbackView.setMediaViewClickListener(mHoriClozeView.getMediaListen());
        feedbackView.setData(singleQuestion);
        llOption.addView(feedbackView);
    }

    /**
     * 显示当前childIndex子题的得分
     */
    public void showScore() {
        if (!singleQuestionMap.containsKey(childIndex)) return;
        View childView = singleQuestionMap.get(childIndex);
        AbsoluteLayout abOption = (AbsoluteLayout) childView.findViewById(R.id.abOption);
        // The score for the shown sub-question comes from the matching child SubDoInfo and is
        // drawn on the card's absolute layout at the right content width with a 50dp size
        // argument.
        ScoreView.show(abOption, subDoInfo.childSubDoInfos[childIndex], mHoriClozeView.getRightContentWidth(), DipUtil.dp2px(abOption.getContext(), 50));
    }

    /**
     * 选择选项
     */
    private void initEvent() {
        // Wires only the current sub-question's rows; listeners set earlier on other cards stay in
        // place.
        if (!optionViewMap.containsKey(childIndex)) return;
        ArrayList<View> optionChildList = optionViewMap.get(childIndex);
        for (int j = 0; j < optionChildList.size(); j++) {
            View optionChild = optionChildList.get(j);
            optionChild.setOnClickListener(v -> {
                // Checked at tap time, so setCando(false) also disables rows that were wired
                // earlier.
                if (mEditAble) {
                    int fillPos = (int) v.getTag(R.id.fill_postion);
                    int optionPos = (int) v.getTag(R.id.option_position);
                    // Icons change here first; the owner then maps the indices to the option's
                    // fill text and puts it in the left blank.
                    updateIvState(fillPos, optionPos);
                    //保存用户选项数据
                    mHoriClozeView.setData(fillPos, optionPos);
                }
            });

        }
    }


    /**
     * 更新选项状态
     *
     * @param parentPos 当前为第几个子题
     * @param childPos  选项index
     */
    public void updateIvState(int parentPos, int childPos) {
        //讲parentPos下的选项状态，childPos置为true
        if (!optionIvMap.containsKey(parentPos)) return;
        // Radio behaviour: for childPos 2 of 4 icons, icon 2 turns on and 0, 1 and 3 turn off; a
        // childPos outside the list turns all of them off.
        ArrayList<ImageView> ivList = optionIvMap.get(parentPos);
        for (int i = 0; i < ivList.size(); i++) {
            if (i == childPos) {
                ivList.get(i).setImageResource(R.drawable.slt_radio_btn_on_new);
            } else {
                ivList.get(i).setImageResource(R.drawable.slt_radio_btn_off_new);
            }
        }
    }

    /**
     * The owner calls this at hand-in; the flag is read on the next tap and the next
     * updateDataAndUI.
     */
    public void setCando(boolean editAble) {
        mEditAble = editAble;
    }

}
