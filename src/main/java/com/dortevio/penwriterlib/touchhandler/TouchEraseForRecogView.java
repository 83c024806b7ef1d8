/*
 * Eraser for the recognition view. It hides and records touched nodes like the plain eraser, and
 * it also cuts the matching strokes out of the current recognition round's source points. Each hit
 * point is mapped to a stroke and its slot range in the flat point array, and these ranges are
 * collected in needEraseInfoList across the gesture. On ACTION_UP or ACTION_CANCEL, the node erase
 * is saved as an undoable EraseAction, and then updateCurrRecogRoundData removes all collected
 * ranges in one pass.
 */
package com.dortevio.penwriterlib.touchhandler;

import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import com.dortevio.penwriterlib.Page;
import com.dortevio.penwriterlib.PenRecogView;
import com.dortevio.penwriterlib.model.MyHandlerThread;
import com.dortevio.penwriterlib.node.PictureNode;
import com.dortevio.penwriterlib.node.RootNode;
import com.dortevio.penwriterlib.node.TextBoxNode;
import com.dortevio.penwriterlib.node.common.AbsNode;
import com.dortevio.penwriterlib.recognize.RecogRoundData;
import com.dortevio.penwriterlib.undoredo.UndoRedoAction;
import com.dortevio.penwriterlib.utils.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class TouchEraseForRecogView implements ITouchHandler {

    private static final String TAG = "dortevio.TouchEraseForRecogView";
    private boolean isFinish = true;
    private PenRecogView mPenRecogView;
    private int mLastX;
    private int mLastY;
    private LinkedList<AbsNode> mRemoveNodeList = Lists.newLinkedList();
    private Rect mIntersectsRect = new Rect();
    private boolean mErasePic = true;
    private boolean mEraseTextBox = true;
    /**
     * Holds one entry per stroke hit in the current gesture, deduplicated by stroke index. It is
     * cleared on ACTION_DOWN but not by finish(), so it survives until updateCurrRecogRoundData
     * reads it.
     */
    private List<EraseInfo> needEraseInfoList = new ArrayList<>();

    public TouchEraseForRecogView(PenRecogView penRecogView) {
        this.mPenRecogView = penRecogView;
    }

    public void setErasePic(boolean isErasePic) {
        this.mErasePic = isErasePic;
    }

    public boolean isErasePic() {
        return mErasePic;
    }

    public void setEraseTextBox(boolean isEraseTextBox) {
        this.mEraseTextBox = isEraseTextBox;
    }

    public boolean isEraseTextBox() {
        return mEraseTextBox;
    }

    /**
     * Tests the visible, erasable children against mIntersectsRect, which the caller must set
     * first. Each hit is hidden, recorded for undo and passed on with its hit point.
     */
    private void dealWithIntersect(Page page) {
        boolean isInvalidateView = false;
        /** 是否重绘，用于标准优化擦除时的处理性能，当没有找到相交元素，就不需要重绘 */
        Iterator<AbsNode> iterator = page.getRootNode().getChilds();
        while (iterator.hasNext()) {
            AbsNode node = iterator.next();

            if (node.isVisible() && (mErasePic || !(node instanceof PictureNode)) && (mEraseTextBox || !(node instanceof TextBoxNode))) {
                // 判断图形和多边形是否相交
                float[] floatPoints = new float[]{Integer.MAX_VALUE, Integer.MAX_VALUE};
                if (node.isIntersects(mIntersectsRect, floatPoints)) {
                    // TODO 设置不可见，后面需要优化成设置不绘制或者直接从集合中移除
                    node.setVisible(false);
                    // TODO 是否要加synchronized
                    this.mRemoveNodeList.add(node);
                    isInvalidateView = true;
                    addDataToNeedEraseStrokeInfoList(floatPoints);
                }
            }
        }
        // 重绘
        if (isInvalidateView) {
            mPenRecogView.getCacheBrowser().clearHiberCache();
            mPenRecogView.getCacheBrowser().saveNodeToHiberCache(page.getRootNode());

            mPenRecogView.invalidate();
        }
    }

    @Override
    public void touch(MotionEvent event, int pointIndex) {
        isFinish = false;
        Page page = mPenRecogView.getPage();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = (int) event.getX(pointIndex);
                mLastY = (int) event.getY(pointIndex);
                mRemoveNodeList.clear();
                // Stroke ranges from the previous gesture are dropped here rather than at release.
                needEraseInfoList.clear();
                break;
            case MotionEvent.ACTION_UP:
            // saveAction reads mRemoveNodeList before finish() clears it. updateCurrRecogRoundData
            // runs last and uses needEraseInfoList, which finish() leaves intact.
            case MotionEvent.ACTION_CANCEL:

                // 保存擦除操作
                saveAction();

                // 完成
                finish();

                // 更新当前RoundData
                updateCurrRecogRoundData();
                break;
            case MotionEvent.ACTION_MOVE:
                // Batched historical samples are replayed first, one segment each, so a fast
                // stroke is tested along its path rather than as one rectangle to the newest
                // point.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    int newX = (int) event.getHistoricalX(pointIndex, i);
                    int newY = (int) event.getHistoricalY(pointIndex, i);
                    mIntersectsRect.set(mLastX, mLastY, newX, newY);
                    mIntersectsRect.sort();
                    mLastX = newX;
                    mLastY = newY;

                    dealWithIntersect(page);
                }

                int newX = (int) event.getX(pointIndex);
                int newY = (int) event.getY(pointIndex);
                mIntersectsRect.set(mLastX, mLastY, newX, newY);
                mIntersectsRect.sort();
                mLastX = newX;
                mLastY = newY;

                dealWithIntersect(page);

                break;
            default:
                break;
        }
    }

    /**
     * Maps a hit point to strokes in the current round's source points, a flat array of x,y pairs
     * in which each stroke ends with the pair (-1,0). Any pair within squared distance 6 of the
     * hit marks its stroke. The entry records where that stroke begins and, once its end marker is
     * reached, its length in slots including the marker.
     */
    private void addDataToNeedEraseStrokeInfoList(float[] floatPoints) {
        // Expects exactly one x,y pair. Any other input, or a missing view, is ignored.
        if (mPenRecogView == null || floatPoints == null || floatPoints.length != 2) {
            return;
        }
        float sourcePointX = floatPoints[0];
        float sourcePointY = floatPoints[1];
        RecogRoundData currRecogRoundData = mPenRecogView.getCurrRecogRoundData();
        if (currRecogRoundData != null) {
            short[] sourcePoints = currRecogRoundData.getSourcePoints();
            // strokeIndex counts the end markers passed, eraseBeginIndex is the slot where the
            // current stroke starts, and needEraseStrokeIndex is the last stroke that had a match.
            int needEraseStrokeIndex = 0,
                    strokeIndex = 0,
                    eraseBeginIndex = 0;
            EraseInfo eraseInfo = new EraseInfo();
            for (int i = 0; i < sourcePoints.length; i += 2) {
                short currX = sourcePoints[i];
                short currY = sourcePoints[i + 1];
                // (-1, 0) 为笔画结束标记
                if (currX == -1 && currY == 0) {
                    // Only an entry matched within this same stroke carries the same index. For
                    // points [10,10, 12,11, -1,0, 40,40, 41,42, -1,0] with hit (41,41): stroke 1
                    // starts at 6, (40,40) has squared distance 2, and the marker at i=10 gives
                    // size 12-6 = 6.
                    if (eraseInfo.getEraseStrokeIndex() == needEraseStrokeIndex) {
                        // This sets the size on the same object the list holds. A stroke whose end
                        // marker never arrives keeps size 0.
                        eraseInfo.setEraseSize(i + 2 - eraseBeginIndex);
                        eraseInfo = new EraseInfo();
                    }
                    strokeIndex++;
                    eraseBeginIndex = i + 2;
                }
                if ((Math.pow(Math.abs(sourcePointX - currX), 2) + Math.pow(Math.abs(sourcePointY - currY), 2)) <= 6) {
                    needEraseStrokeIndex = strokeIndex;
                    eraseInfo.setEraseStrokeIndex(needEraseStrokeIndex);
                    eraseInfo.setEraseBeginIndex(eraseBeginIndex);
                    Log.v(TAG, "sourceX = " + currX + ", intersectPointX = " + sourcePointX + ", sourceY = " + currY + ", intersectPointY = " + sourcePointY + ", needEraseStrokeIndex = " + needEraseStrokeIndex);
                    // equals compares stroke index only, so a stroke already collected, in this
                    // call or an earlier move, is not added again.
                    if (!needEraseInfoList.contains(eraseInfo)) {
                        needEraseInfoList.add(eraseInfo);
                    }
                }
            }
        }

    }

    /**
     * Applies the collected ranges to the current round at release. With no hits, the round is
     * left untouched.
     */
    private void updateCurrRecogRoundData() {
        if (needEraseInfoList == null || needEraseInfoList.size() == 0) {
            return;
        }
        // Sorting by stroke index also orders the ranges by their position in the array.
        Collections.sort(needEraseInfoList);
        RecogRoundData recogRoundData = mPenRecogView.getCurrRecogRoundData();
        short[] sourcePoints = recogRoundData.getSourcePoints();
        int totalSize = 0;

        // 标识，倒序设置删除笔画，用-2标识
        for (int i = needEraseInfoList.size() - 1; i >= 0; i--) {
            EraseInfo eraseInfo = needEraseInfoList.get(i);
            if (eraseInfo != null) {
                int eraseBeginIndex = eraseInfo.getEraseBeginIndex();
                int eraseSize = eraseInfo.getEraseSize();
                totalSize += eraseInfo.getEraseSize();
                for (int j = eraseBeginIndex; j < eraseBeginIndex + eraseSize; j++) {
                    // -2 marks a slot for removal. Indexes are not shifted, so every range still
                    // points at its original slots.
                    sourcePoints[j] = -2;
                }
            }
        }

        // 将未被删除的笔画加入一个新数组
        short[] needSet = new short[sourcePoints.length];
        // Copies unmarked values forward while keeping the old length, so the last totalSize slots
        // stay 0. In the example above, 6 values remain followed by 6 zeros.
        for (int i = 0, index = 0; i < sourcePoints.length; i++) {
            if (sourcePoints[i] != -2) {
                needSet[index++] = sourcePoints[i];
            }
        }
        // The point count is reduced by totalSize, the summed eraseSize of all ranges.
        recogRoundData.updatePointSize(mPenRecogView.getCurrRecogRoundData().getPointsSize() - totalSize);
        recogRoundData.setSourcePoints(needSet);
        mPenRecogView.setCurrRecogRoundData(recogRoundData);
        Log.v(TAG, "mPenRecogView.getCurrRecogRoundData().getPointsSize() = " + mPenRecogView.getCurrRecogRoundData().getPointsSize());

        // When the remaining points per segment are 8 or fewer, sendEmptyTipMsg is posted to run
        // on the main thread.
        if (mPenRecogView.getCurrRecogRoundData().getPointsSize() / mPenRecogView.getCurrRecogRoundData().getSegmentCount() <= 8) {
            MyHandlerThread.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    mPenRecogView.sendEmptyTipMsg();
                }
            });
        }
        Log.v(TAG, "needEraseInfoList = " + needEraseInfoList.toString());
    }

    @Override
    public void finish() {
        isFinish = true;
        mRemoveNodeList.clear();
    }

    @Override
    public boolean isFinish() {
        return isFinish;
    }

    /**
     * 保存擦除操作
     */
    private void saveAction() {
        // A gesture that hid no node adds no undo entry.
        if (this.mRemoveNodeList.isEmpty()) {
            return;
        }

        // Indexes are read while the hidden nodes are still children, so undo can reinsert them in
        // place.
        List<Integer> indexList = mPenRecogView.getPage().getRootNode().getNodeIndexList(this.mRemoveNodeList);

        UndoRedoAction action = new EraseAction(EraseAction.ACTION_NAME,
                EraseAction.createExecuteRunnable(mPenRecogView, this.mRemoveNodeList),
                EraseAction.createUndoRunnable(mPenRecogView, this.mRemoveNodeList, indexList),
                EraseAction.createRedoRunnable(mPenRecogView, this.mRemoveNodeList)
        );

        mPenRecogView.getPage().getUndoRedo().addAction(action);
    }

    /**
     * 橡皮操作
     */
    private static class EraseAction extends UndoRedoAction {

        /**
         * The same undo entry as the plain eraser, bound to the recognition view. It covers the
         * nodes only.
         */
        private static final String ACTION_NAME = EraseAction.class.getSimpleName();

        public EraseAction(String name, Runnable executeRunnable, Runnable undoRunnable, Runnable redoRunnable) {
            super(name, executeRunnable, undoRunnable, redoRunnable);
        }

        private static Runnable createExecuteRunnable(final PenRecogView penRecogView, List<AbsNode> nodeList) {
            return new Runnable() {

                // An own copy, so finish() clearing mRemoveNodeList does not empty it.
                private List<AbsNode> toRemoveList = new LinkedList<>(nodeList);

                @Override
                public void run() {
                    RootNode rootNode = penRecogView.getPage().getRootNode();
                    AbsNode node;
                    for (Iterator<AbsNode> iterator = toRemoveList.iterator(); iterator.hasNext(); ) {
                        node = iterator.next();
                        rootNode.removeNode(node);
                        // Nodes are re-shown after removal, so undo reinserts drawable nodes.
                        node.setVisible(true);
                    }
                    refreshHiber(penRecogView);
                }
            };
        }

        private static Runnable createUndoRunnable(final PenRecogView penRecogView, List<AbsNode> nodeList, final List<Integer> indexList) {
            return new Runnable() {

                private List<AbsNode> toRemoveList = new LinkedList<>(nodeList);

                @Override
                public void run() {
                    RootNode rootNode = penRecogView.getPage().getRootNode();
                    rootNode.addNodeList(toRemoveList, indexList);
                    refreshHiber(penRecogView);
                }

            };
        }

        private static Runnable createRedoRunnable(final PenRecogView penRecogView, List<AbsNode> nodeList) {
            return createExecuteRunnable(penRecogView, nodeList);
        }

        private static void refreshHiber(PenRecogView penRecogView) {
            penRecogView.getCacheBrowser().clearHiberCache();
            penRecogView.getCacheBrowser().saveNodeToHiberCache(penRecogView.getPage().getRootNode());
            penRecogView.invalidate();
        }
    }

    /**
     * One stroke to cut from the source points: its stroke index (-1 until matched), the slot
     * where it starts, and its length in slots.
     */
    private static class EraseInfo implements Comparable<EraseInfo> {
        private int eraseStrokeIndex = -1;
        private int eraseBeginIndex;
        private int eraseSize;

        public int getEraseStrokeIndex() {
            return eraseStrokeIndex;
        }

        public void setEraseStrokeIndex(int eraseStrokeIndex) {
            this.eraseStrokeIndex = eraseStrokeIndex;
        }

        public int getEraseBeginIndex() {
            return eraseBeginIndex;
        }

        public void setEraseBeginIndex(int eraseBeginIndex) {
            this.eraseBeginIndex = eraseBeginIndex;
        }

        public int getEraseSize() {
            return eraseSize;
        }

        public void setEraseSize(int eraseSize) {
            this.eraseSize = eraseSize;
        }

        /**
         * Equality and hash use eraseStrokeIndex alone, which is what makes contains deduplicate
         * per stroke.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            EraseInfo eraseInfo = (EraseInfo) o;
            return eraseStrokeIndex == eraseInfo.eraseStrokeIndex;
        }

        @Override
        public int hashCode() {
            return Objects.hash(eraseStrokeIndex);
        }

        @Override
        public int compareTo(EraseInfo o) {
            // Orders entries ascending by stroke index. Stored entries always have an index of 0
            // or more.
            return this.eraseStrokeIndex - o.getEraseStrokeIndex();
        }

        @Override
        public String toString() {
            return "EraseInfo{" +
                    "eraseStrokeIndex=" + eraseStrokeIndex +
                    ", eraseBeginIndex=" + eraseBeginIndex +
                    ", eraseSize=" + eraseSize +
                    '}';
        }
    }

}
