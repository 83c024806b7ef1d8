/*
 * Lets the user order sentences by tapping them. A top row holds one empty slot per option. Below
 * it, each option is a row with its 1-based number and its content. Tapping an unused option
 * writes its number into the first empty slot and turns the row grey. Tapping a used option clears
 * the slot holding its number and restores the row's colour. getSortIndexList reads the slots in
 * order, setSortState refills them from saved values, and setCanDo switches tap handling on or
 * off.
 */
package com.dortevio.noah_exam.subview.sentsort;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.exam.util.DipUtil;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.widget.CustomFillComView;
import com.dortevio.noah_exam.widget.PlaceInView;
import com.dortevio.primaryexam.PaperProperty;

import java.util.List;

/**
 * Function: 句子排序题
 */

public class SentenceSortActorView extends AbsoluteLayout {
    private static final String TAG = SentenceSortActorView.class.getSimpleName();

    private List<String> mOptions;//选项内容
    private OptionView[] mOptionViewGroup;//选项view
    /**
     * Slot i holds, as text, the number of the option the user put in position i, or "" while the
     * slot is empty.
     */
    private TextView[] mSortIndexTVGroup;// 排序结果序号TextView
    private boolean mEditAble = true;//初始化状态下始终可以编辑
    private Context mContext;
    private int mWidth;//控件的总大小
    /**
     * Also subtracted from the content width of each option, so the number label and the content
     * fit within mWidth together.
     */
    private int mIndexTVWidth;// 排序结果序号TextView 宽度
    private PlaceInView mSortRstVG = null;//用于放置句子

    /**
     * initUI runs here, so options must be non-null. Its size fixes how many slots and option rows
     * exist.
     */
    public SentenceSortActorView(Context context, List<String> options, int width) {
        super(context);
        mContext = context;
        mWidth = width;
        mOptions = options;
        initUI();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        Resources res = getContext().getResources();
        int lineH = res.getDimensionPixelOffset(R.dimen.sentence_sort_line_height);
        int paddingH = res.getDimensionPixelSize(R.dimen.padding_10);
        int minW = res.getDimensionPixelSize(R.dimen.sentence_sort_item_min_width);
        int maxH = res.getDimensionPixelSize(R.dimen.sentence_sort_item_max_height);
        int hSpace = res.getDimensionPixelSize(R.dimen.sentence_sort_item_space);
        mIndexTVWidth = res.getDimensionPixelSize(R.dimen.sentence_sort_index_tv_width);

        mSortRstVG = new PlaceInView(mContext);
        mSortRstVG.setLayoutLineWidth(mWidth);
        mSortRstVG.setLayoutLineHeight(lineH);
        mSortRstVG.setItemSpace(hSpace);

        mSortIndexTVGroup = new TextView[mOptions.size()];

        for (int i = 0; i < mOptions.size(); i++) {
            // Each slot is an EditText made non-focusable with TYPE_NULL, so it cannot be typed
            // into. Its text changes only through the click handler and setSortState.
            TextView indexTV = new EditText(mContext);
            indexTV.setTextColor(Color.BLACK);
            indexTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PaperProperty.fontSize);
            indexTV.setPadding(paddingH,0,paddingH,0);
            indexTV.setGravity(Gravity.CENTER);
            indexTV.setMinWidth(minW);
            indexTV.setMaxHeight(maxH);
            indexTV.setFocusable(false);
            indexTV.setInputType(InputType.TYPE_NULL);
            indexTV.setBackgroundResource(R.drawable.ne_drag_item_nor);
            mSortRstVG.addView(indexTV);
            // Array order follows the order slots were added, so index i is the i-th sorted
            // position.
            mSortIndexTVGroup[i] = indexTV;
        }

        //添加排序结果框控件
        LinearLayout parent = new LinearLayout(mContext);
        parent.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int bottomMagin = mContext.getResources().getDimensionPixelSize(
                R.dimen.padding_15);
        llParams.bottomMargin = bottomMagin;
        parent.addView(mSortRstVG, llParams);

        //创建、初始化所有选项的view,并添加在parent中。
        mOptionViewGroup = new OptionView[mOptions.size()];
        int minH = mContext.getResources().getDimensionPixelSize(
                R.dimen.sentence_sort_min_height);

        for (int i = 0; i < mOptions.size(); i++) {
            // Content width is the total width minus the number label width minus the 15dp left
            // margin that OptionView puts before the content.
            CustomFillComView chooseView = new CustomFillComView(mContext, mOptions.get(i), mWidth - mIndexTVWidth - DipUtil.dp2px(mContext, 15));
            // The option number is i + 1, so the numbers written into slots start at 1.
            OptionView optItem = new OptionView(mContext, chooseView, mWidth, minH, i + 1);
            llParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            llParams.bottomMargin = bottomMagin;
            parent.addView(optItem, llParams);
            mOptionViewGroup[i] = optItem;//选项实例数组
            //添加选项view点击事件
            optItem.setOnClickListener(v -> {
                // Once setCanDo(false) has been called, taps change nothing.
                if (!mEditAble) {
                    return;
                }

                if (v instanceof OptionView) {
                    OptionView optionView = (OptionView) v;
                    int optionIndex = optionView.getOptionIndex();
                    boolean bEntryUsed = optionView.isChecked();
                    // For a used option, the first slot whose text equals its number is cleared.
                    // This can leave a gap. Example: with "2","3","1", tapping option 3 gives
                    // "2","","1", and the next unused option tapped fills the middle slot.
                    if (bEntryUsed) {
                        if (mSortRstVG != null) {
                            int childCount = mSortRstVG.getChildCount();
                            for (int j = 0; j < childCount; j++) {
                                View itemView = mSortRstVG.getChildAt(j);
                                if (itemView instanceof TextView) {
                                    String strOrder = ((TextView) itemView).getText().toString();
                                    if (strOrder.equals(String.valueOf(optionIndex))) {
                                        ((TextView) itemView).setText("");
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        // For an unused option, its number goes into the first empty slot in slot
                        // order.
                        if (mSortRstVG != null) {
                            int sortCount = mSortRstVG.getChildCount();
                            for (int j = 0; j < sortCount; j++) {
                                View sortItemView = mSortRstVG.getChildAt(j);
                                if (sortItemView instanceof TextView) {
                                    String strItem = ((TextView) sortItemView).getText().toString();
                                    if (strItem.equals("")) {
                                        ((TextView) sortItemView).setText(String.valueOf(optionIndex));
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // The toggle happens after the slot update. Grey marks a used option, and the
                    // other colour is the same default that OptionView sets.
                    bEntryUsed = !bEntryUsed;
                    optionView.setChecked(bEntryUsed);
                    optionView.setBackgroundColor(bEntryUsed ? Color.LTGRAY : 0xfffcf4d4);
                }
            });
        }
        //为布局添加AbsoluteLayout.LayoutParams属性
        LayoutParams absParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
        addView(parent, absParams);
        int paddingBottom = getContext().getResources().getDimensionPixelSize(R.dimen.padding_15);
        // Only the bottom padding is changed; the other three keep their current values.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), paddingBottom);

    }

    /**
     * 获取本题的序号序列
     */
    public String[] getSortIndexList() {
        // Returns one string per slot in slot order, with "" for empty slots. Example:
        // ["2","1",""]. Returns null only if the slots were never created.
        if (mSortIndexTVGroup != null) {
            String[] sortIndexList = new String[mSortIndexTVGroup.length];
            for (int i = 0; i < mSortIndexTVGroup.length; i++) {
                sortIndexList[i] = mSortIndexTVGroup[i].getText().toString();
            }
            return sortIndexList;
        } else {
            return null;
        }
    }

    /**
     * 设置排序结果
     */
    public void setSortState(List<String> states) {
        if (states == null) {
            return;
        }

        // Restores at most as many entries as there are options, so extra saved values are
        // ignored.
        int len = Math.min(states.size(), mOptions.size());
        for (int i = 0; i < len; i++) {
            String strCurNum = states.get(i);
            if (mSortIndexTVGroup != null && i < mSortIndexTVGroup.length) {
                mSortIndexTVGroup[i].setText(strCurNum);
            }

            // A numeric value n greys option n - 1. A non-numeric or out-of-range value is still
            // written into the slot, but it marks no option as used.
            if (strCurNum != null && !strCurNum.equals("")) {
                try {
                    int curNum = Integer.parseInt(strCurNum) - 1;
                    if (mOptionViewGroup != null && curNum >= 0 && curNum < mOptionViewGroup.length) {
                        mOptionViewGroup[curNum].setChecked(true);
                        mOptionViewGroup[curNum].setBackgroundColor(Color.LTGRAY);
                    }
                } catch (NumberFormatException e) {
                    // 非数字序号直接忽略
                }
            }
        }
    }


    /**
     * 设置接能否可以编辑
     */
    public void setCanDo(boolean bCanDo) {
        // Only the click handler reads this flag. Slots already filled keep their text.
        mEditAble = bCanDo;
    }

    /**
     * 选项实例
     */
    private class OptionView extends LinearLayout {
        public CustomFillComView customView;//选项内容view
        private boolean mChecked = false;//选项是否已经使用
        private int optionIndex;// 选项序号

        public OptionView(Context context, CustomFillComView customView, int minWidth, int minHeight, int optionIndex) {
            super(context);
            this.customView = customView;
            this.optionIndex = optionIndex;

            // The minimum width passed in is the whole view's width, so each row spans the full
            // width.
            setMinimumWidth(minWidth);
            setMinimumHeight(minHeight);
            setGravity(Gravity.START);
            Resources res = getResources();

            int indexTVTextSize = res.getDimensionPixelSize(R.dimen.sentence_sort_index_tv_textsize);
            // The number label is mIndexTVWidth wide and as tall as the row.
            LinearLayout.LayoutParams indexLLParams = new LinearLayout.LayoutParams(mIndexTVWidth, LayoutParams.MATCH_PARENT);
            TextView indexTV = new TextView(mContext);
            indexTV.setGravity(Gravity.CENTER);
            indexTV.setTextColor(Color.WHITE);
            indexTV.setBackgroundColor(0xfffe9d20);
            indexTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, indexTVTextSize);
            indexTV.setText(String.valueOf(optionIndex));
            addView(indexTV, indexLLParams);

            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            llParams.leftMargin = DipUtil.dp2px(mContext, 15);
            // The content is sized from the width and height the custom view computed for itself,
            // not by wrap_content.
            llParams.width = customView.mWidth;
            llParams.height = customView.mHeight;
            llParams.gravity = Gravity.CENTER_VERTICAL;
            addView(customView, llParams);

            // The default colour that the click handler restores when an option is released.
            setBackgroundColor(0xfffcf4d4);
        }

        public int getOptionIndex() {
            return optionIndex;
        }

        public void setChecked(boolean checked) {
            mChecked = checked;
        }

        /**
         * 实例是否被使用
         */
        public boolean isChecked() {
            return mChecked;
        }

    }
}
