/*
 * Lays out a question's choice options as a vertical list of tappable rows and tracks which ones
 * the user has picked. setData parses the options, builds one inner HoriOptionItemView row per
 * option and records it in a map keyed by the option. Taps, selectIndex and clearAllSelect change
 * the options' selected flags. invokeOnChooseListener then rebuilds selectOptions from those flags
 * and passes it to the listener. The listener must be set before setData, because setData asks it
 * whether demo mode is on.
 */
package com.dortevio.noah_exam.hori.choose;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.ExamOptionDataUtil;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.widget.CustomFillComView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HoriChooseRightView extends LinearLayout {
    private List<ExamOptionDataUtil.OptionItem> options = new ArrayList<>();
    /**
     * Links each parsed option to its row so that a selection can update both the option flag and
     * the row's look; it is rebuilt on every setData call.
     */
    private Map<ExamOptionDataUtil.OptionItem, HoriOptionItemView> map = new HashMap<>();
    /**
     * When false, taps on rows are ignored, but selectIndex and clearAllSelect still work.
     */
    private boolean isCanDo = true;
    private boolean isDownloadingRes;
    private boolean isMultiChoose;

    private OnHoriChooseListener onHoriChooseListener;
    /**
     * Selected options in the order they were recorded. In multi-choice mode a newly selected
     * option is added at the end, so the list follows tap order rather than option order.
     */
    private List<ExamOptionDataUtil.OptionItem> selectOptions = new ArrayList<>();
    private boolean containsImg;

    public interface OnHoriChooseListener {
        void onHoriChoose(List<ExamOptionDataUtil.OptionItem> selectedOpts);

        boolean isDemoMode();

        String getSubId();
    }

    public HoriChooseRightView(Context context) {
        super(context);
        init();
    }

    public HoriChooseRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnHoriChooseListener(OnHoriChooseListener onHoriChooseListener) {
        this.onHoriChooseListener = onHoriChooseListener;
    }

    /**
     * Rebuilds everything from scratch and clears any earlier selection without notifying the
     * listener. width is the full row width used to size each option's content.
     */
    public void setData(PaperContent.SingleQuestion question, int width, boolean isMultiChoose) {
        this.isMultiChoose = isMultiChoose;
        options.clear();
        selectOptions.clear();
        options.addAll(ExamOptionDataUtil.parseChooseOption(question.options));
        map.clear();
        removeAllViews();
        containsImg = ExamOptionDataUtil.isContainsImg(options);
        Context context = getContext();

        // In demo mode only the first option that qualifies gets the answer sign, even when
        // several options match.
        boolean isHaveShowAnswerSign = false;
        for (ExamOptionDataUtil.OptionItem optionItem : options) {

            boolean isNeedShowAnswerSign = false;
            // The sign is only computed for single choice. Sign "1" marks the option whose fill
            // text equals the answer; sign "2" marks an option that differs from it. For example,
            // with answer "B" and sign "2", option A qualifies first and is the only one marked.
            if (onHoriChooseListener.isDemoMode()) {
                if (question.answerShowSign == null) {
                } else if (!isMultiChoose && question.answer != null) {
                    boolean isEquals = question.answer.equals(String.valueOf(optionItem.getFillText()));
                    if (question.answerShowSign.equals("1") && isEquals) {
                        isNeedShowAnswerSign = true;
                    } else if (question.answerShowSign.equals("2") && !isEquals) {
                        isNeedShowAnswerSign = true;
                    }
                }
            }

            HoriOptionItemView itemView;
            if (!isHaveShowAnswerSign && isNeedShowAnswerSign) {
                itemView = new HoriOptionItemView(context, optionItem, width, containsImg, true);
                isHaveShowAnswerSign = true;
            } else {
                itemView = new HoriOptionItemView(context, optionItem, width, containsImg, false);
            }

            addView(itemView.rootView);
            map.put(optionItem, itemView);
        }
    }

    /**
     * Replaces the whole selection with the given positions and then notifies the listener.
     * Positions outside the option range are skipped, so selectIndex() with no arguments, or
     * selectIndex(-1), leaves nothing selected.
     */
    public void selectIndex(int... indexs) {
        clearAllSelect(false);
        for (int index : indexs) {
            if (index < 0 || index >= options.size()) {
                continue;
            }
            ExamOptionDataUtil.OptionItem item = options.get(index);
            map.get(item).select(true);
        }
        invokeOnChooseListener();
    }

    public void setCanDo(boolean isCanDo) {
        this.isCanDo = isCanDo;
    }

    public void setDownloadingRes(boolean downloadingRes) {
        isDownloadingRes = downloadingRes;
    }

    public List<ExamOptionDataUtil.OptionItem> getSelectOptions() {
        return selectOptions;
    }

    public int[] getSelectIndexes() {
        List<Integer> indexs = new ArrayList<>();
        for (ExamOptionDataUtil.OptionItem item : selectOptions) {
            indexs.add(item.getIndex());
        }
        int[] indexArr = new int[indexs.size()];
        for (int i = 0; i < indexs.size(); i++) {
            indexArr[i] = indexs.get(i);
        }
        return indexArr;
    }

    /**
     * With no listener set, this returns before selectOptions is updated, so getSelectOptions can
     * then lag behind the rows.
     */
    private void invokeOnChooseListener() {
        if (onHoriChooseListener == null) {
            return;
        }
        // Single choice rebuilds the list in option order. Multi choice keeps the existing entries
        // in place so that the earlier tap order survives.
        if (!isMultiChoose) {
            selectOptions.clear();
        }

        for (ExamOptionDataUtil.OptionItem optionItem : options) {
            if (optionItem.isSelected()) {
                if (!selectOptions.contains(optionItem)) {
                    selectOptions.add(optionItem);
                }
            } else {
                if (selectOptions.contains(optionItem)) {
                    selectOptions.remove(optionItem);
                }
            }
        }
        onHoriChooseListener.onHoriChoose(selectOptions);
    }

    /**
     * Resets every option flag and row, but leaves selectOptions unchanged until the listener is
     * invoked.
     */
    public void clearAllSelect(boolean isInvokeListener) {
        for (ExamOptionDataUtil.OptionItem item : options) {
            item.setSelected(false);
            HoriOptionItemView itemView = map.get(item);
            if (itemView == null) {
                continue;
            }
            itemView.select(false);
        }

        if (isInvokeListener) {
            invokeOnChooseListener();
        }
    }


    private void init() {
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Wraps one inflated option row. It owns the head label, the clickable background and the
     * demo-mode answer sign, and mirrors its option's selected flag.
     */
    private class HoriOptionItemView implements View.OnClickListener {
        private ExamOptionDataUtil.OptionItem optionItem;

        private ViewGroup rootView;

        private LinearLayout bgView;
        private TextView headTv;
        private TextView tvDemoMode;
        private boolean isBgMode;

        public HoriOptionItemView(Context context, ExamOptionDataUtil.OptionItem optionItem, int width, boolean isContainsImg, boolean isNeedShowAnswerSign) {
            this.optionItem = optionItem;
            // Options without images show the selection through the background panel; options with
            // images show it through the head label.
            isBgMode = !isContainsImg;
            rootView = (ViewGroup) View.inflate(context, R.layout.hori_choose_option, null);
            bgView = rootView.findViewById(R.id.hori_choose_option_bg);
            headTv = rootView.findViewById(R.id.hori_choose_option_head);
            tvDemoMode = rootView.findViewById(R.id.tvDemoMode);

            // 错题本应用使用专用背景
            if (context.getPackageName().equals("com.dortevio.mistakenote")) {
                bgView.setBackgroundResource(R.drawable.hori_choose_option_bg_for_mistake);
            }

            headTv.setText(optionItem.getHead());
            LinearLayout.MarginLayoutParams headTvLp = (LinearLayout.MarginLayoutParams) headTv.getLayoutParams();
            LinearLayout.MarginLayoutParams bgLp = (LinearLayout.MarginLayoutParams) bgView.getLayoutParams();
            String optionText = optionItem.getText();
            // The space left for the option content is the row width minus the padding and margins
            // of the row, head label and background. For example, 600 minus 20 row padding, a 40
            // head width, an 8 head margin and 24 background padding gives 508.
            int chooseViewWidth = width - rootView.getPaddingLeft() - rootView.getPaddingRight() - headTvLp.width - headTvLp.rightMargin - headTvLp.leftMargin - headTv.getPaddingLeft() - headTv.getPaddingRight()
                    - bgLp.leftMargin - bgLp.rightMargin - bgView.getPaddingLeft() - bgView.getPaddingRight();
            CustomFillComView chooseView = new CustomFillComView(context, optionText, chooseViewWidth);
            chooseView.reDrawComView(optionText, chooseViewWidth);

            LinearLayout mainLl = rootView.findViewById(R.id.hori_choose_option_main);
            mainLl.addView(chooseView);
            bgView.setOnClickListener(this);
            if (isBgMode) {
                headTv.setBackground(null);
            } else {
                bgView.setBackground(null);
            }

            if (isNeedShowAnswerSign) {
                tvDemoMode.setVisibility(View.VISIBLE);
            }
        }

        public void select(boolean isSelect) {
            optionItem.setSelected(isSelect);
            bgView.setSelected(isSelect);
            headTv.setSelected(isSelect);
        }

        @Override
        public void onClick(View v) {
            if (!isCanDo) {
                return;
            }
            if (isDownloadingRes) {
                Toast.makeText(getContext(), R.string.exam_res_downloading, Toast.LENGTH_SHORT).show();
                return;
            }
            // In single choice, tapping the option that is already selected does nothing, not even
            // a callback. A tap on another option clears the rest first.
            if (!isMultiChoose) {
                if (optionItem.isSelected()) {
                    return;
                }
                clearAllSelect(false);
                select(true);
            } else {
                boolean isSelected = !optionItem.isSelected();
                select(isSelected);
            }
            invokeOnChooseListener();
        }
    }
}
