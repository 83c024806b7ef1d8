/*
 * Left pane of the horizontal sentence-sort question: a row of numbered blanks above the list of
 * sentences with their index numbers. Tapping a blank makes it current. Each button tap in
 * HoriSentenceSortRightView calls onSelect, which writes that option's 1-based number into the
 * current blank and then moves focus to the next empty blank. The answer lives only in the text of
 * the blank TextViews, either "" or a number: getSortIndexList reads it, restoreUserTrack writes
 * it back, and handSubject compares it with mSubInfo.answers. The owning subview's isHanded flag
 * blocks edits, and its mRightView is told when a button should lose its highlight.
 */
package com.dortevio.noah_exam.hori.sentsort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.subview.sentsort.SentenceSortSubView;
import com.dortevio.noah_exam.widget.CustomFillComView;
import com.dortevio.noah_exam.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class HoriSentenceSortLeftView extends AbsoluteLayout {
    /**
     * Parsed here from the same subData that the right view parses, so both panes agree on the
     * option count.
     */
    SentenceSortSubView.SenSortSubInfo mSubInfo = null;
    private HoriSentenceSortSubView mSubView;
    private PaperDoInfo.SubDoInfo mSubDoInfo;
    private Context mContext;
    private FlowLayout flOption;
    /**
     * Index of the flOption child that receives the next selection; it starts at the first blank.
     */
    private int mCurrentFillPos = 0;

    public HoriSentenceSortLeftView(Context context, HoriSentenceSortSubView sentenceSortView, PaperDoInfo.SubDoInfo subDoInfo) {
        super(context);
        this.mContext = context;
        this.mSubView = sentenceSortView;
        mSubDoInfo = subDoInfo;
        // initData must run first, because initView creates one blank and one sentence row per
        // parsed option.
        initData();
        initView();
    }

    private void initData() {
        mSubInfo = new SentenceSortSubView.SenSortSubInfo();
        mSubInfo.parseSubject((PaperContent.SingleQuestion) mSubDoInfo.subData);
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.hori_sentence_sort_left, this, false);

        flOption = (FlowLayout) view.findViewById(R.id.fl_option);
        LinearLayout llOption = (LinearLayout) view.findViewById(R.id.ll_option);
        // 加载序号文本
        for (int i = 0; i < mSubInfo.options.size(); i++) {
            // One blank per option; its tag holds the blank's index so the click handler can make
            // it current.
            View optionView = LayoutInflater.from(mContext).inflate(R.layout.item_sentence_sort_fill, this, false);
            optionView.setTag(R.id.fill_postion, i);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (DipUtil.dp2px(mContext, 52), DipUtil.dp2px(mContext, 52));
            params.topMargin = DipUtil.dp2px(mContext, 15);
            params.leftMargin = DipUtil.dp2px(mContext, 25);

            flOption.addView(optionView, params);
            // After hand-in a tap does nothing; otherwise the tapped blank becomes current and the
            // highlights are redrawn.
            optionView.setOnClickListener(v ->  {
                    if (mSubView.isHanded)return;
                    mCurrentFillPos = (int) v.getTag(R.id.fill_postion);

                updateFillStat();
                });
        }
        //加载试题内容选项
        for (int i=0; i < mSubInfo.options.size(); i++) {
            View optionView = LayoutInflater.from(mContext).inflate(R.layout.item_sentence_sort, this, false);
            TextView tvIndex = (TextView)optionView.findViewById(R.id.tv_index);
            RelativeLayout rlOption = (RelativeLayout)optionView.findViewById(R.id.rl_option);
            tvIndex.setText(String.valueOf(i+1));

            CustomFillComView comView = new CustomFillComView(mContext);
            // The sentence is drawn 120dp narrower than the left content width, and
            // comView.mHeight, computed by reDrawComView, sets the row height so the text can be
            // centred vertically.
            comView.reDrawComView(mSubInfo.options.get(i), mSubView.getLeftContentWidth() - DipUtil.dp2px(mContext, 120));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, comView.mHeight);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            rlOption.addView(comView, layoutParams);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = DipUtil.dp2px(mContext, 25);

            llOption.addView(optionView, params);
        }

        addView(view);

        // A handed-in view skips the highlight, so no blank is shown as current.
        if (!mSubView.isHanded) {
            updateFillStat();
        }
    }

    /**
     * optionPos is 0-based, while blanks store it as optionPos+1. Example: blanks ["2","",""],
     * current 1, optionPos 1: blank 0 holds "2" and is cleared, blank 1 gets "2", and gotoNextFill
     * then moves current to blank 2.
     */
    void onSelect(int optionPos) {
        View currentView = flOption.getChildAt(mCurrentFillPos);
        TextView currentTextView = (TextView)currentView.findViewById(R.id.tv_fill);
        String currentFillContent = currentTextView.getText().toString();
        // Picking the number the current blank already holds clears it and un-highlights the
        // button, undoing the selection the right view just made.
        if (currentFillContent.equals(String.valueOf(optionPos + 1))) {
            // selecting the same option again clears the current blank
            currentTextView.setText("");
            mSubView.mRightView.updateButtonStat(optionPos, false);
        } else {
            for (int i = 0; i < flOption.getChildCount(); i++) {
                View view = flOption.getChildAt(i);
                TextView textView = (TextView)view.findViewById(R.id.tv_fill);
                String optionPosStr = String.valueOf(optionPos + 1);
                // Removing the number from any other blank keeps each option in at most one blank.
                if (textView.getText().toString().equals(optionPosStr)) {
                    textView.setText("");
                }
                if (mCurrentFillPos == i) {
                    // When the current blank already held another number, that option's button is
                    // un-highlighted before the new number overwrites it.
                    if (textView.getText().length() > 0) {
                        int clearSelected = (Integer.parseInt(textView.getText().toString()) -1);
                        mSubView.mRightView.updateButtonStat(clearSelected, false);
                    }
                    textView.setText(optionPosStr);
                }
            }
        }
        gotoNextFill();
    }

    /**
     * The current blank gets the selected background and the other blanks the normal one. Empty
     * blanks show a pencil icon, blue for the current blank and gray for the rest, and filled
     * blanks show no icon.
     */
    private void updateFillStat() {
        for (int i = 0; i < flOption.getChildCount(); i++) {
            View view = flOption.getChildAt(i);
            TextView tvFill = (TextView)view.findViewById(R.id.tv_fill);
            ImageView ivFill = (ImageView)view.findViewById(R.id.iv_fill);
            if (i == mCurrentFillPos) {
                //当前选项
                tvFill.setBackgroundResource(R.drawable.slt_fill_option_selected);
                if (tvFill.getText().length() == 0) {
                    ivFill.setImageResource(R.drawable.ne_image_icon_fill_sub_pencel_blue);
                } else {
                    ivFill.setImageBitmap(null);
                }
            } else {
                // 未选中
                tvFill.setBackgroundResource(R.drawable.slt_fill_option_normal);
                if (tvFill.getText().length() == 0) {
                    ivFill.setImageResource(R.drawable.ne_image_icon_fill_sub_pencel_gray);
                } else {
                    ivFill.setImageBitmap(null);
                }
            }
        }
    }

    /**
     * Searches for an empty blank from the current one forward, then wraps around from 0. Example:
     * with 4 blanks, current 2, and blanks 2 and 3 filled but 0 empty, current becomes 0. If every
     * blank is filled, current stays put and only the highlights refresh.
     */
    private void gotoNextFill() {
        for (int i = mCurrentFillPos; i < flOption.getChildCount(); i++) {
            View view = flOption.getChildAt(i);
            TextView tvFill = (TextView)view.findViewById(R.id.tv_fill);
            if (tvFill.getText().length() == 0) {
                mCurrentFillPos = i;
                updateFillStat();
                return;
            }
        }
        for (int i = 0; i < mCurrentFillPos; i++) {
            View view = flOption.getChildAt(i);
            TextView tvFill = (TextView)view.findViewById(R.id.tv_fill);
            if (tvFill.getText().length() == 0) {
                mCurrentFillPos = i;
                updateFillStat();
                return;
            }
        }
        updateFillStat();
    }

    /**
     * One entry per blank in display order, with "" for an empty blank; this is the same form that
     * restoreUserTrack takes.
     */
    List<String> getSortIndexList() {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < flOption.getChildCount(); i++) {
            View view = flOption.getChildAt(i);
            TextView textView = (TextView)view.findViewById(R.id.tv_fill);
            result.add(textView.getText().toString());
        }
        return result;
    }

    /**
     * Expects one entry per blank. It neither moves the current blank nor touches the right-pane
     * buttons, which the right view restores from the same list.
     */
    void restoreUserTrack(List<String> states) {
        if (states == null) {
            return;
        }

        for (int i = 0; i < flOption.getChildCount(); i++) {
            View view = flOption.getChildAt(i);
            TextView textView = (TextView)view.findViewById(R.id.tv_fill);
            textView.setText(states.get(i));
        }

        updateFillStat();
    }

    /**
     * Each blank's text is compared with the answer at the same position by string equality, so an
     * empty blank counts as wrong unless that answer is also empty. The pencil icon is removed
     * either way.
     */
    void handSubject() {
        List<String> strIndexes = getSortIndexList();
        // Only positions that have both a blank and an answer are marked; any extra blanks keep
        // their earlier look.
        int num = Math.min(strIndexes.size(), mSubInfo.answers.size());
        num = Math.min(strIndexes.size(), num);
        for (int i = 0; i < num; i++) {
            View view = flOption.getChildAt(i);
            TextView tvFill = (TextView)view.findViewById(R.id.tv_fill);
            ImageView ivFill = (ImageView)view.findViewById(R.id.iv_fill);
            ivFill.setImageBitmap(null);
            if (strIndexes.get(i).equals(mSubInfo.answers.get(i))) {
                tvFill.setBackgroundResource(R.drawable.shape_fill_option_right);
            } else {
                tvFill.setBackgroundResource(R.drawable.shape_fill_option_error);
            }
        }
    }
}
