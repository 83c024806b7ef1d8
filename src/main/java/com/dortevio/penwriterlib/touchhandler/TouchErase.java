/*
 * Erases whole nodes along a finger's path. ACTION_DOWN stores the start point and empties the hit
 * list. Each ACTION_MOVE tests the visible, erasable children of the page's root node against the
 * rectangle spanned by the last and new points, then hides and records every hit. ACTION_UP or
 * ACTION_CANCEL turns the recorded nodes into one EraseAction on the page's undo/redo, then clears
 * the list. During the gesture, nodes are only hidden; removing them from the root node is left to
 * EraseAction's runnables.
 */
package com.dortevio.penwriterlib.touchhandler;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.dortevio.penwriterlib.Page;
import com.dortevio.penwriterlib.PenWriterView;
import com.dortevio.penwriterlib.node.PictureNode;
import com.dortevio.penwriterlib.node.RootNode;
import com.dortevio.penwriterlib.node.TextBoxNode;
import com.dortevio.penwriterlib.node.common.AbsNode;
import com.dortevio.penwriterlib.undoredo.UndoRedoAction;
import com.dortevio.penwriterlib.utils.Lists;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TouchErase implements ITouchHandler {

    /**
     * True while idle. Any event sets it to false, and finish() sets it back to true.
     */
    private boolean isFinish = true;
    private PenWriterView mPenWriterView;
    private int mLastX;
    private int mLastY;
    /**
     * Nodes hidden during the current gesture, in hit order. The list is emptied on ACTION_DOWN
     * and in finish().
     */
    private LinkedList<AbsNode> mRemoveNodeList = Lists.newLinkedList();
    private Rect mIntersectsRect = new Rect();
    /**
     * When false, PictureNode children are skipped by the eraser, and mEraseTextBox does the same
     * for TextBoxNode. Both default to true.
     */
    private boolean mErasePic = true;
    private boolean mEraseTextBox = true;

    public TouchErase(PenWriterView writerView) {
        this.mPenWriterView = writerView;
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

    @Override
    public void touch(MotionEvent event, int pointIndex) {
        // Any event marks the handler unfinished. Only ACTION_UP or ACTION_CANCEL sets it
        // back.
        isFinish = false;
        Page page = mPenWriterView.getPage();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = (int) event.getX(pointIndex);
                mLastY = (int) event.getY(pointIndex);
                mRemoveNodeList.clear();
                break;
            case MotionEvent.ACTION_UP:
            // Cancel is treated like a release, so nodes already hidden still get an undo entry.
            case MotionEvent.ACTION_CANCEL:
                // 保存擦除操作
                saveAction();
                // 完成
                finish();
                break;
            case MotionEvent.ACTION_MOVE:
                int newX = (int) event.getX(pointIndex);
                int newY = (int) event.getY(pointIndex);
                // Rect.sort swaps inverted edges, so any drag direction gives a valid rectangle.
                // For example, last (50,80) to new (20,100) becomes left 20, top 80, right 50,
                // bottom 100.
                mIntersectsRect.set(mLastX, mLastY, newX, newY);
                mIntersectsRect.sort();
                // The new point becomes the start of the next segment, so consecutive moves test
                // adjoining rectangles along the path.
                mLastX = newX;
                mLastY = newY;

                boolean isInvalidateView = false;
                /** 是否重绘，用于标准优化擦除时的处理性能，当没有找到相交元素，就不需要重绘 */
                Iterator<AbsNode> iterator = page.getRootNode().getChilds();
                while (iterator.hasNext()) {
                    AbsNode node = iterator.next();

                    // Only still-visible nodes are tested, so a node hidden earlier in this
                    // gesture is not recorded twice.
                    if (node.isVisible() && (mErasePic || !(node instanceof PictureNode)) && (mEraseTextBox || !(node instanceof TextBoxNode))) {
                        // 判断图形和多边形是否相交
                        if (node.isIntersects(mIntersectsRect, null)) {
                            // TODO 设置不可见，后面需要优化成设置不绘制或者直接从集合中移除
                            node.setVisible(false);
                            // TODO 是否要加synchronized
                            this.mRemoveNodeList.add(node);
                            isInvalidateView = true;
                        }
                    }
                }

                // 重绘
                if (isInvalidateView) {
                    // The cache is rebuilt from the root node before invalidate, so the hidden
                    // nodes disappear from the next draw.
                    mPenWriterView.getCacheBrowser().clearHiberCache();
                    mPenWriterView.getCacheBrowser().saveNodeToHiberCache(page.getRootNode());

                    mPenWriterView.invalidate();
                }
                break;
            default:
                break;
        }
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
        // A gesture that hit nothing adds no undo entry.
        if (this.mRemoveNodeList.isEmpty()) {
            return;
        }

        // Indexes are taken while the hidden nodes are still children of the root node, so undo
        // can reinsert each one at its old position.
        List<Integer> indexList = mPenWriterView.getPage().getRootNode().getNodeIndexList(this.mRemoveNodeList);

        UndoRedoAction action = new EraseAction(EraseAction.ACTION_NAME,
                EraseAction.createExecuteRunnable(mPenWriterView, this.mRemoveNodeList),
                EraseAction.createUndoRunnable(mPenWriterView, this.mRemoveNodeList, indexList),
                EraseAction.createRedoRunnable(mPenWriterView, this.mRemoveNodeList)
        );

        mPenWriterView.getPage().getUndoRedo().addAction(action);
    }

    /**
     * 橡皮操作
     */
    private static class EraseAction extends UndoRedoAction {

        /**
         * One undo entry per erase gesture. Execute and redo remove the nodes, and undo puts them
         * back at their recorded indexes.
         */
        private static final String ACTION_NAME = EraseAction.class.getSimpleName();

        public EraseAction(String name, Runnable executeRunnable, Runnable undoRunnable, Runnable redoRunnable) {
            super(name, executeRunnable, undoRunnable, redoRunnable);
        }

        private static Runnable createExecuteRunnable(final PenWriterView penWriterView, List<AbsNode> nodeList) {
            return new Runnable() {

                // A private copy of the list, because finish() empties mRemoveNodeList right after
                // saveAction returns.
                private List<AbsNode> toRemoveList = new LinkedList<>(nodeList);

                @Override
                public void run() {
                    RootNode rootNode = penWriterView.getPage().getRootNode();
                    AbsNode node;
                    for (Iterator<AbsNode> iterator = toRemoveList.iterator(); iterator.hasNext(); ) {
                        node = iterator.next();
                        rootNode.removeNode(node);
                        // Visibility is restored after removal, so a node reinserted by undo draws
                        // again.
                        node.setVisible(true);
                    }
                    refreshHiber(penWriterView);
                }
            };
        }

        private static Runnable createUndoRunnable(final PenWriterView penWriterView, List<AbsNode> nodeList, final List<Integer> indexList) {
            return new Runnable() {

                private List<AbsNode> toRemoveList = new LinkedList<>(nodeList);

                @Override
                public void run() {
                    RootNode rootNode = penWriterView.getPage().getRootNode();
                    // Reinserts the same node objects at the indexes captured in saveAction.
                    rootNode.addNodeList(toRemoveList, indexList);
                    refreshHiber(penWriterView);
                }

            };
        }

        private static Runnable createRedoRunnable(final PenWriterView penWriterView, List<AbsNode> nodeList) {
            return createExecuteRunnable(penWriterView, nodeList);
        }

        /**
         * Rebuilds the view's cache from the current root node and requests a redraw. Each
         * runnable ends with this call.
         */
        private static void refreshHiber(PenWriterView penWriterView) {
            penWriterView.getCacheBrowser().clearHiberCache();
            penWriterView.getCacheBrowser().saveNodeToHiberCache(penWriterView.getPage().getRootNode());
            penWriterView.invalidate();
        }
    }
}
