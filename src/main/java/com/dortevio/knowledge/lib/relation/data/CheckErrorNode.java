/*
 * Wraps one CheckErrorBean.Data entry with its PointItemView, x/y coordinates and its place in the
 * layout (directory index, path, node type). setView wires the view's listeners so that taps on
 * the point go to an INodeTouchListener and bubble options go to an IOptionListener. Both targets
 * and the data are read from this node when an event fires, so they may be set before or after
 * setView. updateViewData pushes the current data into the view and, when the fixed-position flag
 * is on, starts its animation; it does nothing until both data and view exist.
 */
package com.dortevio.knowledge.lib.relation.data;

import com.dortevio.knowledge.lib.relation.IOptionListener;
import com.dortevio.knowledge.lib.relation.view.new_layout.PointItemView;
import com.dortevio.knowledge.lib.relation.view.second.CircleViewEx;

import java.util.ArrayList;
import java.util.List;

public class CheckErrorNode {
    private CheckErrorBean.Data mData;
    private PointItemView mView;
    private int x;
    private int y;
    private int isShow;
    private int dirIndex;
    private int currentPath;
    private int nodeType;//1点，2列表
    private String nodeTag;
    private INodeTouchListener mTouchListener;
    private IOptionListener mOptionListener;
    private boolean isShowFixedPosition = false;
    private List<CheckErrorBean.Data> dismissNodeBeanList;

    public CheckErrorBean.Data getData() {
        return mData;
    }

    public void setData(CheckErrorBean.Data data) {
        mData = data;
    }

    public PointItemView getView() {
        return mView;
    }

    /**
     * Passing null stores null and registers nothing; listeners attached to an earlier view stay
     * on that view and still call back into this node.
     */
    public void setView(PointItemView view) {
        mView = view;
        if (mView == null) {
            return;
        }
        // 知识点触摸事件
        mView.setCircleOptionListener(new CircleViewEx.ICircleOptionListener() {

            @Override
            public void onClick() {
                // Fields are read at tap time, so later setData, setDirIndex, setCurrentPath or
                // setTouchListener calls change what the listener receives.
                if (mTouchListener != null) {
                    mTouchListener.onNodeTouch(mData, nodeType, dirIndex, currentPath);
                }
            }

            @Override
            public void moveInOption(String event) {

            }
        });
        // 气泡触摸事件
        mView.setPointOptionListener(new IOptionListener() {
            @Override
            public void gotoSameLevel(String knowledgeName, KnowledgeDirBean.DataBean item) {
                // Each option is forwarded only when an IOptionListener is set; otherwise the
                // event is dropped.
                if (mOptionListener != null) {
                    mOptionListener.gotoSameLevel(knowledgeName, item);
                }
            }

            @Override
            public void gotoPreNext(KnowledgeDirBean.DataBean item) {
                if (mOptionListener != null) {
                    mOptionListener.gotoPreNext(item);
                }
            }

            @Override
            public void gotoPreNextLocation(KnowledgeDirBean.DataBean item) {
                if (mOptionListener != null) {
                    mOptionListener.gotoPreNextLocation(item);
                }
            }

            @Override
            public void gotoSeeValue(KnowledgeDirBean.DataBean item) {
                if (mOptionListener != null) {
                    mOptionListener.gotoSeeValue(item);
                }
            }

            @Override
            public void gotoLearnExeciseTest(KnowledgeDirBean.DataBean item) {

            }
        });
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public int getDirIndex() {
        return dirIndex;
    }

    public void setDirIndex(int dirIndex) {
        this.dirIndex = dirIndex;
    }

    public int getCurrentPath() {
        return currentPath;
    }

    public void setCurrentPath(int currentPath) {
        this.currentPath = currentPath;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public List<CheckErrorBean.Data> getDismissNodeBeanList() {
        return dismissNodeBeanList;
    }

    public void setDismissNodeBeanList(List<CheckErrorBean.Data> dismissNodeBeanList) {
        this.dismissNodeBeanList = dismissNodeBeanList;
    }

    public String getNodeTag() {
        return nodeTag;
    }

    public void setNodeTag(String nodeTag) {
        this.nodeTag = nodeTag;
    }

    public INodeTouchListener getTouchListener() {
        return mTouchListener;
    }

    public void setTouchListener(INodeTouchListener touchListener) {
        mTouchListener = touchListener;
    }

    public void setOptionListener(IOptionListener optionListener) {
        mOptionListener = optionListener;
    }

    // 刷新UI
    public void updateViewData() {
        // Both data and view are needed, so callers may invoke this before setData or setView and
        // it simply returns.
        if (mData == null || mView == null) {
            return;
        }
        // The view receives nodeType together with the data, so set the type before refreshing.
        mView.setCheckErrorBean(mData, nodeType);

        if (isShowFixedPosition()) {
            // The colour comes from the view's own mapping of the entry's knowledge state; the
            // flag is not cleared here, so each refresh while it stays on calls
            // startFixedPositionAnimation again.
            mView.startFixedPositionAnimation(mData.getFixedPosition(), mView.getPointColor(mData.getKnowledgeState()));
        }
    }

    public boolean isShowFixedPosition() {
        return isShowFixedPosition;
    }

    public void setShowFixedPosition(boolean showFixedPosition) {
        isShowFixedPosition = showFixedPosition;
    }

    public String getCurrentTag(int knowledgeId, int dirIndex, int nodeType, int currentPath) {
        // Uses only its arguments, not this node's fields, and joins them as id, path, dir index,
        // type, which differs from the parameter order: getCurrentTag(7, 2, 1, 3) gives "7_3_2_1".
        // The result is not stored in nodeTag.
        return knowledgeId + "_" + currentPath + "_" + dirIndex + "_" + nodeType;
    }

    // 测试数据
    public static CheckErrorBean.Data getTestData() {
        // Builds a fixed tree: a root with id 0 and four lists with ids 1 to 4, where list i
        // (counting from 0) holds 4 - i points, so four, three, two and one.
        CheckErrorBean.Data rootData = new CheckErrorBean.Data();
        rootData.setKnowledgeId(0);
        rootData.setKnowledgeName("root");
        List<CheckErrorBean.Data> rootList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            CheckErrorBean.Data data = new CheckErrorBean.Data();
            data.setKnowledgeId(i + 1);
            data.setKnowledgeName("第" + data.getKnowledgeId() + "个列表");
            // Only the second list, id 2, is flagged as the main path.
            if (i == 1) {
                data.setIsMainPath(1);
            }

            // 子节点
            List<CheckErrorBean.Data> dataList = new ArrayList<>();
            for (int j = 0; j < 4 - i; j++) {
                CheckErrorBean.Data child = new CheckErrorBean.Data();
                // Child ids encode list and position: list i, child j gives (i + 1) * 100 + (j +
                // 1) * 10, e.g. 110, 120, 130, 140 for the first list and 410 for the last.
                child.setKnowledgeId((i + 1) * 100 + (j + 1) * 10);
                child.setKnowledgeName("第" + child.getKnowledgeId() + "个点");
                dataList.add(child);
            }
            data.setPathList(dataList);

            rootList.add(data);
        }

        rootData.setRelationList(rootList);

        return rootData;
    }

    // 知识点触摸事件
    public interface INodeTouchListener {
        void onNodeTouch(CheckErrorBean.Data data, int nodeType, int dirIndex, int currentPath);
    }

}
