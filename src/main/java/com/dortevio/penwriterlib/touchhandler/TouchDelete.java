/*
 * Handles a press on the selection's delete corner. Releasing inside the corner deletes the
 * selected nodes through an undoable action, while moving out of the area first cancels the
 * delete. ACTION_DOWN must come first, because it fetches the SelectedView that ACTION_MOVE tests
 * against, and mFinish then blocks the delete once it has been cancelled.
 */
package com.dortevio.penwriterlib.touchhandler;

import android.view.MotionEvent;

import com.dortevio.penwriterlib.PenWriterView;
import com.dortevio.penwriterlib.node.RootNode;
import com.dortevio.penwriterlib.node.common.AbsNode;
import com.dortevio.penwriterlib.selection.SelectedView;
import com.dortevio.penwriterlib.undoredo.UndoRedo;
import com.dortevio.penwriterlib.undoredo.UndoRedoAction;
import com.dortevio.penwriterlib.undoredo.actions.DeleteUndoRedoAction;

import java.util.List;

public class TouchDelete implements ITouchHandler {

    /** 所属画板 */
    private PenWriterView mPenWriterView;
    private SelectedView mSelectedView;

    /**
     * False from ACTION_DOWN until a move leaves the delete area or a release completes the
     * delete. It is also false before any event arrives.
     */
    private boolean mFinish;

    public TouchDelete(PenWriterView writerView) {
        this.mPenWriterView = writerView;
    }

    @Override
    public void touch(MotionEvent event, int pointIndex) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mFinish = false;

                // 多选框围出来的范围触摸事件处理
                mSelectedView = mPenWriterView.getSelectedView();
                break;

            case MotionEvent.ACTION_UP:
                // Runs on every release, whether or not the delete was cancelled, and before any
                // deletion.
                mPenWriterView.getSelectedView().saveLastTextBoxEdit();
                if (!mFinish) {
                    // 删除
                    delete();

                    // 完成删除
                    finish();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Leaving the delete area un-presses the corner button and finishes, so the
                // following ACTION_UP skips delete().
                if (!mFinish && !mSelectedView.isTouchDelete(event.getX(pointIndex), event.getY(pointIndex))) {
                    mSelectedView.setCornerBtNotPressed();

                    finish();
                }
                break;
        }
    }

    @Override
    public void finish() {
        mFinish = true;
    }

    @Override
    public boolean isFinish() {
        return mFinish;
    }

    /**
     * 删除
     */
    private void delete() {
        RootNode rootNode = mPenWriterView.getPage().getRootNode();

        List<AbsNode> delNodeList = mPenWriterView.getPage().getRootNode().getSelectedNodeList();
        UndoRedo undoRedo = mPenWriterView.getPage().getUndoRedo();
        // The node list and their indexes in the root node are read before clearSelected, so the
        // action records the selection as it stood at release.
        List<Integer> nodeIndexList = rootNode.getNodeIndexList(delNodeList);
        mPenWriterView.clearSelected();

        // 添加删除操作
        UndoRedoAction action = new DeleteUndoRedoAction(mPenWriterView, rootNode, delNodeList, nodeIndexList);
        undoRedo.addAction(action);
    }
}
