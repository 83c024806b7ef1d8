/*
 * Draws a knowledge-relation graph from a CheckErrorBean.Data, with a root node on the right and
 * one row per relation, whose path nodes are right-aligned in columns POINT_2_POINT_DIFF_X apart.
 * initData turns the bean into rows of CheckErrorNode, makeViewTree gives each node x and y, adds
 * its PointItemView child and posts a scroll to the right edge plus a line redraw, and onLayout
 * places each child around its stored location. Taps come back through mINodeTouchListener, which
 * either opens a detail screen or changes the highlighted row and rebuilds the rows with
 * updateData or updateDataCurrentPath. Those two methods add and remove only the child views whose
 * tags they name. Spacing is static and chosen per screen class, the context must be an Activity,
 * and the line view must be set before initData for lines to appear.
 */
package com.dortevio.knowledge.lib.relation.view.new_layout;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.lib.relation.IOptionListener;
import com.dortevio.knowledge.lib.relation.data.CheckErrorBean;
import com.dortevio.knowledge.lib.relation.data.CheckErrorNode;
import com.dortevio.knowledge.lib.relation.data.KnowledgeDirBean;
import com.dortevio.knowledge.lib.relation.data.KnowledgeStaticData;
import com.dortevio.knowledge.lib.relation.data.PointLineBean;
import com.dortevio.knowledge.lib.relation.tool.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CheckErrorLayoutEx extends FrameLayout {

    /**
     * Column spacing and point width for three screen classes; initView copies one pair into the
     * mutable statics below.
     */
    public static final int POINT_2_POINT_DIFF_X_713 = 510;
    public static final int POINT_2_POINT_DIFF_X_753 = 430;
    public static final int POINT_2_POINT_DIFF_X_758 = 400;
    /**
     * Static, so every instance shares it and the most recently constructed layout decides the
     * value; stays 0 until a constructor runs.
     */
    public static int POINT_2_POINT_DIFF_X = 0;
    public static final int POINT_WIDTH_713 = 130;
    public static final int POINT_WIDTH_753 = 110;
    public static final int POINT_WIDTH_758 = 100;
    public static int POINT_WIDTH = 0;


    private Context mContext;

    /**
     * Set to (mMaxLen + 2) * POINT_2_POINT_DIFF_X; used as the minimum width and to place the root
     * one column right of the relation nodes.
     */
    private int mMaxSize;
    /**
     * One list per non-null relation, ordered farthest path node first and the relation node
     * itself last, so the last entry of a row is the one linked to the root.
     */
    private List<List<CheckErrorNode>> mNodeList;
    private CheckErrorNode mRootBode; // 根节点
    /**
     * Column count used for right-aligning rows: 2 plus the longest path list, at least 2 when any
     * relation exists, 1 when there are none.
     */
    private int mMaxLen; //根节点的最大的节点数

    private IOptionListener mOptionListener;
    private LineContentView mLineContentView;
    private HorizontalScrollView mScrollView;

    public CheckErrorLayoutEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CheckErrorLayoutEx(Context context) {
        this(context, null);
    }


    public CheckErrorLayoutEx(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr; every constructor ends in initView.
        this(context, attrs, -1);
    }

    /**
     * Only PointItemView children are positioned; each is centred on the location its node was
     * given, and any other child gets no layout here.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 遍历所有孩子并安排它们的位置
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof PointItemView){
                PointItemView pointItemView = (PointItemView) child;
                int childWitdh = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                int locationX = pointItemView.getLocationX();
                int locationY = pointItemView.getLocationY();
                if (pointItemView.isCenterView()) { // 是否是中心的节点
                    // The root view keeps a quarter of its width left of its location and three
                    // quarters right, e.g. width 100 at x 500 spans 475 to 575, where other nodes
                    // span 450 to 550.
                    child.layout(locationX - childWitdh / 4, locationY - childHeight / 2,
                            (childWitdh * 3) / 4 + locationX, locationY + childHeight / 2);
                } else {
                    child.layout(locationX - childWitdh / 2, locationY - childHeight / 2,
                            childWitdh / 2 + locationX, locationY + childHeight / 2);
                }
            }
        }
    }

    /**
     * 获取节点的布局
     */
    private PointItemView getItemViewGroup(View parentView) {
        // Inflated against this layout so it gets this layout's LayoutParams, but not attached;
        // addNodeView attaches it later.
        PointItemView pointItemView = (PointItemView) LayoutInflater.from(getContext()).inflate(R.layout.check_error_item_layout,
                (ViewGroup) parentView, false);
        return pointItemView;
    }


    private void initView(Context context) {
        mContext = context;
        // The cast means this view must be created with an Activity context.
        if (Utils.isBigDevice((Activity) mContext)) {
            POINT_2_POINT_DIFF_X = POINT_2_POINT_DIFF_X_713;
            POINT_WIDTH = POINT_WIDTH_713;
        } else if (Utils.isDeviceMiddleScreen((Activity) mContext)) {
            POINT_2_POINT_DIFF_X = POINT_2_POINT_DIFF_X_753;
            POINT_WIDTH = POINT_WIDTH_753;
        } else {
            POINT_2_POINT_DIFF_X = POINT_2_POINT_DIFF_X_758;
            POINT_WIDTH = POINT_WIDTH_758;
        }
    }

    /**
     * Index in the relation list of the last main-path row found; it is not reset between initData
     * calls.
     */
    private int mFixPosition = 0;
    /**
     * Relation-list index of the highlighted row; nodes with this currentPath show their
     * fixed-position state.
     */
    private int mCurrentPosition = 0;

    public void initData(HorizontalScrollView scrollView, CheckErrorBean.Data bean) {

        // Removes any children from an earlier call before new nodes are built.
        clearPoints();
        // Kept for the posted scroll to the right edge; it must be an RtlHorizontalScrollView,
        // since it is handed this layout next.
        mScrollView = scrollView;
        ((RtlHorizontalScrollView) scrollView).setCheckErrorLayout(this);

        int maxLen = 1;
        int size;
        mRootBode = new CheckErrorNode();
        // With a null bean the root is fresh but nothing is drawn, and mNodeList keeps whatever an
        // earlier call left.
        if (bean == null) {
            return;
        }
        PointItemView rootPointItemView = getItemViewGroup(this);
        rootPointItemView.setIsCenterView(true);
        mRootBode.setTouchListener(mINodeTouchListener);
        mRootBode.setOptionListener(mIOptionListener);
        mRootBode.setData(bean);
        mRootBode.setView(rootPointItemView);

        mNodeList = new ArrayList<>();

        if (bean.getRelationList() == null) {
            // No relations: one column, so with a spacing of 400 the width is (1 + 2) * 400 = 1200
            // and makeViewTree places only the root.
            mMaxSize = (maxLen + 2) * POINT_2_POINT_DIFF_X;
            mMaxLen = maxLen;
            setMinimumWidth(mMaxSize);
            makeViewTree();
            return;
        }
        List<CheckErrorNode> list;
        for (int i = 0; i < bean.getRelationList().size(); i++) {
            CheckErrorBean.Data data = bean.getRelationList().get(i);
            if (data == null) {
                continue;
            }
            list = new ArrayList<>();
            // dirIndex 1 marks the relation node itself; main-path rows show their fixed position
            // from the start.
            list.add(getNewNode(data, 1, i, data.getIsMainPath() != 0));
            maxLen = maxLen < 2 ? 2 : maxLen;
            if (data.getPathList() != null) {
                size = data.getPathList().size();
                // A path of 5 gives maxLen 7, enough columns for every path node plus the relation
                // node and a spare column.
                maxLen = maxLen < size + 2 ? size + 2 : maxLen; // 节点的最长的条数
                if (data.getIsMainPath() != 0) {
                    mFixPosition = i;
                    // Long main paths are collapsed: the first node carries node type 2 and the
                    // whole list, followed by the last two nodes with dirIndex 3 and 4. A size-5
                    // path becomes [rel, p0, p3, p4].
                    if (size > 3) {
                        list.add(getNewNode(data.getPathList().get(0), 2, i, true,
                                2, data.getPathList()));
                        list.add(getNewNode(data.getPathList().get(size - 2), 3, i, true));
                        list.add(getNewNode(data.getPathList().get(size - 1), 4, i, true));
                    } else {
                        for (int j = 0; j < size; j++) {
                            list.add(getNewNode(data.getPathList().get(j), j + 2, i, true));
                        }
                    }
                } else {
                    // Other rows show only their first path node, as a type-1 node carrying the
                    // full list to expand on tap.
                    if (size > 0) {
                        list.add(getNewNode(data.getPathList().get(0), 2, i,
                                false, 1, data.getPathList()));
                    }
                }

                // Reversing puts the relation node last, so it sits nearest the root; [rel, p0,
                // p3, p4] becomes [p4, p3, p0, rel].
                Collections.reverse(list);
            }
            mNodeList.add(list);
        }
        // The main-path row starts highlighted; without one, the previous or initial value 0 is
        // used.
        mCurrentPosition = mFixPosition;
        // For maxLen 7 and spacing 400 this is 9 * 400 = 3600 pixels.
        mMaxSize = (maxLen + 2) * POINT_2_POINT_DIFF_X;
        mMaxLen = maxLen;
        setMinimumWidth(mMaxSize);

        makeViewTree();
    }

    /**
     * Positions every node and then adds all views; it must run after mNodeList and mMaxLen are
     * set, and getHeight() is read now, so at height 0 every y is 0.
     */
    private void makeViewTree() {
        int maxLen = this.mMaxLen;

        int sizeI = mNodeList.size();
        int height = getHeight();
        // Rows divide the height evenly: with 3 rows and height 800, span is 200 and rows sit at y
        // 200, 400 and 600.
        int span = height / (sizeI + 1);
        int sizeJ;
        int x;
        int y;
        for (int i = 0; i < mNodeList.size(); i++) {
            x = 0;
            sizeJ = mNodeList.get(i).size();
            y = (i + 1) * span;
            for (int j = 0; j < maxLen; j++) {
                x = x + POINT_2_POINT_DIFF_X;
                // Leading columns stay empty so each row is right-aligned; x still advances for
                // them.
                if (j < maxLen - sizeJ) {
                    continue;
                }
                // Maps column j to list index j + sizeJ - maxLen; with maxLen 4 and a 2-node row,
                // columns 2 and 3 (x 3D and 4D) get list[0] and list[1].
                mNodeList.get(i).get(j + sizeJ - maxLen).setX(x);
                mNodeList.get(i).get(j + sizeJ - maxLen).setY(y);
            }
        }

        // No rows: the root alone sits half a column in.
        if (mNodeList.size() == 0) {
            mRootBode.setX(POINT_2_POINT_DIFF_X / 2); // 1个位置
        } else {
            // maxLen 2 means every row holds only its relation node, which the loop put at 2D; it
            // is moved to D so the root can take 2D.
            if (maxLen == 2) { // 2个位置
                mRootBode.setX(POINT_2_POINT_DIFF_X * 2);
                for (int i = 0; i < mNodeList.size(); i++) {
                    if (mNodeList.get(i).size() > 0) {
                        mNodeList.get(i).get(0).setX(POINT_2_POINT_DIFF_X);
                    }
                }
            } else {
                // Otherwise the root is at (maxLen + 1) * D, one column right of the relation
                // nodes at maxLen * D.
                mRootBode.setX(mMaxSize - POINT_2_POINT_DIFF_X);
            }
        }
        for (int i = 0; i < mNodeList.size(); i++) {
            for (int j = 0; j < mNodeList.get(i).size(); j++) {
                addNodeView(mNodeList.get(i).get(j), false);
            }
        }

        // The root is added last, vertically centred, and always shows its fixed position.
        mRootBode.setY(height / 2);
        mRootBode.setShowFixedPosition(true);
        addNodeView(mRootBode, true);
        //滚动到最右边
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after the views just added are in place; the jump to the right
                // edge is immediate, not animated, and lines are drawn only once the scroll view
                // is known.
                if (mScrollView != null) {
                    mScrollView.setSmoothScrollingEnabled(false);
                    mScrollView.fullScroll(View.FOCUS_RIGHT);
                    //画线
                    drawLine();
                }
            }
        });
    }

    /**
     * Same column and row arithmetic as makeViewTree, but only updates node coordinates; no views
     * are added and the root keeps its place.
     */
    private void makeViewTreeNoAddView() {
        int maxLen = 0;

        for (int i = 0; i < mNodeList.size(); i++) {
            if (mNodeList.get(i).size() > maxLen) {
                maxLen = mNodeList.get(i).size();
            }
        }
        // Width comes from mMaxLen so rebuilt rows keep the columns set up by initData.
        maxLen = this.mMaxLen;

        int sizeI = mNodeList.size();
        int height = getHeight();
        int span = height / (sizeI + 1);
        int sizeJ;
        int x;
        int y;
        for (int i = 0; i < mNodeList.size(); i++) {
            x = 0;
            sizeJ = mNodeList.get(i).size();
            y = (i + 1) * span;
            for (int j = 0; j < maxLen; j++) {
                x = x + POINT_2_POINT_DIFF_X;
                if (j < maxLen - sizeJ) {
                    continue;
                }
                mNodeList.get(i).get(j + sizeJ - maxLen).setX(x);
                mNodeList.get(i).get(j + sizeJ - maxLen).setY(y);
            }
        }
    }


    /**
     * Rebuild after tapping a type-1 node: the highlighted row is expanded and the previously
     * highlighted row collapses back to one path node. Fresh node objects replace every row, but
     * only nodes put in addNodeList get their views attached; existing views are matched by tag.
     */
    private void updateData() {
        List<List<CheckErrorNode>> currentNodeList = new ArrayList<>();
        List<CheckErrorNode> addNodeList = new ArrayList<>();
        List<CheckErrorNode> remNodeList = new ArrayList<>();
        CheckErrorBean.Data rootData = mRootBode.getData();
        if (rootData == null || rootData.getRelationList() == null) {
            mNodeList.clear();
            return;
        }
        for (int i = 0; i < rootData.getRelationList().size(); i++) {
            CheckErrorBean.Data data = rootData.getRelationList().get(i);
            if (data == null) {
                continue;
            }
            List<CheckErrorNode> list = new ArrayList<>();
            // A new relation node with the same tag arguments as before, so updateNodeView below
            // finds the relation view already on screen.
            CheckErrorNode node = getNewNode(data, 1, i,
                    mCurrentPosition == i);
            list.add(node);

            // Animates the existing relation view: the highlighted row shows its fixed position,
            // other rows go to 0.
            updateNodeView(node, mCurrentPosition == i);
            if (data.getPathList() != null) {
                int size = data.getPathList().size();
                int x = 0;
                // Despite its name this holds the row's y, read from the row's first node as it
                // was before the rebuild. Rows are looked up by row index, which skips null relations.
                int row = currentNodeList.size();
                int sizeJ = mNodeList.get(row).get(0).getY();
                // Highlighted row: every path node is created expanded, in path order, in the
                // rightmost columns.
                if (mCurrentPosition == i) {
                    for (int j = 0; j < mMaxLen; j++) {
                        x = x + POINT_2_POINT_DIFF_X;
                        if (j < mMaxLen - size) {
                            continue;
                        }
                        // Path index j + size - mMaxLen runs from 0 to size - 1; dirIndex is that
                        // index plus 2, as in initData.
                        CheckErrorNode curNode = getNewNode(data.getPathList().get(j + size - mMaxLen),
                                j + size - mMaxLen + 2, i, true);
                        // These coordinates are recomputed by makeViewTreeNoAddView after the rows
                        // are swapped in.
                        curNode.setX(x);
                        curNode.setY(sizeJ);
                        list.add(curNode);
                        addNodeList.add(curNode);
                        // For the first path node, a type-1 twin is built only for its tag, so the
                        // collapsed view shown before expansion is removed.
                        if (j == mMaxLen - size) {
                            curNode = getNewNode(data.getPathList().get(j + size - mMaxLen),
                                    j + size - mMaxLen + 2, i, true, 1, null);
                            remNodeList.add(curNode);
                        }
                    }
                } else {
                    // Other rows get one collapsed node, two columns left of the right edge until
                    // repositioned.
                    if (size > 0) {
                        CheckErrorNode curNode = getNewNode(data.getPathList().get(0), 2, i, false, 1, data.getPathList());
                        curNode.setX((mMaxLen - 2) * POINT_2_POINT_DIFF_X);
                        curNode.setY(sizeJ);
                        list.add(curNode);
                        // Only the row that was highlighted before loses its expanded views (all
                        // but the relation node, which is last) and gets the collapsed node's
                        // view; other rows keep their views.
                        if (mPrevPosition == i) {
                            addNodeList.add(curNode);
                            for (int j = 0; j < mNodeList.get(row).size() - 1; j++) {
                                remNodeList.add(mNodeList.get(row).get(j));
                            }
                        }
                    }
                }

                Collections.reverse(list);
            }
            currentNodeList.add(list);
        }

        // The rows are swapped before repositioning, because makeViewTreeNoAddView reads
        // mNodeList.
        mNodeList.clear();
        mNodeList.addAll(currentNodeList);
        makeViewTreeNoAddView();
        // Removal comes first, then addNodeViews attaches the new views and redraws every line.
        removeNodeViews(remNodeList);
        addNodeViews(addNodeList);
        // Posted so the listener runs after this pass of view changes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (mOnViewUpdateListener != null) {
                    mOnViewUpdateListener.onViewUpdate();
                }
            }
        });
    }

    /**
     * Rebuild after tapping a node whose type is neither 0 nor 1, such as the collapsed main-path
     * node: the highlighted row is fully expanded, and no view of any other row is added or
     * removed.
     */
    private void updateDataCurrentPath() {
        List<List<CheckErrorNode>> currentNodeList = new ArrayList<>();
        List<CheckErrorNode> addNodeList = new ArrayList<>();
        List<CheckErrorNode> remNodeList = new ArrayList<>();
        CheckErrorBean.Data rootData = mRootBode.getData();
        if (rootData == null || rootData.getRelationList() == null) {
            mNodeList.clear();
            return;
        }
        for (int i = 0; i < rootData.getRelationList().size(); i++) {
            CheckErrorBean.Data data = rootData.getRelationList().get(i);
            if (data == null) {
                continue;
            }
            List<CheckErrorNode> list = new ArrayList<>();
            CheckErrorNode node = getNewNode(data, 1, i,
                    mCurrentPosition == i);
            list.add(node);

            updateNodeView(node, mCurrentPosition == i);
            if (data.getPathList() != null) {
                int size = data.getPathList().size();
                int x = 0;
                int row = currentNodeList.size();
                int sizeJ = mNodeList.get(row).get(0).getY();
                if (mCurrentPosition == i) {
                    // Drops every old view of the highlighted row except its relation node, which
                    // is last in the row and stays on screen.
                    for (int k = 0; k < mNodeList.get(row).size() - 1; k++) {
                        remNodeList.add(mNodeList.get(row).get(k));
                    }
                    for (int j = 0; j < mMaxLen; j++) {
                        x = x + POINT_2_POINT_DIFF_X;
                        if (j < mMaxLen - size) {
                            continue;
                        }
                        CheckErrorNode curNode = getNewNode(data.getPathList().get(j + size - mMaxLen), j + size - mMaxLen + 2, i, true);
                        curNode.setX(x);
                        curNode.setY(sizeJ);

                        list.add(curNode);
                        addNodeList.add(curNode);
                    }
                } else {
                    // Non-highlighted rows get a collapsed node object only; their views are left
                    // as they are.
                    if (size > 0) {
                        CheckErrorNode curNode = getNewNode(data.getPathList().get(0), 2, i, false, 1, data.getPathList());
                        curNode.setX((mMaxLen - 2) * POINT_2_POINT_DIFF_X);
                        curNode.setY(sizeJ);
                        list.add(curNode);
                    }
                }

                Collections.reverse(list);
            }
            currentNodeList.add(list);
        }

        mNodeList.clear();
        mNodeList.addAll(currentNodeList);
        makeViewTreeNoAddView();
        removeNodeViews(remNodeList);
        addNodeViews(addNodeList);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (mOnViewUpdateListener != null) {
                    mOnViewUpdateListener.onViewUpdate();
                }
            }
        });
    }

    /**
     * Copies tag and location to the view before attaching, because onLayout and tag lookups read
     * them from the view; updateViewData runs after the view is attached.
     */
    private void addNodeView(CheckErrorNode node, boolean isFirst) {
        PointItemView pointItemView = node.getView();
        pointItemView.setTag(node.getNodeTag());
        pointItemView.setLocationX(node.getX());
        pointItemView.setLocationY(node.getY());
        addView(pointItemView);
        node.updateViewData();
    }

    /**
     * Any change of node set invalidates the old lines, so they are cleared and rebuilt from
     * mNodeList.
     */
    private void addNodeViews(List<CheckErrorNode> nodeList) {
        for (CheckErrorNode node : nodeList) {
            addNodeView(node, false);
        }
        if (mLineContentView != null) {
            mLineContentView.clearLines();
            drawLine();
        }
    }

    private void removeNodeViews(List<CheckErrorNode> nodeList) {
        for (CheckErrorNode node : nodeList) {
            removeNodeView(node);
        }
    }

    /**
     * Views are matched by tag string, so a node built with the same tag arguments can remove a
     * view it did not create.
     */
    private void removeNodeView(CheckErrorNode node) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = getChildAt(i);
            if (itemView instanceof PointItemView) {
                String tag = (String) itemView.getTag();
                if (!TextUtils.isEmpty(tag) && tag.equals(node.getNodeTag())) {
                    removeView(itemView);
                }
            }
        }
    }

    /**
     * Drives the fixed-position animation of the on-screen view with a matching tag, using that
     * view's own bean for position and colour.
     */
    private void updateNodeView(CheckErrorNode node, boolean isCurrentPosition) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = getChildAt(i);
            if (itemView instanceof PointItemView) {
                PointItemView pointItemView = (PointItemView) itemView;
                String tag = (String) itemView.getTag();
                if (!TextUtils.isEmpty(tag) && tag.equals(node.getNodeTag())) {
                    CheckErrorBean.Data bean = pointItemView.getCheckErrorBean();
                    // Highlighted rows animate to the bean's fixed position with the extra true
                    // flag; others animate to 0.
                    if (isCurrentPosition) {
                        pointItemView.startFixedPositionAnimation(bean.getFixedPosition(),
                                pointItemView.getPointColor(bean.getKnowledgeState()), true);
                    } else {
                        pointItemView.startFixedPositionAnimation(0,
                                pointItemView.getPointColor(bean.getKnowledgeState()));
                    }
                }
            }
        }
    }

    public void setOptionListener(IOptionListener vo) {
        mOptionListener = vo;
    }

    public void setLineView(LineContentView lineContentView) {
        this.mLineContentView = lineContentView;
    }

    /**
     * Connects each node to the next one in its row, and each row's last node (the relation node)
     * to the root with type 3.
     */
    private void drawLine() {
        if (mLineContentView == null) {
            return;
        }
        ArrayList<PointLineBean> lineBeanList = new ArrayList<PointLineBean>();
        for (int i = 0; i < mNodeList.size(); i++) {
            for (int j = 0; j < mNodeList.get(i).size(); j++) {
                PointLineBean pbean;
                if (j == mNodeList.get(i).size() - 1) {
                    pbean = new PointLineBean(mNodeList.get(i).get(j).getX(), mNodeList.get(i).get(j).getY(),
                            mRootBode.getX(), mRootBode.getY(), 3);
                } else {
                    pbean = new PointLineBean(mNodeList.get(i).get(j).getX(), mNodeList.get(i).get(j).getY(),
                            mNodeList.get(i).get(j + 1).getX(), mNodeList.get(i).get(j + 1).getY());
                    // A line is flagged as different when the node it leads to shows its fixed
                    // position and that position is 1.
                    if (mNodeList.get(i).get(j + 1).getData() != null && mNodeList.get(i).get(j + 1).isShowFixedPosition()
                            && mNodeList.get(i).get(j + 1).getData().getFixedPosition() == 1) {
                        pbean.setHasDiff(1);
                    }
                }
                lineBeanList.add(pbean);
            }
        }
        // POINT_WIDTH is passed so the line view can size the drawing around each point.
        mLineContentView.setLines(lineBeanList, POINT_WIDTH);
    }

    // 节点的touch 行为
    private CheckErrorNode.INodeTouchListener mINodeTouchListener = new CheckErrorNode.INodeTouchListener() {
        // Repeated fast taps are dropped. Type 0 opens the detail page; any other type makes its
        // row the highlighted one and rebuilds.
        @Override
        public void onNodeTouch(CheckErrorBean.Data bean, int nodeType, int dirIndex, int currentPath) {
            if (Utils.isFastClick()) {
                return;
            }
            if (nodeType > 0) {
                // mPrevPosition changes only when the highlight moves, so updateData collapses the
                // right row even after repeated taps on one row.
                if (mCurrentPosition != currentPath) {
                    mPrevPosition = mCurrentPosition;
                    mCurrentPosition = currentPath;
                }
                // Type 1 is a collapsed single node; other non-zero types expand the highlighted
                // path in place.
                if (nodeType == 1) {
                    updateData();
                } else {
                    updateDataCurrentPath();
                }
            } else {
                // Opens the detail screen for the tapped knowledge name within the current
                // subject.
                KnowledgeStaticData.gotoKnowledgeDetailActivity(mContext,
                        KnowledgeStaticData.getCurSubject(),
                        bean.getKnowledgeName());
            }

        }
    };

    /**
     * -1 until the first change of highlight, so no row matches it before then.
     */
    private int mPrevPosition = -1;

    /**
     * Plain node: type 0 with no hidden list.
     */
    private CheckErrorNode getNewNode(CheckErrorBean.Data bean, int dirIndex, int currentPath, boolean isShowFixedPosition) {
        return getNewNode(bean, dirIndex, currentPath, isShowFixedPosition, 0, null);
    }

    /**
     * Every node gets its own newly inflated view and the shared touch and option listeners.
     */
    private CheckErrorNode getNewNode(CheckErrorBean.Data bean, int dirIndex, int currentPath,
                                      boolean isShowFixedPosition, int nodeType,
                                      List<CheckErrorBean.Data> dismissNodeBeanList) {
        PointItemView pointItemView = getItemViewGroup(this);
        pointItemView.setIsCenterView(false);
        CheckErrorNode node = new CheckErrorNode();
        // Type-0 nodes keep the real bean; other types get a new bean holding only the knowledge
        // name, so their fixed position and state fields are not copied from it.
        if (nodeType == 0) {
            node.setData(bean);
        } else {
            CheckErrorBean.Data mbean = new CheckErrorBean.Data();
            mbean.setKnowledgeName(bean.getKnowledgeName());
            node.setData(mbean);
        }
        node.setView(pointItemView);
        node.setShowFixedPosition(isShowFixedPosition);
        node.setDirIndex(dirIndex);
        node.setCurrentPath(currentPath);
        node.setNodeType(nodeType);
        node.setDismissNodeBeanList(dismissNodeBeanList);
        node.setTouchListener(mINodeTouchListener);
        node.setOptionListener(mIOptionListener);
        // The tag combines knowledge id, dirIndex, node type and path index; a null bean uses id
        // -1.
        if (bean != null) {
            node.setNodeTag(node.getCurrentTag(bean.getKnowledgeId(), dirIndex, nodeType, currentPath));
        } else {
            node.setNodeTag(node.getCurrentTag(-1, dirIndex, nodeType, currentPath));
        }
        return node;
    }

    /**
     * Only clears once a root exists, i.e. after an earlier initData; removeAllViewsInLayout
     * removes the children without requesting a new layout pass.
     */
    protected void clearPoints() {
        if (mRootBode != null) {
            removeAllViewsInLayout();
            if (mLineContentView != null) mLineContentView.clearLines();
        }

    }

    /**
     * Finds the leftmost node view, starting from this layout's width, and returns a quarter
     * column to its left.
     */
    public int getLastViewPositionX() {
        int count = getChildCount();
        float locationX = getWidth();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof PointItemView) {
                if (locationX > view.getX()) {
                    locationX = view.getX();
                }
            }
        }
        // E.g. leftmost x 1200 and spacing 400 give 1100; with no node views the result is the
        // width minus 100.
        return (int) locationX - POINT_2_POINT_DIFF_X / 4;
    }

    // pointItemView 到其他界面的监听
    private IOptionListener mIOptionListener = new IOptionListener() {
        // Relays node menu actions to the listener set by setOptionListener; each does nothing
        // when none is set.
        @Override
        public void gotoPreNext(KnowledgeDirBean.DataBean bean) {
            if (mOptionListener != null) {
                mOptionListener.gotoPreNext(bean);
            }
        }

        @Override
        public void gotoPreNextLocation(KnowledgeDirBean.DataBean bean) {
            if (mOptionListener != null) {
                mOptionListener.gotoPreNextLocation(bean);
            }
        }

        @Override
        public void gotoSameLevel(String name, KnowledgeDirBean.DataBean bean) {
            if (mOptionListener != null) {
                mOptionListener.gotoSameLevel(name, bean);
            }
        }

        @Override
        public void gotoSeeValue(KnowledgeDirBean.DataBean bean) {
            if (mOptionListener != null) {
                mOptionListener.gotoSeeValue(bean);
            }
        }

        // This action is not forwarded.
        @Override
        public void gotoLearnExeciseTest(KnowledgeDirBean.DataBean bean) {
        }
    };
    /**
     * Called on a later message after updateData or updateDataCurrentPath has changed the views.
     */
    private IOnViewUpdateListener mOnViewUpdateListener;

    public void setOnViewUpdateListener(IOnViewUpdateListener onViewUpdateListener) {
        mOnViewUpdateListener = onViewUpdateListener;
    }

    /**
     * Lets the host react after a rebuild has changed the nodes and lines.
     */
    public interface IOnViewUpdateListener {
        void onViewUpdate();
    }
}
