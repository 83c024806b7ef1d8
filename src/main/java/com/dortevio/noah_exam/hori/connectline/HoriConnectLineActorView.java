/*
 * Lays out columns of option boxes for a line-matching exercise and draws the lines a user makes
 * between neighbouring columns. The constructor turns each string into an OptionView, one column
 * per inner list, and places the boxes absolutely in rows. Tapping two boxes in adjacent columns
 * toggles a link, which is stored on the left box as an index into the next column. dispatchDraw
 * paints these links as lines. Links can be saved and restored as "group,option,target" strings,
 * and are checked against answer strings, which also drives the green/red colouring when
 * setMarkRight is on.
 */
package com.dortevio.noah_exam.hori.connectline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.widget.CustomFillComView;

import java.util.ArrayList;
import java.util.List;

public class HoriConnectLineActorView extends AbsoluteLayout {
    /**
     * One list per column, each ordered by viewId. It stays null when there are fewer than two
     * columns, which every public method checks.
     */
    private ArrayList<OptionView>[] mOptionComViews;
    private Paint mPaint;
    private Context mContext;
    private int mWidth;
    /**
     * The first box of a pending pair; null when nothing is selected.
     */
    private OptionView mLastChooseView;
    private boolean mEditAble = true;
    private boolean mMarkRight = false;
    /**
     * When true, each left box holds at most one link and each right box is the target of at most
     * one box in the column to its left.
     */
    private boolean mSingeConnect = false;

    public HoriConnectLineActorView(Context context, List<List<String>> strList, int maxWidth) {
        super(context);
        mContext = context;
        mWidth = maxWidth;
        // With fewer than two columns the constructor returns here, leaving mOptionComViews and
        // mPaint null and adding no children.
        if (strList == null || strList.size() < 2) {
            return;
        }
        mOptionComViews = new ArrayList[strList.size()];

        // For example, a width of 1000 with two columns gives left 100 and right 200, so viewWidth
        // = (1000 - 200 - 200) / 2 = 300. With three columns the outer margin is a fixed 20dp and
        // the gap between columns is 150.
        int left_space = (int) (mWidth * 0.1f);
        int right_space = (int) (mWidth * 0.2f);
        if (strList.size() == 3) {
            left_space = DipUtil.dp2px(mContext, 20);
            right_space = (int) (mWidth * 0.15f);
        }

        // left_space is applied on both outer edges and right_space between each pair of columns;
        // the remainder is split evenly across the columns.
        int viewWidth = (mWidth - left_space * 2 - (strList.size() - 1) * right_space) / strList.size();
        int viewHeight = DipUtil.dp2px(mContext, 80);

        for (int group_i = 0; group_i < strList.size(); group_i ++) {
            mOptionComViews[group_i] = new ArrayList<OptionView>();
            for (int str_i = 0; str_i < strList.get(group_i).size(); str_i ++) {
                CustomFillComView cvFillInputView = new CustomFillComView(mContext);
                // 处理分数
                if (strList.get(group_i).get(str_i).contains("mathml=<math>")) {
                    cvFillInputView.setHasFraction(true);
                }
                cvFillInputView.setPaintColor(Color.parseColor("#444444"));
                cvFillInputView.reDrawComView(strList.get(group_i).get(str_i), viewWidth);
                OptionView v = new OptionView(mContext, cvFillInputView, viewHeight, group_i);
                v.setGroupId(group_i);
                v.setViewId(str_i);
                // Click flow: the first tap highlights a box; a second tap either moves the
                // highlight or toggles a link, then clears the selection.
                v.setOnClickListener(v1 -> {
                    if (!mEditAble) {
                        return;
                    }
                    if (!(v1 instanceof OptionView)) {
                        return;
                    }
                    OptionView curView = (OptionView) v1;
                    if (mLastChooseView == null) {
                        curView.setBackgroundResource(R.drawable.slt_btn_option_selected);
                        curView.customView.updatePaintColor(Color.parseColor("#1D77FC"));
                        mLastChooseView = curView;
                        return;
                    }

                    // A box in the same column, or two or more columns away (for example column 0
                    // then column 2), cannot be linked, so the highlight simply moves to the new
                    // box.
                    if (curView.getGroupId() == mLastChooseView.getGroupId()
                            || Math.abs(curView.getGroupId() - mLastChooseView.getGroupId()) > 1) {
                        mLastChooseView.setBackgroundResource(R.drawable.slt_btn_option_normal);
                        mLastChooseView.customView.updatePaintColor(Color.parseColor("#444444"));
                        curView.setBackgroundResource(R.drawable.slt_btn_option_selected);
                        curView.customView.updatePaintColor(Color.parseColor("#1D77FC"));
                        mLastChooseView = curView;
                    } else {
                        // The box in the lower-numbered column is always passed first, so the link
                        // is stored on the left box and points into the column to its right.
                        if (curView.getGroupId() < mLastChooseView.getGroupId()) {
                            dealLineConnect(curView, mLastChooseView);
                        } else {
                            dealLineConnect(mLastChooseView, curView);
                        }

                        mLastChooseView.setBackgroundResource(R.drawable.slt_btn_option_normal);
                        mLastChooseView.customView.updatePaintColor(Color.parseColor("#444444"));
                        curView.setBackgroundResource(R.drawable.slt_btn_option_normal);
                        curView.customView.updatePaintColor(Color.parseColor("#444444"));
                        mLastChooseView = null;
                        // Redraws so that dispatchDraw shows the added or removed line.
                        invalidate();
                    }
                });
                mOptionComViews[group_i].add(v);
            }
        }

        // 获取各组选项的最大个数
        int maxCount = 0;
        for (int group_i = 0; group_i < strList.size(); group_i ++) {
            if (mOptionComViews[group_i].size() > maxCount) {
                maxCount = mOptionComViews[group_i].size();
            }
        }

        int beginY = DipUtil.dp2px(mContext, 30);
        // Row y_i holds the y_i-th box of each column; shorter columns skip rows past their end.
        // The row's height is its tallest box, and shorter boxes are centred in it: a row height
        // of 200 and a box of 120 give dif_y = 40.
        for (int y_i = 0; y_i < maxCount; y_i++) {
            int max_h = 0;
            for (int group_i = 0; group_i < strList.size(); group_i ++) {
                if (y_i >= mOptionComViews[group_i].size()) {
                    continue;
                }
                OptionView temp = mOptionComViews[group_i].get(y_i);
                max_h = Math.max(max_h, temp.getTotalHeight());
            }

            for (int group_i = 0; group_i < strList.size(); group_i ++) {
                if (y_i >= mOptionComViews[group_i].size()) {
                    continue;
                }
                OptionView temp = mOptionComViews[group_i].get(y_i);
                int dif_y = (max_h - temp.getTotalHeight()) / 2;
                // Column x positions step by viewWidth + right_space; with the two-column example,
                // column 1 starts at 100 + 300 + 200 = 600.
                int view_x = left_space + group_i * (viewWidth + right_space);
                LayoutParams params = new LayoutParams(temp.getTotalWidth(), temp.getTotalHeight(),
                        view_x, beginY + dif_y);
                addView(temp, params);
                // Stores the same origin as the layout params; dispatchDraw uses it to find the
                // line endpoints.
                temp.setStartPos(new Point(view_x, beginY + dif_y));
            }
            int margin_y = DipUtil.dp2px(mContext, 20);
            // The next row starts below the tallest box of this row plus a 20dp gap.
            beginY += max_h + margin_y;
        }
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#448FFE"));
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStrokeWidth(DipUtil.dp2px(mContext, 4));

        int padding_bottom = context.getResources().getDimensionPixelSize(R.dimen.padding_15);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), padding_bottom);
    }

    /**
     * Adds up the link lists of the first column only, i.e. the lines between columns 0 and 1.
     */
    public int getConnectNum() {
        if (mOptionComViews == null || mOptionComViews.length <= 1) {
            return 0;
        }
        ArrayList<OptionView> temp_views = mOptionComViews[0];
        if (temp_views == null) {
            return 0;
        }
        int num = 0;
        for (OptionView option: temp_views) {
            if (option == null || option.mConnectIds == null) {
                continue;
            }
            num += option.mConnectIds.size();
        }
        return num;
    }

    /**
     * One option cell wrapping a CustomFillComView, carrying its column (mGroupId), its row index
     * (mViewId) and the links it owns toward the next column.
     */
    private class OptionView extends LinearLayout {
        public CustomFillComView customView;
        private int mViewId = -1;
        private int mGroupId = -1;
        /**
         * Indices into the next column's list, not view references; null until the first link is
         * added.
         */
        private List<Integer> mConnectIds;
        public int mLineIndex;  // 线的索引
        private Point mStartPos;    // 线的开始点
        /**
         * The subset of this box's links that setRightConnectState confirmed against a right
         * answer; it drives the green colour.
         */
        private List<Integer> mRightConnectIds;

        public OptionView(Context context, CustomFillComView cv, int minHeight, int index) {
            super(context);
            customView = cv;
            mLineIndex = index;
            // The box is never shorter than the given minimum (80dp from the constructor), even
            // for short content.
            setMinimumHeight(Math.max(cv.mHeight, minHeight));
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER);
            setBackgroundResource(R.drawable.slt_btn_option_normal);
            LayoutParams init_params = new LayoutParams(
                    cv.getFitWidth(), cv.mHeight);
            addView(cv, init_params);
        }

        public int getTotalWidth() {
            // Width reported for layout and line drawing is the content width plus 30dp.
            return customView.mWidth + DipUtil.dp2px(mContext, 30);
        }

        public int getTotalHeight() {
            return Math.max(customView.mHeight, getMinimumHeight());
        }

        public void setViewId(int viewId) {
            mViewId = viewId;
        }

        public int getViewId() {
            return mViewId;
        }

        public void setGroupId(int groupId) {
            mGroupId = groupId;
        }

        public int getGroupId() {
            return mGroupId;
        }

        /**
         * Ignores duplicates, so the same link cannot be stored twice.
         */
        public void addConnectViewId(Integer viewId) {
            if (mConnectIds == null) {
                mConnectIds = new ArrayList<>();
            }
            if (!mConnectIds.contains(viewId)) {
                mConnectIds.add(viewId);
            }
        }

        /**
         * Inserts at the given position without a duplicate check; dealLineConnect calls it on a
         * list it has just emptied.
         */
        public void addConnectViewId(int index, Integer viewId) {
            if (mConnectIds == null) {
                mConnectIds = new ArrayList<>();
            }
            mConnectIds.add(index, viewId);
        }

        public void removeAllConnect() {
            if (mConnectIds == null) {
                return;
            }
            mConnectIds.removeAll(mConnectIds);
        }

        public List<Integer> getConnectIds() {
            return mConnectIds;
        }

        public boolean checkConnectId(Integer viewId) {
            if (mConnectIds == null) {
                return false;
            }
            return mConnectIds.contains(viewId);
        }

        public void removeConnect(Integer viewId) {
            if (mConnectIds == null) {
                return;
            }
            // Because the argument is an Integer, List.remove(Object) is chosen, which removes the
            // matching value rather than the element at that position.
            mConnectIds.remove(viewId);
        }

        public void addRightConnectViewId(Integer viewId) {
            if (mRightConnectIds == null) {
                mRightConnectIds = new ArrayList<>();
            }
            mRightConnectIds.add(viewId);
        }

        public boolean checkRightConnectId(Integer viewId) {
            if (mRightConnectIds == null) {
                return false;
            }
            return mRightConnectIds.contains(viewId);
        }

        public void setStartPos(Point pos) {
            mStartPos = pos;
        }

        public Point getStartPos() {
            return mStartPos;
        }
    }

    /**
     * Toggles the link from startView to endView. In single-link mode, it first strips endView's
     * index from every box in startView's column, then empties startView's list and adds the new
     * link. For example, if box 0 links to 2 and box 1 is then linked to 2, box 0 loses its link.
     */
    private void dealLineConnect(OptionView startView, OptionView endView) {
        // 如果已经连接了，去掉连接，否则判断是否单连接
        if (startView.checkConnectId(endView.getViewId())) {
            startView.removeConnect(endView.getViewId());
        } else {
            if (mSingeConnect) {
                int group = startView.getGroupId();
                if (group < mOptionComViews.length) {
                    for (int s_i = 0; s_i < mOptionComViews[group].size(); s_i ++) {
                        OptionView temp = mOptionComViews[group].get(s_i);
                        temp.removeConnect(endView.getViewId());
                    }
                }
                startView.removeAllConnect();
                startView.addConnectViewId(0, endView.getViewId());
            } else {
                startView.addConnectViewId(endView.getViewId());
            }
        }
    }

    /**
     * Lines are drawn before super.dispatchDraw, so the child boxes paint over the line ends. Each
     * line runs from the middle of the start box's right edge to the middle of the end box's left
     * edge.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mOptionComViews != null) {
            for (int g_i = 0; g_i < mOptionComViews.length - 1; g_i ++) {
                int count = mOptionComViews[g_i].size();
                for (int o_i = 0; o_i < count; o_i ++) {
                    OptionView startView = mOptionComViews[g_i].get(o_i);
                    List<Integer> connectIds = startView.getConnectIds();
                    if (connectIds != null) {
                        for (int ci = 0; ci < connectIds.size(); ci ++) {
                            // Skips stored indices that fall outside the next column, which
                            // restored state can contain.
                            if (connectIds.get(ci) >= mOptionComViews[g_i + 1].size()) {
                                continue;
                            }
                            // Colours are chosen per line only when marking is on; otherwise the
                            // paint keeps whatever colour it last had.
                            if (mMarkRight) {
                                if (startView.checkRightConnectId(connectIds.get(ci))) {
                                    mPaint.setColor(Color.rgb(103, 192, 122));
                                } else {
                                    mPaint.setColor(Color.rgb(243, 134, 134));
                                }
                            }
                            OptionView endView = mOptionComViews[g_i + 1].get(connectIds.get(ci));
                            float x1 = startView.getStartPos().x + startView.getTotalWidth();
                            float y1 = startView.getStartPos().y + startView.getTotalHeight() * 0.5f;
                            float x2 = endView.getStartPos().x;
                            float y2 = endView.getStartPos().y + endView.getTotalHeight() * 0.5f;
                            canvas.drawLine(x1, y1, x2, y2, mPaint);
                        }
                    }
                }
            }
        }

        super.dispatchDraw(canvas);
    }

    public void setCanDo(boolean edit) {
        mEditAble = edit;
    }

    public void setSingleConnect(boolean single) {
        mSingeConnect = single;
    }

    public void setMarkRight(boolean mark) {
        mMarkRight = mark;
    }

    /**
     * Each answer is a chain of 1-based option numbers, one per column, joined by split. For
     * example "2|1" with '|' needs box index 1 in column 0 to link to index 0 in column 1. Returns
     * the answers whose every consecutive pair is linked; a one-item answer has no pairs and is
     * accepted. Returns null when there are no views or no answers.
     */
    public List<String> getAnswerState(List<String> answers, char split) {
        if (mOptionComViews == null || answers == null || answers.isEmpty()) {
            return null;
        }
        List<String> connectList = new ArrayList<>();
        for (int s_i = 0; s_i < answers.size(); s_i ++) {
            List<String> optionArr = Util.splitStringByChar(answers.get(s_i), split);
            if (optionArr == null || optionArr.isEmpty()) {
                continue;
            }
            boolean bContain = true;
            for (int item_i = 0; item_i < optionArr.size() - 1; item_i ++) {
                // A pair that fails to parse as numbers is skipped and does not reject the answer.
                try {
                    int startId = Integer.parseInt(optionArr.get(item_i));
                    int endId = Integer.parseInt(optionArr.get(item_i + 1));
                    if (startId < 1) {
                        bContain = false;
                        break;
                    }
                    OptionView start_op = mOptionComViews[item_i].get(startId - 1);
                    if (!start_op.checkConnectId(endId - 1)) {
                        bContain = false;
                        break;
                    }
                } catch (NumberFormatException e) {
                }
            }
            if (bContain) {
                connectList.add(answers.get(s_i));
            }
        }
        return connectList;
    }

    /**
     * Uses the same chain format as getAnswerState. It records as right each link the user
     * actually made that also appears in a right answer. Pairs past the last column, or with a
     * start number below 1, are skipped.
     */
    public void setRightConnectState(List<String> rightAns, char split) {
        if (mOptionComViews == null || rightAns == null || rightAns.isEmpty()) {
            return;
        }
        for (int r_i = 0; r_i < rightAns.size(); r_i ++) {
            List<String> standarList = Util.splitStringByChar(rightAns.get(r_i), split);
            if (standarList == null || standarList.isEmpty()) {
                continue;
            }
            for (int item_i = 0; item_i < standarList.size() - 1; item_i ++) {
                try {
                    int startId = Integer.parseInt(standarList.get(item_i));
                    int endId = Integer.parseInt(standarList.get(item_i + 1));
                    if (item_i >= mOptionComViews.length || startId < 1) {
                        continue;
                    }
                    OptionView start_op = mOptionComViews[item_i].get(startId - 1);
                    if (start_op.checkConnectId(endId - 1)) {
                        start_op.addRightConnectViewId(endId - 1);
                    }
                } catch (NumberFormatException e) {
                }
            }
        }
    }

    /**
     * Each entry is "column,option,target", all 0-based, where target indexes the next column. For
     * example "0,2,1" links box 2 of column 0 to box 1 of column 1.
     */
    public List<String> getConnectState() {
        if (mOptionComViews == null) {
            return null;
        }
        List<String> ppConnectList = new ArrayList<>();
        for (int g_i = 0; g_i < mOptionComViews.length - 1; g_i ++) {
            int count = mOptionComViews[g_i].size();
            for (int o_i = 0; o_i < count; o_i ++) {
                OptionView startView = mOptionComViews[g_i].get(o_i);
                List<Integer> connectIds = startView.getConnectIds();
                if (connectIds != null) {
                    for (int ci = 0; ci < connectIds.size(); ci ++) {
                        String ppConnect = g_i + "," + o_i + "," + connectIds.get(ci);
                        ppConnectList.add(ppConnect);
                    }
                }
            }
        }
        return ppConnectList;
    }

    /**
     * Adds the parsed links to the existing ones rather than replacing them. Entries with fewer
     * than three parts, or with an out-of-range column or option, are skipped. The target index is
     * not checked here; dispatchDraw ignores targets out of range.
     */
    public void setConnectState(List<String> ppState) {
        if (ppState == null || mOptionComViews == null) {
            return;
        }
        for (int li = 0; li < ppState.size(); li ++) {
            String[] list = Util.splitStringByCharV2(ppState.get(li), ',');
            if (list == null || list.length <= 2) {
                continue;
            }
            try {
                int gId = Integer.parseInt(list[0]);
                int sId = Integer.parseInt(list[1]);
                int eId = Integer.parseInt(list[2]);
                if (gId >= mOptionComViews.length || mOptionComViews[gId] == null
                        || sId >= mOptionComViews[gId].size()) {
                    continue;
                }
                OptionView startView = mOptionComViews[gId].get(sId);
                startView.addConnectViewId(eId);
            } catch (NumberFormatException e) {
            }
        }
        invalidate();
    }
}
