/*
 * Right pane of the horizontal sentence-sort question: one button per option, labelled 1 to n.
 * Before hand-in, a tap highlights the button and passes its index to the left view's onSelect,
 * which may call updateButtonStat back to un-highlight the same button or a displaced one.
 * restoreUserTrack re-highlights buttons from the saved blank list, and updateUI resizes the inner
 * container.
 */
package com.dortevio.noah_exam.hori.sentsort;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.StringUtil;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.subview.sentsort.SentenceSortSubView;
import com.dortevio.noah_exam.widget.FlowLayout;
import com.dortevio.primaryexam.PaperProperty;

import java.util.List;

public class HoriSentenceSortRightView extends LinearLayout {
    /**
     * Parsed independently from the same subData as the left view, so the button count matches the
     * number of blanks.
     */
    private SentenceSortSubView.SenSortSubInfo mSubInfo = null;
    private HoriSentenceSortSubView mSubView;
    private PaperDoInfo.SubDoInfo mSubDoInfo;
    private Context mContext;
    private FlowLayout flOption;
    private LinearLayout  totalLl;

    public HoriSentenceSortRightView(Context context, HoriSentenceSortSubView sentenceSortView, PaperDoInfo.SubDoInfo subDoInfo) {
        super(context);

        this.mContext = context;
        this.mSubView = sentenceSortView;
        mSubDoInfo = subDoInfo;
        initData();
        initView();
    }

    private void initData() {
        mSubInfo = new SentenceSortSubView.SenSortSubInfo();
        mSubInfo.parseSubject((PaperContent.SingleQuestion) mSubDoInfo.subData);
    }

    /**
     * Changes only the width of the inner container's existing layout params; totalLl is set
     * during construction, so this is usable once the constructor returns.
     */
    public void updateUI(int rightWidth){
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams)totalLl.getLayoutParams();
        layoutParams.width=rightWidth;
        totalLl.setLayoutParams(layoutParams);
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.hori_sentence_sort_right, this, false);
        flOption = (FlowLayout)view.findViewById(R.id.fl_option);
        totalLl=(LinearLayout) view.findViewById(R.id.hori_sentence_sort_right_ll);
        for (int i = 0; i < mSubInfo.options.size(); i++) {
            Button btnOption = new Button(mContext);
            btnOption.setTextColor(Color.parseColor("#272E23"));
            btnOption.setTextSize(TypedValue.COMPLEX_UNIT_PX, PaperProperty.fontSize);
            btnOption.setText(String.valueOf(i+1));
            btnOption.setBackgroundResource(R.drawable.slt_btn_option_normal);
            // The tag holds the 0-based index while the label shows index+1, the same number the
            // left blanks store.
            btnOption.setTag(R.id.option_position, i);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (DipUtil.dp2px(mContext, 100), DipUtil.dp2px(mContext, 80));
            params.rightMargin = DipUtil.dp2px(mContext, 20);
            params.topMargin = DipUtil.dp2px(mContext, 25);
            flOption.addView(btnOption, params);
            // The button is highlighted before onSelect runs, so when onSelect toggles the blank
            // off it immediately resets this button to normal.
            btnOption.setOnClickListener(v -> {
                if (!mSubView.isHanded) {
                    int position = (int)v.getTag(R.id.option_position);
                    updateButtonStat(position, true);
                    mSubView.mLeftView.onSelect(position);
                }
            });
        }

        addView(view);
    }

    /**
     * position is the 0-based child index in flOption; selected uses the blue text and selected
     * background, otherwise the dark text and normal background.
     */
    public void updateButtonStat(int position, boolean isSelected) {
        Button btnOption = (Button) flOption.getChildAt(position);
        if(isSelected){
            btnOption.setTextColor(Color.parseColor("#0874EC"));
            btnOption.setBackgroundResource(R.drawable.slt_btn_option_selected);
        }else{
            btnOption.setTextColor(Color.parseColor("#272E23"));
            btnOption.setBackgroundResource(R.drawable.slt_btn_option_normal);
        }

    }

    /**
     * Each non-empty entry is a 1-based option number and becomes a button index. For
     * ["3","","1"], buttons 2 and 0 are highlighted. Buttons for absent numbers are left as they
     * are, not reset.
     */
    void restoreUserTrack(List<String> states) {
        if (states == null) {
            return;
        }

        for (int i = 0; i < states.size(); i++) {
            String positionStr = states.get(i);
            if (!StringUtil.isEmpty(positionStr)) {
                int position = Integer.parseInt(positionStr) - 1;
                updateButtonStat(position, true);
            }
        }
    }
}
