/*
 * Stacks one clickable row per option of a judge question and forwards row clicks to an
 * OnOptionClickListener, unless resources are still downloading, in which case a toast is shown
 * instead. setData rebuilds every row from JudgeSubInfo.options. setSelect highlights rows by
 * option index and refreshes the demo marker for a given blank, while setSelectIfNeed highlights
 * rows by exact text. Demo mode must be set before setData, because each row checks it while being
 * built.
 */
package com.dortevio.noah_exam.hori.judge;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortevio.exam.util.DipUtil;
import com.dortevio.knowledge.R;

import java.util.ArrayList;
import java.util.List;

public class HoriJudgeRightView extends LinearLayout {

    private List<OptionViewHolder> optionViewHolders = new ArrayList<>();
    private JudgeSubInfo subInfo;

    private OnOptionClickListener onOptionClickListener;

    private boolean isCanDo = true;
    private boolean isDownloadingRes;
    /**
     * Read by every row's updateDemoMode, including the call made in the row constructor, so it
     * must be set before setData to affect the first display.
     */
    private boolean isDemoMode = false;

    public HoriJudgeRightView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public HoriJudgeRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Clears the old holders and views before rebuilding, so calling this again replaces the rows
     * instead of adding to them. Each row gets 12dp above and below.
     */
    public void setData(JudgeSubInfo judgeSubInfo) {
        this.subInfo = judgeSubInfo;
        optionViewHolders.clear();

        removeAllViews();

        for (int i = 0; i < subInfo.options.size(); i++) {
            String option = judgeSubInfo.options.get(i);
            OptionViewHolder viewHolder = new OptionViewHolder(getContext(), i, option);
            LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.topMargin = DipUtil.dp2px(getResources(), 12.0f);
            lp.bottomMargin = DipUtil.dp2px(getResources(), 12.0f);
            addView(viewHolder.rootView, lp);
            optionViewHolders.add(viewHolder);
        }
    }

    /**
     * Holds one option row together with the index and raw text it reports on click.
     */
    private class OptionViewHolder implements OnClickListener {
        private int index;
        private String optionText;
        private View rootView;
        private TextView optionTv;
        private TextView tvDemoMode;

        public OptionViewHolder(Context context, int position, String option) {
            this.index = position;
            this.optionText = option;
            // Inflated without a parent, so the lp passed to addView decide its size and margins.
            rootView = View.inflate(context, R.layout.hori_judge_option_item, null);
            optionTv = (TextView) rootView.findViewById(R.id.hori_judge_option_item_tv);
            tvDemoMode = (TextView) rootView.findViewById(R.id.tvDemoMode);
            // Option text is parsed as HTML for display, while optionText keeps the raw string
            // used for matching and callbacks.
            optionTv.setText(Html.fromHtml(option));
            rootView.setOnClickListener(this);
            updateDemoMode(0);
        }

        @Override
        public void onClick(View v) {
            // The downloading check comes first, so no option reaches the listener until
            // setDownloadingRes(false).
            if (isDownloadingRes) {
                Toast.makeText(getContext(), R.string.exam_res_downloading, Toast.LENGTH_SHORT).show();
                return;
            } else if (HoriJudgeRightView.this.onOptionClickListener != null) {
                HoriJudgeRightView.this.onOptionClickListener.onOptionClick(index, optionText);
            }
        }

        public void setEnabled(boolean enable) {
            rootView.setEnabled(enable);
        }

        /**
         * position is the blank whose answer is compared. The marker is hidden first and shown
         * only when the sign is "1" and this row's index equals the answer, or when the sign is
         * "2" and it differs. With answers [1] and sign "1", only row 1 shows it.
         */
        public void updateDemoMode(int position) {
            if (!isDemoMode) return;

            tvDemoMode.setVisibility(View.GONE);
            if (subInfo.answers != null && position < subInfo.answers.size() && subInfo.question.answerShowSign != null) {
                boolean isEquals = subInfo.answers.get(position).equals(index);

                if (subInfo.question.answerShowSign.equals("1") && isEquals) {
                    tvDemoMode.setVisibility(View.VISIBLE);
                } else if (subInfo.question.answerShowSign.equals("2") && !isEquals) {
                    tvDemoMode.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Exactly the row whose index matches is selected; an index such as -1 clears all rows.
     */
    public void setSelect(int position, int index) {
        for (OptionViewHolder optionViewHolder : optionViewHolders) {
            optionViewHolder.rootView.setSelected(index == optionViewHolder.index);
            optionViewHolder.updateDemoMode(position);
        }
    }

    /**
     * Matches the raw option text exactly; with no match, every row is deselected.
     */
    public void setSelectIfNeed(String content) {
        for (OptionViewHolder optionViewHolder : optionViewHolders) {
            optionViewHolder.rootView.setSelected(optionViewHolder.optionText.equals(content));
        }
    }

    /**
     * Disabled rows ignore taps, which is how handing in stops further answers.
     */
    public void setCanDo(boolean canDo) {
        isCanDo = canDo;
        for (OptionViewHolder optionViewHolder : optionViewHolders) {
            optionViewHolder.setEnabled(canDo);
        }
    }

    public void setDownloadingRes(boolean downloadingRes) {
        isDownloadingRes = downloadingRes;
    }

    public void setOnOptionClickListener(OnOptionClickListener onOptionClickListener) {
        this.onOptionClickListener = onOptionClickListener;
    }

    public interface OnOptionClickListener {
        void onOptionClick(int index, String optionText);
    }

    public void setDemoMode(boolean isDemoMode) {
        this.isDemoMode = isDemoMode;
    }
}
