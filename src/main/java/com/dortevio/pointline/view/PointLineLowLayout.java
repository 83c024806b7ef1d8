/*
 * Lays knowledge points out in left-to-right columns by how deep they sit in their next-point
 * chains, and records the lines between them. Setting data copies the list and rebuilds each
 * point's parent id and reset-next list. It then walks those lists breadth-first, so each point's
 * group becomes the deepest level at which it is reached, and keeps per-group counts as strings in
 * mElementNum. A task posted to run after measurement computes column spacing and places every
 * group-0 point. addPoint then recursively places each point's next points in later columns and
 * records a line segment for each link.
 */
package com.dortevio.pointline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dortevio.pointline.bean.LowKnowledgeBean;
import com.dortevio.pointline.bean.PointLineBean;
import com.dortevio.pointline.utils.UIUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * 知识点低层次（中层次）展示方式
 */
public class PointLineLowLayout extends BasePointLineLayout<LowKnowledgeBean.DataBean> {
    /**
     * Pending placement task, kept so a newer data set can remove it before it runs against arrays
     * that have been replaced.
     */
    private Runnable mPlaceTask;

    public PointLineLowLayout(Context context) {
        super(context);
    }

    public PointLineLowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PointLineLowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 低层次设置数据
     * @param dataList
     */
    public void setData(LowKnowledgeBean dataList) {
        if (dataList == null) {
            return;
        }
        setDataList(dataList.getData());
    }

    /**
     * Places one group-0 point. x zigzags around the first column centre by index % 4 (0 → -q, 1 →
     * +q, 2 → -2q, 3 → +2q), where q is a quarter of mPoint2PointDiff[0] whatever the group count.
     * Example: diff[0] = 150 gives q = 37 and x values 113, 187, 76, 224 for indexes 0 to 3. It
     * must run after initPointDiff has filled mPoint2PointDiff.
     */
    @Override
    public void setData(LowKnowledgeBean.DataBean bean, int index) {
        if (bean == null) {
            return;
        }

        int oldX = 0;
        if (groupNum.length == 1) {
            oldX = (int) (mPoint2PointDiff[0] * 0.25f);
        } else {
            oldX = (int) (mPoint2PointDiff[0] * 0.25f);
        }
        switch (index % 4) {
            case 0:
                oldX = -oldX;
                break;
            case 1:
                break;
            case 2:
                oldX = -oldX * 2;
                break;
            default:
                oldX = oldX * 2;
                break;
        }
        bean.setX((int) mPoint2PointDiff[0] + oldX);
        // Integer division splits the height evenly among group 0's count. With draw height 600
        // and two points, indexes 0 and 1 land at 200 and 400, each less half the point width.
        bean.setY((myCanvas.mDrawHeight / (Integer.parseInt(mElementNum.get(0)) + 1) * (index + 1)) - mPointWidth / 2);

        // groupNum counts the points placed so far in each group; addPoint uses these counts to
        // alternate offsets and stack y positions.
        groupNum[bean.getGroup()] += 1;
        // Places this point and, through recursion, its whole next-point subtree before the next
        // root.
        addPoint(bean);
        // Re-sends the whole accumulated line list after each root's subtree is placed; the second
        // argument is two thirds of the point width.
        mLineContentView.setLines(mPointLineList, mPointWidth * 2 / 3);
    }

    private void setDataList(List<LowKnowledgeBean.DataBean> dataList) {
        // Cancels a placement still queued for the previous list.
        removeCallbacks(mPlaceTask);

        if (dataList == null || dataList.size() == 0) {
            if (mPointList != null) {
                mPointList.clear();
                clearPoints();
            }
        } else {
            //先对数据清空
            if (mPointList == null) {
                mPointList = new ArrayList<>(dataList);
            } else {
                mPointList.clear();
                mPointList.addAll(dataList);
                clearPoints();
            }
            // Must come before initElementNum, which walks the reset-next lists built here.
            resetPointList();

            /**
             * 计算元素组的个数
             */
            initElementNum(mPointList);
        }
    }

    /**
     * Levels: A→B→C gives level 0 polling A, B, C ("3"); level 1 re-meets B and C, moves them to
     * group 1 and lowers level 0 to "1" ("2"); level 2 re-meets C, moves it to group 2 and lowers
     * level 1 to "1". The result is ["1","1","1"] with groups 0, 1, 2.
     */
    private void initElementNum(final List<LowKnowledgeBean.DataBean> dataList) {
        index = 0;
        mElementNum.clear();
        mHasCheckGroup.clear();
        Queue<LowKnowledgeBean.DataBean> queue = new ArrayDeque<>(dataList);

        // The total point count later serves as the divisor in initPointDiff.
        mKnowledgeNum = queue.size();

        while (!queue.isEmpty()) {
            // Taken before any children are enqueued, so it bounds this level only and becomes the
            // level's recorded count.
            int oneGroupNum = queue.size();
            int groupSize = oneGroupNum;
            for (int i = 0; i < groupSize; i++) {
                LowKnowledgeBean.DataBean bean = queue.poll();
                if (bean != null) {

                    // A repeat sighting means the point sits deeper. Its group moves to the
                    // current level, and the previous level's count drops by one.
                    if (mHasCheckGroup.get(bean.getKnowledgeId()) != null) { //已经在有效队列里，就把bean在该组中移除
                        //找到该知识点的组序号
                        for (int k = 0; k < dataList.size(); k++) {
                            if (dataList.get(k).getKnowledgeId() == bean.getKnowledgeId()) {

                                //给该知识点添加组序号
                                dataList.get(k).setGroup(mElementNum.size());

                                //把上一组数量的个数减一
                                String curGroupNumStr = mElementNum.get(mHasCheckGroup.get(bean.getKnowledgeId()).getGroup() - 1);
                                int curGroupNum = Integer.parseInt(curGroupNumStr);
                                if (curGroupNum > 0) {
                                    curGroupNum -= 1;
                                    mElementNum.set(mHasCheckGroup.get(bean.getKnowledgeId()).getGroup() - 1, "" + (curGroupNum));
                                }

                                //遍历下一个列表
                                if (bean.getResetNextKnowledgeList() != null && bean.getResetNextKnowledgeList().size() > 0) {
                                    queue.addAll(bean.getResetNextKnowledgeList());
                                }
                                break;
                            }
                        }
                    } else {
                        // The first sighting stores the bean, so later sightings of the same id
                        // count as repeats.
                        mHasCheckGroup.put(bean.getKnowledgeId(), bean);

                        //遍历下一个列表
                        if (bean.getResetNextKnowledgeList() != null && bean.getResetNextKnowledgeList().size() > 0) {
                            queue.addAll(bean.getResetNextKnowledgeList());
                        }
                    }
                }
            }

            if (oneGroupNum > 0) {
                mElementNum.add("" + oneGroupNum);
            }
        }

        //记录元素的心具体放置个数大小,组号从0开始
        groupNum = new int[mElementNum.size()];
        // Arrays are sized from the final group count. mPoint2PointDiff has one extra slot for the
        // gap after the last column.
        mElementGroupNum = new int[mElementNum.size()];
        mPoint2PointDiff = new float[mElementNum.size() + 1];

        for (int i = 0; i < mElementNum.size(); i++) {
            mElementGroupNum[i] = Integer.parseInt(mElementNum.get(i));
        }

        // Runs after layout so the draw width and height are known. dataList here is the same list
        // as mPointList, carrying the groups just set.
        post(mPlaceTask = new Runnable() {
            @Override
            public void run() {
                getLowWidthHeight();
                initPointDiff();
                //获取每个点之间的间距
                mPoint2PointSpacing = myCanvas.mDrawWidth / (groupNum.length + 1);

                mHasAdd.clear();
                int size = dataList.size();
                int itemidx = 0;
                for (int i = 0; i < size; i++) {
                    // Only group-0 roots are placed here, and itemidx numbers them consecutively.
                    // Deeper points arrive through addPoint's recursion.
                    if(dataList.get(i).getGroup() == 0){
                        setData(dataList.get(i), itemidx);
                        itemidx ++;
                    }
                }
            }
        });
    }

    /**
     * Gives each group a width share proportional to its count. Each entry is half the previous
     * share plus half the current one, which is the distance between adjacent column centres.
     * Example: width 900, counts 1, 1, 1 and 3 points give shares of 300 and entries 150, 300,
     * 300, 150. From 10 points on, the divisor gains one.
     */
    private void initPointDiff() {
        float preDiff = 0;
        for (int i = 0; i < mElementNum.size(); i++) {
            float curDiff = 0;
            curDiff = myCanvas.mDrawWidth * Float.parseFloat(mElementNum.get(i)) / (mKnowledgeNum < 10 ? mKnowledgeNum : (mKnowledgeNum + 1)); //前后都空一个
            mPoint2PointDiff[i] = (curDiff / 2) + preDiff;
            preDiff = curDiff / 2;
        }
        mPoint2PointDiff[mElementNum.size()] = preDiff;
    }


    /**
     * Adds the view centred on the bean's x and records the bean. It then places the bean's next
     * points in later columns, depth-first, with a line from this bean to each.
     */
    @Override
    protected void addPoint(LowKnowledgeBean.DataBean bean) {
        final PointLowView pointView = new PointLowView(getContext(), bean);
        pointView.setPointBackground(mPointBackground);
        pointView.setPointImageSize(mPointWidth, mPointHeight);
        pointView.setTitleTextSize(mTextSize);
        pointView.setTitleTextColor(mTextColor);
        if (isTextElliptical && mTextMaxLength > 0) {
            pointView.setTextElliptical(mTextMaxLength);
        }
        pointView.setImageOnClickCallback(mImageClickCallback);

        // Zero specs are UNSPECIFIED, so the view reports its content size before it is attached.
        pointView.measure(0, 0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.width = pointView.getMeasuredWidth();
        params.height = pointView.getMeasuredHeight();

        params.leftMargin = bean.getX() - pointView.getMeasuredWidth() / 2;
        // The half point height is halved as an integer first and then converted from dp to
        // pixels.
        params.topMargin = bean.getY() - UIUtil.dip2px(getContext(), mPointHeight / 2);

        mLayoutPoints.addView(pointView, params);

        // Recorded before recursing, so a next point that leads back here is joined by a line
        // instead of being placed again.
        mHasAdd.put(bean.getKnowledgeId(), bean);

        //后续的关联知识点计算
        if (bean.getNextKnowledgeList() == null || bean.getNextKnowledgeList().size() <= 0) {
            return;
        }

        int nextGroup ;
        if (bean.getGroup() + 1 < mElementNum.size()) {
            nextGroup = bean.getGroup() + 1;
        } else {
            nextGroup = mElementNum.size() - 1;
        }

        int nextGroupNum = Integer.parseInt(mElementNum.get(nextGroup));
        // Vertical step for the target column. A lone point is pushed 10% lower, truncated by the
        // compound assignment: height 600 gives 300, then 330.
        int diffSize = myCanvas.mDrawHeight / (nextGroupNum + 1);
        if (nextGroupNum == 1) {
            diffSize *= 1.1f;
        }

        for (int i = 0; i < bean.getNextKnowledgeList().size(); i++) {
            LowKnowledgeBean.DataBean nextBean = bean.getNextKnowledgeList().get(i);
            LowKnowledgeBean.DataBean hasBean = mHasAdd.get(nextBean.getKnowledgeId());

            if (hasBean == null) {

                // Uses the instance from mPointList, which carries the group set by
                // initElementNum.
                LowKnowledgeBean.DataBean rootBean = getBeanFormList(nextBean.getKnowledgeId());

                // Column centre (prefix sum of earlier entries plus this group's entry), shifted
                // right by a fifth of the following gap when an odd number is already placed, and
                // left when even. Example: entries 150, 300, 300, 150, group 1, none placed: 150 +
                // 300 - 60 = 390.
                if (groupNum[rootBean.getGroup()] % 2 == 1) {
                    rootBean.setX(getPrevDiff(rootBean.getGroup() - 1) + (int) mPoint2PointDiff[rootBean.getGroup()] + (int) (((int) mPoint2PointDiff[rootBean.getGroup() + 1]) * 0.2f));
                } else {
                    rootBean.setX(getPrevDiff(rootBean.getGroup() - 1) + (int) mPoint2PointDiff[rootBean.getGroup()] - (int) (((int) mPoint2PointDiff[rootBean.getGroup() + 1]) * 0.2f));
                }

                rootBean.setY((diffSize * (groupNum[rootBean.getGroup()] + 1)));
                mPointLineList.add(new PointLineBean(bean.getX(), bean.getY(),
                        rootBean.getX(), rootBean.getY()));
                // Incremented before recursing, so descendants landing in the same group take the
                // next slot.
                groupNum[rootBean.getGroup()] += 1;
                addPoint(rootBean);
            } else {
                mPointLineList.add(new PointLineBean(bean.getX(), bean.getY(),
                        hasBean.getX(), hasBean.getY()));
            }
        }

    }

    /**
     * Sums entries 0 through group, which gives the x of that group's column centre; group -1
     * returns 0.
     */
    private int getPrevDiff(int group){
        float diff = 0;
        for(int i= 0; i <= group; i++){
            diff += mPoint2PointDiff[i];
        }
        return (int)diff;
    }

    /**
     * Linear search by id; returns null when no point matches.
     */
    private LowKnowledgeBean.DataBean getBeanFormList(int knowledgeId) {
        for (int k = 0; k < mPointList.size(); k++) {
            if (mPointList.get(k).getKnowledgeId() == knowledgeId) {
                return mPointList.get(k);
            }
        }
        return null;
    }

    //此处添加的列表，包含了子元素父类的相对关系
    private void initPointList() {
        // Resets pid and group, then gives each point the id of a point that lists it as next.
        // When several do, the last in list order wins.
        for (int i = 0; i < mPointList.size(); i++) {
            mPointList.get(i).setPid(0);
            mPointList.get(i).setGroup(0);
        }

        for (int i = 0; i < mPointList.size(); i++) {
            if (mPointList.get(i).getNextKnowledgeList() == null || mPointList.get(i).getNextKnowledgeList().size() <= 0) {
                continue;
            }
            for (int j = 0; j < mPointList.get(i).getNextKnowledgeList().size(); j++) {
                for (int k = 0; k < mPointList.size(); k++) {
                    if (mPointList.get(k).getKnowledgeId() == mPointList.get(i).getNextKnowledgeList().get(j).getKnowledgeId()) {
                        mPointList.get(k).setPid(mPointList.get(i).getKnowledgeId());
                    }
                }
            }
        }
    }

    /**
     * Links every point that has a parent into that parent's reset-next list, producing the tree
     * that initElementNum walks.
     */
    private void resetPointList() {
        initPointList();

        for (int i = 0; i < mPointList.size(); i++) {
            if (mPointList.get(i).getPid() <= 0) {
                continue;
            }
            revert(mPointList.get(i));
        }
    }

    /**
     * Visits next points depth-first before itself. It then appends itself to the reset-next list
     * of the first point whose id equals its pid, unless an entry with the same id is already
     * there.
     */
    private void revert(LowKnowledgeBean.DataBean listBean) {

        if (listBean.getNextKnowledgeList() != null && listBean.getNextKnowledgeList().size() > 0) {
            for (int idx = 0; idx < listBean.getNextKnowledgeList().size(); idx++) {
                revert(listBean.getNextKnowledgeList().get(idx));
            }
        }
        for (int i = 0; i < mPointList.size(); i++) {
            if (listBean.getPid() == mPointList.get(i).getKnowledgeId()) {
                //查找父级的下一级列表是否有此同样的项目
                boolean hasSame = false;
                for (int j = 0; j < mPointList.get(i).getResetNextKnowledgeList().size(); j++) {
                    if (mPointList.get(i).getResetNextKnowledgeList().get(j).getKnowledgeId() == listBean.getKnowledgeId()) {
                        hasSame = true;
                        break;
                    }
                }

                if (!hasSame) {
                    mPointList.get(i).getResetNextKnowledgeList().add(listBean);
                }
                return;
            }

        }
    }
}
