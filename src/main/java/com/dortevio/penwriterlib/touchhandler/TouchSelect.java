/*
 * Turns one-pointer gestures into node selection on the page's root node. A press and release that
 * stays within a small movement threshold counts as a click and selects at most one unselected
 * node under the finger. A drag draws a dashed red rectangle into the view's dynamic cache and, on
 * release, selects every unselected node for which isIntersectsMuch accepts the rectangle. Newly
 * selected nodes are hidden and the full selected list is passed to the selected view. The root
 * node is then saved again into the hiber cache. ACTION_DOWN must come first, because it sets the
 * anchor point and the click flag that the move and up events read.
 */
package com.dortevio.penwriterlib.touchhandler;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.dortevio.penwriterlib.PenWriterView;
import com.dortevio.penwriterlib.node.RootNode;
import com.dortevio.penwriterlib.node.common.AbsNode;

import java.util.List;

/**
 * 选择触摸处理器
 */
public class TouchSelect implements ITouchHandler {

    private PenWriterView mPenWriterView;

    /** 是否已经结束 */
    private boolean isFinish = true;

    /** 点击事件检测用数据 */
    private int mDownX;
    private int mDownY;
    /**
     * Set to true on down and cleared for good once the pointer moves more than 10 px (Manhattan
     * distance) from the down point; only the next down sets it back.
     */
    private boolean isClick;

    /** 当前选择的路径矩形 */
    private Path mSelectingPath = new Path();

    /** 选择中的线画笔 */
    private Paint mSelectingPaint;

    /** 选择中的矩形 */
    private Rect mSelectingRect = new Rect();

    public TouchSelect(PenWriterView penWriterView) {
        mPenWriterView = penWriterView;

        // 绘制选择矩形
        mSelectingPaint = new Paint();
        mSelectingPaint.setStyle(Paint.Style.STROKE);
        mSelectingPaint.setStrokeWidth(2);
        mSelectingPaint.setAntiAlias(true);
        mSelectingPaint.setColor(Color.RED);
        // Dash pattern of 10 px on, 5 off, 5 on, 5 off, repeating from phase 0.
        float[] intervals = new float[] { 10, 5, 5, 5 };
        PathEffect effects = new DashPathEffect(intervals, 0);
        mSelectingPaint.setPathEffect(effects);
    }

    @Override
    public void touch(MotionEvent event, int pointerIndex) {
        int x = (int) event.getX(pointerIndex);
        int y = (int) event.getY(pointerIndex);
        // The masked action keeps secondary pointers as ACTION_POINTER_DOWN/UP, which are ignored,
        // so they do not restart the gesture.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                isFinish = false;
                mDownX = x;
                mDownY = y;
                // A zero-size rect at the down point gives a click with no moves a rectangle to
                // hit-test on up.
                mSelectingRect.set(x, y, x, y);
                isClick = true;
            }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE: {
                if (isClick) {
                    // 移动距离超过阈值后不再视为点击
                    if (Math.abs(x - mDownX) + Math.abs(y - mDownY) > 10) {
                        isClick = false;
                    }
                    return;
                }
                mSelectingRect.set(mDownX, mDownY, x, y);
                // Sorting normalises drags up or left. For example, down at (200,200) and a move
                // to (150,120) gives left 150, top 120, right 200, bottom 200.
                mSelectingRect.sort();

                mSelectingPath.reset();
                mSelectingPath.addRect(mSelectingRect.left, mSelectingRect.top, mSelectingRect.right,
                        mSelectingRect.bottom, Path.Direction.CCW);
                // The dynamic cache holds only this temporary rectangle, and it is cleared on up.
                mPenWriterView.getCacheBrowser().savePathToDynamicCache(mSelectingPath, mSelectingPaint);

                mPenWriterView.invalidate();
            }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP: {
                // The rectangle is cleared first so the final invalidate redraws without it.
                mPenWriterView.getCacheBrowser().clearDynamicCache();
                boolean isChangeSelectedNode = false;
                RootNode rootNode = mPenWriterView.getPage().getRootNode();
                List<AbsNode> unselectedNodeList = rootNode.getUnselectedNodeList();

                if (isClick) {
                    // 点击时，选择可选中的第一个
                    mSelectingRect.inset(-2, -2);
                    // Walks from the end of the list and stops at the first hit, so the last
                    // intersecting node in list order wins.
                    for (int i = unselectedNodeList.size() - 1; i >= 0; i--) {
                        AbsNode node = unselectedNodeList.get(i);
                        if (node.isIntersects(mSelectingRect, null)) {
                            node.setSelected(true);
                            node.setVisible(false);
                            isChangeSelectedNode = true;
                            break;
                        }
                    }
                } else {
                    // 移动时，选择可选中的多个节点
                    for (AbsNode node : unselectedNodeList) {
                        if (node.isIntersectsMuch(mSelectingRect)) {
                            node.setSelected(true);
                            node.setVisible(false);
                            isChangeSelectedNode = true;
                        }
                    }
                }

                // 刷新选中列表界面
                if (isChangeSelectedNode) {
                    List<AbsNode> selectedNodeList = rootNode.getSelectedNodeList();
                    mPenWriterView.getSelectedView().setSelectedNodeList(selectedNodeList);
                    // 清除休眠缓存后重新保存根节点
                    mPenWriterView.getCacheBrowser().clearHiberCache();
                    mPenWriterView.getCacheBrowser().saveNodeToHiberCache(rootNode);
                }

                // Invalidates even when nothing was selected, so the cleared rectangle disappears.
                mPenWriterView.invalidate();
            }
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Only sets the flag; the dynamic cache and the selection are left untouched.
        isFinish = true;
    }

    @Override
    public boolean isFinish() {
        return isFinish;
    }

}
