/*
 * Turns the selection by dragging. A down event fixes the frame's centre and the finger's angle
 * about it, and each move sets the frame's rotation to its start rotation plus the angle swept
 * since down. The up event turns the net change into an undoable action, and the nodes change only
 * when UndoRedo.addAction runs that action. mFinish gates the handler, so move and up events do
 * nothing until a down has started a gesture.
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
 * 旋转触摸处理器: dragging the rotate button turns the selection frame around its centre; on
 * release the selected nodes are turned by the same angle, as an undoable action.
 */
public class TouchRotate implements ITouchHandler {

    private static final String ACTION_NAME = "RotateAction";

    private final PenWriterView mPenWriterView;
    private SelectedView mSelectedView;
    private boolean mFinish = true;
    private float mCenterX;
    private float mCenterY;
    /**
     * Finger angle at down. Moves add only the change from it, so the frame does not jump to the
     * finger's absolute angle.
     */
    private float mDownAngle;
    private float mStartRotation;

    public TouchRotate(PenWriterView penWriterView) {
        mPenWriterView = penWriterView;
    }

    /**
     * Angle of the point about the centre in degrees, from -180 to 180; with screen y pointing
     * down, a larger angle is clockwise. Example: centre (100,100) and point (200,100) give 0, and
     * point (100,200) gives 90.
     */
    private float angleOf(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX));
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
                // The frame turns around its pivot, its centre.
                mCenterX = mSelectedView.getTranslationX() + mSelectedView.getPivotX();
                mCenterY = mSelectedView.getTranslationY() + mSelectedView.getPivotY();
                mDownAngle = angleOf(x, y);
                mStartRotation = mSelectedView.getRotation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mFinish) {
                    // Example: down at 0 degrees, start rotation 10, finger now at 90, so the
                    // rotation becomes 100.
                    mSelectedView.setRotation(mStartRotation + angleOf(x, y) - mDownAngle);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mFinish) {
                    // The net turn is the rotation now minus the rotation at down, here 100 - 10 =
                    // 90 degrees.
                    rotate(mSelectedView.getRotation() - mStartRotation);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void rotate(final float degrees) {
        // A tap without turning adds no action, so no empty step lands in the undo history.
        if (degrees == 0) {
            return;
        }
        final float cx = mCenterX;
        final float cy = mCenterY;
        // The selection is copied now, so undo and redo act on these nodes even after the
        // selection changes.
        final List<AbsNode> nodes = new ArrayList<>(mPenWriterView.getPage().getRootNode().getSelectedNodeList());
        // Undo turns by the negated angle about the same centre, which is captured by value and
        // not changed by the next down.
        UndoRedoAction action = new UndoRedoAction(ACTION_NAME,
                createRotateRunnable(mPenWriterView, nodes, degrees, cx, cy),
                createRotateRunnable(mPenWriterView, nodes, -degrees, cx, cy),
                createRotateRunnable(mPenWriterView, nodes, degrees, cx, cy));
        mPenWriterView.getPage().getUndoRedo().addAction(action);
    }

    private static Runnable createRotateRunnable(final PenWriterView penWriterView, final List<AbsNode> nodes,
                                                 final float degrees, final float cx, final float cy) {
        return new Runnable() {
            @Override
            public void run() {
                for (AbsNode node : nodes) {
                    node.setRotate(degrees, cx, cy);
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
