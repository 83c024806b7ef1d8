/*
 * Resizes the selection by dragging. A down event records the finger and the frame's width and
 * height. Each move turns the drag into the frame's unrotated axes and shows the new size. The up
 * event turns the size change into scale factors, applied to the selected nodes as one undoable
 * action when UndoRedo.addAction runs it. mFinish keeps move and up events from acting before a
 * down.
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
 * 缩放触摸处理器: dragging the scale button resizes the selection frame from its top-left corner;
 * on release the selected nodes are scaled by the same factors about that corner, as an undoable
 * action.
 */
public class TouchScale implements ITouchHandler {

    private static final String ACTION_NAME = "ScaleAction";
    /** The frame is kept at least this large. */
    private static final float MIN_SIZE = 20;

    private final PenWriterView mPenWriterView;
    private SelectedView mSelectedView;
    private boolean mFinish = true;
    private float mDownX;
    private float mDownY;
    /**
     * Frame size at down. mRealX and mRealY hold the latest dragged size and equal these until the
     * first move.
     */
    private float mOriginWidth;
    private float mOriginHeight;
    private float mRealX;
    private float mRealY;

    public TouchScale(PenWriterView penWriterView) {
        mPenWriterView = penWriterView;
    }

    @Override
    public void touch(MotionEvent event, int pointIndex) {
        float x = event.getX(pointIndex);
        float y = event.getY(pointIndex);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mFinish = false;
                mSelectedView = mPenWriterView.getSelectedView();
                mSelectedView.savePivot();
                mDownX = x;
                mDownY = y;
                mOriginWidth = mRealX = mSelectedView.getWidth();
                mOriginHeight = mRealY = mSelectedView.getHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mFinish) {
                    // The drag is turned back into the frame's own (unrotated) axes.
                    double r = Math.toRadians(-mSelectedView.getRotation());
                    float dx = x - mDownX;
                    float dy = y - mDownY;
                    // Example: rotation 90, drag dx 0 and dy 30 give r of -90 degrees, ldx 30 and
                    // ldy 0, so dragging down on screen widens a frame turned a quarter clockwise.
                    float ldx = (float) (dx * Math.cos(r) - dy * Math.sin(r));
                    float ldy = (float) (dx * Math.sin(r) + dy * Math.cos(r));
                    // Example: width 100 dragged by -95 gives 5, which is raised to MIN_SIZE 20,
                    // even when the finger passes the opposite side.
                    mRealX = Math.max(MIN_SIZE, mOriginWidth + ldx);
                    mRealY = Math.max(MIN_SIZE, mOriginHeight + ldy);
                    mSelectedView.setScaleView(mRealX, mRealY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mFinish) {
                    // The factors and the pivot are read from the frame before finishScale is
                    // called, and the action is added only after it.
                    float sx = mSelectedView.getScaleX(mRealX, mOriginWidth);
                    float sy = mSelectedView.getScaleY(mRealY, mOriginHeight);
                    float px = mSelectedView.getPX();
                    float py = mSelectedView.getPY();
                    mSelectedView.finishScale();
                    scale(sx, sy, px, py);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void scale(final float sx, final float sy, final float px, final float py) {
        // An unchanged size adds no action. A zero or negative factor is rejected too, because
        // undo divides by it.
        if ((sx == 1 && sy == 1) || sx <= 0 || sy <= 0) {
            return;
        }
        // The selection is copied, so undo and redo act on these nodes after the selection
        // changes.
        final List<AbsNode> nodes = new ArrayList<>(mPenWriterView.getPage().getRootNode().getSelectedNodeList());
        UndoRedoAction action = new UndoRedoAction(ACTION_NAME,
                createScaleRunnable(mPenWriterView, nodes, sx, sy, px, py),
                createScaleRunnable(mPenWriterView, nodes, 1 / sx, 1 / sy, px, py),
                createScaleRunnable(mPenWriterView, nodes, sx, sy, px, py));
        mPenWriterView.getPage().getUndoRedo().addAction(action);
    }

    private static Runnable createScaleRunnable(final PenWriterView penWriterView, final List<AbsNode> nodes,
                                                final float sx, final float sy, final float px, final float py) {
        return new Runnable() {
            @Override
            public void run() {
                for (AbsNode node : nodes) {
                    node.setScale(sx, sy, px, py);
                }
                TouchMove.refresh(penWriterView, nodes);
            }
        };
    }

    @Override
    public void finish() {
        mFinish = true;
    }

    @Override
    public boolean isFinish() {
        return mFinish;
    }
}
