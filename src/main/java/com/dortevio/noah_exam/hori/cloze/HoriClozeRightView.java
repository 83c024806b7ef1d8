/*
 * Builds the right pane of a horizontal cloze question. For each blank's choice set it inflates an
 * item with a title and one radio row per option, and keeps three parallel lists of radio images,
 * rows and items, indexed by blank and then option. When editing is allowed, tapping a row marks
 * its radio and reports the blank and option indexes to the owning HoriClozeSubView through
 * setData. restoreUserInput maps saved strings back to options by their fillStr. showAllFeedback
 * and showScore fill each item's containers, using the same index to look up question data and
 * child results in the SubDoInfo.
 */
package com.dortevio.noah_exam.hori.cloze;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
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

public class HoriClozeRightView extends LinearLayout {

    /**
     * One choice set per blank, taken from the owner's sub info; its order fixes the index used by
     * every list below.
     */
    private HoriClozeSubView.SingleChooseSubInfo mOptions[];// 选择项目信息
    private Context mContext;
    private HoriClozeSubView mHoriClozeView;
    private PaperDoInfo.SubDoInfo subDoInfo;
    //记录ImageView
    private ArrayList<ArrayList<ImageView>> optionIvList;
    /**
     * optionViewList[i][j] is the row for blank i, option j, in step with optionIvList;
     * singleQuestionList[i] is the whole item for blank i.
     */
    private ArrayList<ArrayList<View>> optionViewList;
    private ArrayList<View> singleQuestionList;
    //题目是否可以做
    private boolean mEditAble = true;

    public HoriClozeRightView(Context context, HoriClozeSubView horiClozeSubView, PaperDoInfo.SubDoInfo subDoInfo) {
        super(context);
        this.mContext = context;
        this.mHoriClozeView = horiClozeSubView;
        this.subDoInfo = subDoInfo;

        // The order matters: initData creates the lists, initView fills them, and initEvent
        // attaches listeners to the rows they hold.
        initData();
        initView();
        initEvent();
    }

    private void initData() {

        mOptions = mHoriClozeView.mSubInfo.options;
        optionViewList = new ArrayList<ArrayList<View>>();
        optionIvList = new ArrayList<ArrayList<ImageView>>();
        singleQuestionList = new ArrayList<View>();
    }

    public void initView() {
        this.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < mOptions.length; i++) {

            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_cloze_option_item, null);

            TextView tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            LinearLayout llOption = (LinearLayout) itemView.findViewById(R.id.llOption);

            //不显示上一题下一题
            if(mContext.getPackageName().equals("com.dortevio.chnengreading")) {
                itemView.findViewById(R.id.view_cloze_option_item_previous_next_ll).setVisibility(View.GONE);
            }

            tvTitle.setText(mOptions[i].stemStr);
            ArrayList<View> childViewList = new ArrayList<View>();
            ArrayList<ImageView> childIvList = new ArrayList<ImageView>();

            for (int j = 0; j < mOptions[i].options.length; j++) {
                View itemChildView = LayoutInflater.from(getContext()).inflate(R.layout.view_cloze_option_child_item, null);
                ImageView ivOption = (ImageView) itemChildView.findViewById(R.id.ivOption);
                TextView tvOption = (TextView) itemChildView.findViewById(R.id.tvOption);

                Util.OptionInfo optionInfo = mOptions[i].options[j];
                if (optionInfo != null) {
                    tvOption.setText(optionInfo.dispStr);
                }
                // Every radio starts in the "off" image; updateIvState later switches to a
                // different pair of drawables.
                ivOption.setImageResource(R.drawable.ne_radio_enabled_off_new);
                // The two tags let the shared click logic recover the blank and option index
                // without closures over loop variables.
                itemChildView.setTag(R.id.fill_postion, i);
                itemChildView.setTag(R.id.option_position, j);
                LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                p.bottomMargin = DipUtil.dp2px(getContext(), 15);
                llOption.addView(itemChildView, p);
                childIvList.add(ivOption);
                childViewList.add(itemChildView);
            }

            this.addView(itemView);

            optionIvList.add(childIvList);
            optionViewList.add(childViewList);
            singleQuestionList.add(itemView);


        }
    }

    // 恢复用户输入
    public void restoreUserInput(String[] inputStrs) {
        if (inputStrs == null) {
            return;
        }

        // Only as many blanks as both the items and the inputs cover are restored. For each blank,
        // the first option whose fillStr equals the saved string is marked, and a string that
        // matches nothing leaves all its radios unchanged. restoreUserInput does not call the
        // owner's setData.
        for (int i = 0; i < optionViewList.size() && i < inputStrs.length; i++) {
            ArrayList<View> optionList = optionViewList.get(i);
            String str = inputStrs[i];
            for (int j = 0; j < optionList.size(); j++) {
                Util.OptionInfo optionInfo = mOptions[i].options[j];
                String fillStr = optionInfo == null ? null : optionInfo.fillStr;
                if (str.equals(fillStr)) {
                    updateIvState(i, j);
                    break;
                }
            }
        }
    }

    // 显示每小题反馈
    public void showAllFeedback() {

        // subData is treated as a multi-question, and questions[i] lines up with item i.
        PaperContent.MultiQuestion questions = (PaperContent.MultiQuestion) subDoInfo.subData;

        for (int i = 0; i < singleQuestionList.size(); i++) {
            View itemView = singleQuestionList.get(i);
            LinearLayout llOption = (LinearLayout) itemView.findViewById(R.id.llAllFeedback);
            // Clearing first means a repeated call replaces the feedback instead of stacking a
            // second copy.
            llOption.removeAllViews();
            PaperContent.SingleQuestion singleQuestion = questions.questions[i];
            // The feedback view's flag is the inverse of the owner's isEditEnable, and its width
            // is the right content width minus 20dp.
            FeedbackView mFeedbackView = new FeedbackView(mContext, !mHoriClozeView.isEditEnable, mHoriClozeView);
            mFeedbackView.setWidth(mHoriClozeView.getRightContentWidth() - DipUtil.dp2px(mContext, 20));
            mFeedbackView.showSelfEvaluate(false);
            mFeedbackView.setMediaViewClickListener(mHoriClozeView.getMediaListen());
            mFeedbackView.setData(singleQuestion);
            llOption.addView(mFeedbackView);
        }
    }

    // 显示每小题分
    public void showScore() {
        for (int i = 0; i < singleQuestionList.size(); i++) {
            View itemView = singleQuestionList.get(i);
            AbsoluteLayout abOption = (AbsoluteLayout) itemView.findViewById(R.id.abOption);
            // Each item's absolute layout gets the score of childSubDoInfos[i], drawn at the right
            // content width with a 50dp size argument.
            ScoreView.show(abOption, subDoInfo.childSubDoInfos[i], mHoriClozeView.getRightContentWidth(), DipUtil.dp2px(abOption.getContext(), 50));
        }
    }

    private void initEvent() {
        for (int i = 0; i < optionViewList.size(); i++) {
            ArrayList<View> optionList = optionViewList.get(i);

            for (int j = 0; j < optionList.size(); j++) {
                View itemView = optionList.get(j);
                itemView.setOnClickListener(v -> {
                    // While setCando(false) is in effect, taps do nothing: neither the radios nor
                    // the owner's data change.
                    if (mEditAble) {
                        int fillPosition = (int) v.getTag(R.id.fill_postion);
                        int optionPosition = (int) v.getTag(R.id.option_position);
                        updateIvState(fillPosition, optionPosition);
                        // The radios are updated locally before the owner is told which option was
                        // chosen.
                        mHoriClozeView.setData(fillPosition, optionPosition);
                    }
                });
            }
        }
    }


    /**
     * Turns on only the radio at optionPosition in the given blank and turns every other one off;
     * an optionPosition past the end leaves them all off.
     */
    public void updateIvState(int fillPosition, int optionPosition) {
        ArrayList<ImageView> ivList = optionIvList.get(fillPosition);

        for (int index = 0; index < ivList.size(); index++) {
            if (index == optionPosition) {
                ivList.get(index).setImageResource(R.drawable.slt_radio_btn_on_new);
            } else {
                ivList.get(index).setImageResource(R.drawable.slt_radio_btn_off_new);
            }
        }
    }


    /**
     * Controls whether option taps take effect; the radios already drawn keep their current
     * images.
     */
    public void setCando(boolean b) {
        mEditAble = b;
    }
}
