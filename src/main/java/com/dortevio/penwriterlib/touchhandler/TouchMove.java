/*
 * Drags the selection frame with the finger and, on release, moves the selected nodes by the same
 * distance as one undo step. Down records the finger position and the frame's current translation.
 * Each move sets the translation to that start plus the finger's offset. Up passes the total
 * offset to move, which builds an UndoRedoAction over a copy of the selected-node list, and whose
 * undo and redo runnables shift those same nodes back or forth and redraw the page.
 */
package com.dortevio.penwriterlib.touchhandler;

import android.view.MotionEvent;

import com.dortevio.penwriterlib.PenWriterView;
import com.dortevio.penwriterlib.node.common.AbsNode;
import com.dortevio.penwriterlib.selection.SelectedView;
import com.dortevio.penwriterlib.undoredo.UndoRedoAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动触摸处理器: dragging moves the selection frame; on release the selected nodes are moved by
 * the same distance, as an undoable action.
 */
public class TouchMove implements ITouchHandler {

    private static final String ACTION_NAME = "MoveAction";

    private final PenWriterView mPenWriterView;
    private SelectedView mSelectedView;
    private boolean mFinish = true;
    private float mDownX;
    private float mDownY;
    private float mStartTransX;
    private float mStartTransY;

    public TouchMove(PenWriterView penWriterView) {
        mPenWriterView = penWriterView;
    }

    @Override
    public void touch(MotionEvent event, int pointIndex) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mFinish = false;
                mSelectedView = mPenWriterView.getSelectedView();
                mDownX = event.getX(pointIndex);
                mDownY = event.getY(pointIndex);
                // Kept so the frame moves relative to where it stood at the press: with
                // translation (0, 0), a press at (100, 200) and a move to (130, 190) give (30,
                // -10).
                mStartTransX = mSelectedView.getTranslationX();
                mStartTransY = mSelectedView.getTranslationY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mFinish) {
                    mSelectedView.setTranslationX(mStartTransX + event.getX(pointIndex) - mDownX);
                    mSelectedView.setTranslationY(mStartTransY + event.getY(pointIndex) - mDownY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mFinish) {
                    // Uses the same offset the frame shows, so the nodes land under the frame.
                    move(event.getX(pointIndex) - mDownX, event.getY(pointIndex) - mDownY);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void move(final float dx, final float dy) {
        // A tap without movement adds no undo step.
        if (dx == 0 && dy == 0) {
            return;
        }
        // Copied so later changes to the selection do not change which nodes undo and redo move.
        final List<AbsNode> nodes = new ArrayList<>(mPenWriterView.getPage().getRootNode().getSelectedNodeList());
        UndoRedoAction action = new UndoRedoAction(ACTION_NAME, new Runnable() {
            @Override
            public void run() {
                // The frame was already moved by the drag.
                for (AbsNode node : nodes) {
                    node.setTranslate(dx, dy);
                }
            }
        }, createMoveRunnable(mPenWriterView, nodes, -dx, -dy), createMoveRunnable(mPenWriterView, nodes, dx, dy));
        mPenWriterView.getPage().getUndoRedo().addAction(action);
    }

    static Runnable createMoveRunnable(final PenWriterView penWriterView, final List<AbsNode> nodes,
                                       final float dx, final float dy) {
        return new Runnable() {
            @Override
            public void run() {
                for (AbsNode node : nodes) {
                    node.setTranslate(dx, dy);
                }
                refresh(penWriterView, nodes);
            }
        };
    }

    /**
     * Redraws the page; nodes still selected get a new frame around them.
     */
    static void refresh(PenWriterView penWriterView, List<AbsNode> nodes) {
        List<AbsNode> selected = penWriterView.getPage().getRootNode().getSelectedNodeList();
        // With nothing selected, the frame is left as it is.
        if (!selected.isEmpty()) {
            penWriterView.getSelectedView().setSelectedNodeList(selected);
        }
        // Clears the hiber cache and refills it from the root node so the next draw shows the
        // moved nodes.
        penWriterView.getCacheBrowser().clearHiberCache();
        penWriterView.getCacheBrowser().saveNodeToHiberCache(penWriterView.getPage().getRootNode());
        penWriterView.invalidate();
    }

    @Override
    public void finish() {
        // Also set after ACTION_UP, so later MOVE events are ignored until the next press.
        mFinish = true;
    }

    @Override
    public boolean isFinish() {
        return mFinish;
    }
}
