/*
 * Records pen strokes from touch input. Down starts the stroke maker and the raw point list. Each
 * move draws the partial path into the dynamic cache and invalidates only a growing bounding rect.
 * Up, or the first move outside the view, clears the dynamic cache and turns the stroke maker's
 * points into a StrokeNode with smoothed coordinates and pressures set to 1. That node goes into
 * the page's undo/redo as an insert action, and moving back inside during the same gesture starts
 * a new stroke. When the view's isSavePath flag is set, the raw points, ending in a (-1, 0) pen-up
 * marker, are also attached to the node.
 */
package com.dortevio.penwriterlib.touchhandler;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.dortevio.penwriterlib.Page;
import com.dortevio.penwriterlib.PenWriterView;
import com.dortevio.penwriterlib.node.RootNode;
import com.dortevio.penwriterlib.node.StrokeNode;
import com.dortevio.penwriterlib.pen.PenPaint;
import com.dortevio.penwriterlib.undoredo.UndoRedoAction;
import com.dortevio.penwriterlib.undoredo.actions.InsertUndoRedoAction;
import com.dortevio.penwriterlib.utils.BaseStrokeMaker;
import com.dortevio.penwriterlib.utils.LinearFilter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 书写触摸处理器，生成笔划节点并作为可撤销操作插入
 */
public class TouchWrite implements ITouchHandler {

    private static final String TAG = "dortevio.TouchWrite";

    /**
     * Name given to every insert action this handler adds to undo/redo.
     */
    private static final String ACTION_NAME = "WriteAction";

    private PenWriterView mPenWriterView;

    /** 是否已经结束 */
    private boolean isFinish = true;

    /** 书写的最小矩形，用于优化刷新范围 */
    private Rect mWritingRect = new Rect();

    //point存储相关
    private ArrayList<PointF> currPath = new ArrayList<>();

    /** 笔划生成器 */
    private BaseStrokeMaker mStrokeMaker;

    /** 使用的笔 */
    private PenPaint mPen;
    /**
     * Lets a gesture that leaves the view save its stroke only once. It also lets the stroke
     * restart as a new one when the pointer comes back inside.
     */
    private boolean isInPenWriterViewArea = true;   //当前笔是否在penWriterView区域内


    public TouchWrite(PenWriterView penWriterView) {
        mPenWriterView = penWriterView;
        mStrokeMaker = BaseStrokeMaker.createStrokeMaker(true);

        mPen = penWriterView.getPen();
    }

    @Override
    public void touch(MotionEvent event, int pointerIndex) {
        int action = event.getActionMasked();
        // Cleared on every event, including up; the finish() call after up sets it back.
        isFinish = false;     //开始书写时标识false，表示当前不是完结状态
        switch (action) {
            case MotionEvent.ACTION_DOWN:

            {
                isInPenWriterViewArea = true;
                // The pen is read again at each down, so pen changes apply from the next stroke.
                // Until the first down, the constructor's pen is used.
                mPen = mPenWriterView.getPen();
                // The dirty rect starts 2 px wide around the down point, and moves then widen it.
                mWritingRect.set((int) event.getX(pointerIndex) - 1, (int) event.getY(pointerIndex) - 1,
                        (int) event.getX(pointerIndex) + 1, (int) event.getY(pointerIndex) + 1);
                down(event, pointerIndex);

            }
            break;
            case MotionEvent.ACTION_UP:
                up(event, pointerIndex);
                finish();
                break;
            case MotionEvent.ACTION_MOVE:

                // Padding uses the rounded-up stroke width plus 5. For example, width 3.2 gives
                // count 4, and the rect grows to 9 px on each side of the point.
                int count = (int) Math.ceil(mPen.getStrokeWidth());
                int x = (int) event.getX(pointerIndex);
                int y = (int) event.getY(pointerIndex);
                // A point on the edge (x or y equal to 0 or to the view size) counts as outside.
                // Only the first outside move ends and saves the stroke, and later outside moves
                // do nothing.
                if ((x >= mPenWriterView.getWidth() || x <= 0 || y >= mPenWriterView.getHeight() || y <= 0)) {
                    if (isInPenWriterViewArea) {
                        //笔划划出视图区域时结束当前笔划
                        up(event, pointerIndex);
                        finish();
                    }
                    isInPenWriterViewArea = false;
                } else {

                    // Re-entry resets the pen and dirty rect and calls down(), so the rest of the
                    // gesture becomes a separate stroke.
                    if (!isInPenWriterViewArea) {
                        mPen = mPenWriterView.getPen();
                        mWritingRect.set((int) event.getX(pointerIndex) - 1, (int) event.getY(pointerIndex) - 1,
                                (int) event.getX(pointerIndex) + 1, (int) event.getY(pointerIndex) + 1);
                        down(event, pointerIndex);
                    }
                    isInPenWriterViewArea = true;
                    mWritingRect.union(x + count + 5, y + count + 5);
                    mWritingRect.union(x - count - 5, y - count - 5);
                    move(event, pointerIndex);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Clears the stroke maker and empties the dirty rect. It runs after every up, so nothing
        // carries over to the next gesture.
        mStrokeMaker.clearData();
        isFinish = true;        //当书写结束时，表示当前是完结状态
        mWritingRect.setEmpty();
    }

    @Override
    public boolean isFinish() {
        return isFinish;
    }

    /**
     * 移动处理
     * @param event
     * @param pointerIndex
     */
    private void move(MotionEvent event, int pointerIndex) {
        // With no points in the stroke maker, for example after down() skipped an out-of-view
        // press, moves draw nothing.
        if (mStrokeMaker.getN() == 0) {
            return;
        }

        Path movePath = mStrokeMaker.move(event, pointerIndex);
        mPenWriterView.getCacheBrowser().savePathToDynamicCache(movePath, mPen);
        mPenWriterView.invalidate(mWritingRect);

        // 将点添加到点数组中
        float x = event.getX(pointerIndex);
        float y = event.getY(pointerIndex);
        // Negative points are left out of the raw point list only; the stroke maker has already
        // taken this event.
        if ((x < 0) || (y < 0)) {
            // 忽略坐标为负的点
            return;
        }
        addPoint(x, y);
    }


    private void down(MotionEvent event, int pointerIndex) {
        // Uses the event's first pointer rather than pointerIndex. Only > is tested, so a press
        // exactly on the width or height still starts a stroke.
        if (event.getX() > mPenWriterView.getWidth() || event.getY() > mPenWriterView.getHeight()) {
            //落点超出视图范围时忽略
            return;
        }
        // A new list per stroke keeps the list already handed to an earlier node from growing. If
        // the flag is off, null makes addPoint a no-op.
        if (mPenWriterView.isSavePath) {
            currPath = new ArrayList<>();
        }else {
            currPath = null;
        }


        // The stroke maker is set up from the current pen before down receives the stroke width.
        mStrokeMaker.setMaxPointCount(mPen);
        mStrokeMaker.down(event, pointerIndex, mPen.getStrokeWidth());
        mPenWriterView.invalidate(mWritingRect);

        // 将点添加到点数组中
        addPoint(event.getX(pointerIndex), event.getY(pointerIndex));
    }

    private void up(MotionEvent event, int pointerIndex) {

        // x = -1 marks pen-up in the raw point list.
        addPoint(-1f, 0);


        // The live path is dropped because the finished stroke is drawn from the saved node
        // instead.
        mPenWriterView.getCacheBrowser().clearDynamicCache();

        saveStroke();
    }

    /**
     * 添加坐标点
     * @param x 加 -1 表示抬笔
     * @param y
     */
    private void addPoint(float x, float y) {
        // Both checks are needed: the flag may turn on mid-stroke while currPath is still null
        // from down().
        if (mPenWriterView.isSavePath) {
            if (currPath != null) {
                currPath.add(new PointF(x, y));
            }
        }
    }

    /**
     * 创建笔划节点，并作为插入操作加入撤销重做
     */
    private void saveStroke() {
        if (mStrokeMaker.getN() == 0) {
            return;
        }
        mStrokeMaker.recoverData();

        Page page = mPenWriterView.getPage();
        RootNode rootNode = page.getRootNode();
        // 在ROOT层创建一个唯一的ID
        int uniqueId = rootNode.createUniqueId();
        // With no free ID the stroke is dropped; finish() still clears the stroke maker
        // afterwards.
        if (uniqueId == -1) {
            // 没有可用的ID
            return;
        }
        // 先对坐标做平滑，压力统一为1
        float[] pxs = Arrays.copyOfRange(mStrokeMaker.getPxs(), 0, mStrokeMaker.getN());
        float[] pys = Arrays.copyOfRange(mStrokeMaker.getPys(), 0, mStrokeMaker.getN());
        float[] pps = Arrays.copyOfRange(mStrokeMaker.getPressures(), 0, mStrokeMaker.getN());
        // Recorded pressures are replaced by 1 before smoothing, so they never reach the node.
        for (int i = 0; i < pps.length; i++) {
            pps[i] = 1;
        }
        LinearFilter.smooth(LinearFilter.Filter.KERNEL_SAVITZKY_GOLAY_11, pxs, pys, pps);
        StrokeNode newStrokeNode = StrokeNode.Creator.create(uniqueId, mPen.getPenStyleId(),
                mPen.getPenEffectId(), mPen.getColor(), mPen.getStrokeWidth(),
                pxs, pys, pps, mStrokeMaker.getN());//将平滑过的数据传递进去
        if (currPath != null) {
            newStrokeNode.setPathAry(currPath);
        }


        // The node is handed to undo/redo wrapped in an insert action rather than added to the
        // root node here.
        UndoRedoAction action = new InsertUndoRedoAction(ACTION_NAME, mPenWriterView, newStrokeNode);
        page.getUndoRedo().addAction(action);

        mStrokeMaker.clearData();
    }


}
