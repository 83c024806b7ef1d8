/*
 * Builds the answer area of a vertical cloze question: one inflated block per blank, each holding
 * a title and a radio-style column of option rows. Option rows and their radio images are kept in
 * parallel nested lists indexed as [blank][option], and every row is tagged with both indexes. A
 * tap reads the tags back, marks the chosen radio and passes the choice to VertClozeView.setData,
 * which writes the option text into the matching slot of the question area. After hand-in,
 * setCando(false) blocks further taps, and showAllFeedback and showScore attach per-blank feedback
 * and scores into each block.
 */
package com.dortevio.noah_exam.vert.cloze;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.exam.Define;
import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.ScreenUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.widget.FeedbackView;
import com.dortevio.noah_exam.widget.ScoreView;

import java.util.ArrayList;
import java.util.List;

public class VertClozeBottomView extends LinearLayout {

    private Context mContext;
    private VertClozeView mSubView;
    /**
     * One entry per blank, taken from the parent view's parsed info, so blank i here is slot i in
     * the question area.
     */
    private VertClozeView.SingleChooseSubInfo[] mOptions;
    private PaperDoInfo.SubDoInfo subDoInfo;

    /**
     * Outer index is the blank and inner index is the option; optionIvList has the same shape, and
     * singleQuestionList holds one inflated block per blank.
     */
    private ArrayList<ArrayList<View>> optionViewList;
    private ArrayList<ArrayList<ImageView>> optionIvList;
    private ArrayList<View> singleQuestionList;
    /**
     * Overwritten on each pass of showScore's loop, so after it runs this holds only the last
     * blank's score view.
     */
    protected ScoreView mHoriScoreView;
    /**
     * Starts true and is read at click time, so setCando(false) takes effect on listeners that are
     * already attached.
     */
    private boolean mEditAble = true;

    public VertClozeBottomView(Context context, VertClozeView subView, PaperDoInfo.SubDoInfo subDoInfo) {
        super(context);
        this.mContext = context;
        this.mSubView = subView;
        this.subDoInfo = subDoInfo;
        // initEvent walks the lists that initView fills, so this order must be kept or no click
        // listeners get attached.
        initData();
        initView();
        initEvent();
    }

    private void initData() {
        // The parent's options must already be parsed and non-null, because initView reads its
        // length directly.
        mOptions = mSubView.mSubInfo.options;
        optionViewList = new ArrayList<>();
        optionIvList = new ArrayList<>();
        singleQuestionList = new ArrayList<>();
    }

    public void initView() {
        setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < mOptions.length; i++) {
            View singleQuestion = LayoutInflater.from(getContext()).inflate(R.layout.view_cloze_option_item, null);
            TextView tvTitle = singleQuestion.findViewById(R.id.tvTitle);
            LinearLayout llOption = singleQuestion.findViewById(R.id.llOption);
            tvTitle.setText(mOptions[i].stemStr);
            ArrayList<View> optionViewChildList = new ArrayList<>();
            ArrayList<ImageView> optiontIvChildList = new ArrayList<>();
            for (int k = 0; k < mOptions[i].options.length; k++) {
                View option = LayoutInflater.from(getContext()).inflate(R.layout.view_cloze_option_child_item, null);
                ImageView ivOption = option.findViewById(R.id.ivOption);
                TextView tvOption = option.findViewById(R.id.tvOption);
                tvOption.setTextSize(TypedValue.COMPLEX_UNIT_PX, Define.DEF_FONT_SIZE);
                Util.OptionInfo optionInfo = mOptions[i].options[k];
                // A null option still gets a row with no text, which keeps index k aligned with
                // mOptions[i].options for tags and restore.
                if (optionInfo != null) {
                    tvOption.setText(optionInfo.dispStr);
                }
                ivOption.setImageResource(R.drawable.ne_radio_enabled_off_vert);
                // These tags let one shared click handler recover which blank and which option a
                // tapped row belongs to.
                option.setTag(R.id.fill_postion, i);
                option.setTag(R.id.option_position, k);
                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = DipUtil.dp2px(getContext(), 15);
                llOption.addView(option, layoutParams);
                optiontIvChildList.add(ivOption);
                optionViewChildList.add(option);
            }
            this.addView(singleQuestion);
            optionIvList.add(optiontIvChildList);
            optionViewList.add(optionViewChildList);
            singleQuestionList.add(singleQuestion);
        }
    }

    /**
     * Reselects saved answers by comparing each saved string with the option fillStr values of the
     * same blank; the first match is marked and a blank with no match stays unselected. For
     * example, saved input equal to option 2's fillStr on blank 0 calls updateIvState(0, 2). The
     * loop stops at the shorter of the blank count and the input length.
     */
    public void restoreUserInput(String[] userInput) {
        if (userInput == null) {
            return;
        }
        for (int i = 0; i < optionViewList.size() && i < userInput.length; i++) {
            List<View> child = optionViewList.get(i);
            String input = userInput[i];
            for (int j = 0; j < child.size(); j++) {
                Util.OptionInfo optionInfo = mOptions[i].options[j];
                // A null option yields null here, so it can never match a non-null saved string.
                String fillStr = optionInfo == null ? null : optionInfo.fillStr;
                if (input.equals(fillStr)) {
                    updateIvState(i, j);
                    break;
                }
            }
        }
    }

    /**
     * Feedback for blank i comes from questions[i] of the same MultiQuestion the options were
     * parsed from. The container is cleared first so that repeated calls replace the feedback
     * instead of stacking it.
     */
    public void showAllFeedback() {
        PaperContent.MultiQuestion multiQuestion = (PaperContent.MultiQuestion) subDoInfo.subData;
        for (int i = 0; i < singleQuestionList.size(); i++) {
            View singleQuestion = singleQuestionList.get(i);
            LinearLayout feedbackLayout = singleQuestion.findViewById(R.id.llAllFeedback);
            feedbackLayout.removeAllViews();
            PaperContent.SingleQuestion question = multiQuestion.questions[i];
            FeedbackView feedbackView = new FeedbackView(mContext, !mSubView.isEditEnable, mSubView);
            // Feedback is 20dp narrower than the parent view.
            feedbackView.setWidth(mSubView.getViewWidth() - DipUtil.dp2px(mContext, 20));
            feedbackView.showSelfEvaluate(false);
            feedbackView.setMediaViewClickListener(mSubView.getMediaListen());
            feedbackView.setData(question);
            feedbackLayout.addView(feedbackView);
        }
    }

    /**
     * Requires childSubDoInfos to have at least one entry per blank; each block's score is drawn
     * into its own absolute layout with a height of 50dp.
     */
    public void showScore() {
        for (int i = 0; i < singleQuestionList.size(); i++) {
            View singleQuestion = singleQuestionList.get(i);
            AbsoluteLayout abLayout = singleQuestion.findViewById(R.id.abOption);
            mHoriScoreView = ScoreView.show(abLayout, subDoInfo.childSubDoInfos[i], ScreenUtil.getScreenWidth(),
                    DipUtil.dp2px(abLayout.getContext(), 50));
        }
    }

    private void initEvent() {
        for (int i = 0; i < optionViewList.size(); i++) {
            List<View> child = optionViewList.get(i);
            for (int j = 0; j < child.size(); j++) {
                View optionView = child.get(j);
                optionView.setOnClickListener(v -> {
                    if (mEditAble) {
                        int fillPos = (int) v.getTag(R.id.fill_postion);
                        int optionPos = (int) v.getTag(R.id.option_position);
                        updateIvState(fillPos, optionPos);
                        // The radio image is updated locally first, then the parent maps the
                        // option to its fill text and shows it in the question area.
                        mSubView.setData(fillPos, optionPos);
                    }
                });
            }
        }
    }

    /**
     * Keeps exactly one selected radio per blank: with childPos 2 among four options, image 2 is
     * set on and images 0, 1 and 3 are set off. A childPos outside the range turns every image
     * off.
     */
    public void updateIvState(int parentPos, int childPos) {
        List<ImageView> ivList = optionIvList.get(parentPos);
        for (int k = 0; k < ivList.size(); k++) {
            if (k == childPos) {
                ivList.get(k).setImageResource(R.drawable.slt_radio_btn_on_vert);
            } else {
                ivList.get(k).setImageResource(R.drawable.slt_radio_btn_off_vert);
            }
        }
    }

    public void setCando(boolean doEnable) {
        mEditAble = doEnable;
    }
}
