/*
 * Captures formula handwriting on a PenWriterView and schedules recognition of all strokes after a
 * pause. Each pen-up gathers every stroke's points into one RecogRoundData and passes it to a
 * delay handler and a recognition thread. A pen-down cancels the pending delay, so strokes written
 * within 800ms of each other are recognised together. Undo and redo trigger recognition at once.
 * In erase mode, the stroke count saved at pen-down is compared at pen-up, and the extended
 * listener is told when erasing changed it.
 */
package com.dortevio.keyboardlib.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dortevio.penwriterlib.Page;
import com.dortevio.penwriterlib.PenWriterView;
import com.dortevio.penwriterlib.node.RootNode;
import com.dortevio.penwriterlib.recognize.RecogRoundData;

import java.util.ArrayList;

public class HavonFormulaView extends PenWriterView implements IPenView {

    /**
     * mRecogDelayHandler，延迟传信息给识别线程
     */
    private RecogDelayHandler mRecogDelayHandler;
    /**
     * mRecogThread，识别的线程
     */
    private RecogThread mRecogThread;
    /**
     * mRecogDelay，两个笔画间的识别延时
     */
    private long mRecogDelay = 800;
    /**
     * mRemainStroke，是否保留笔迹
     */
    private boolean mRemainStroke;
    /**
     * Stroke count saved at pen-down in erase mode, for comparison at pen-up.
     */
    private int nodeSize = 0;

    //下笔时隐藏的提示视图
    private View infoView;
    /**
     * mRecogRangeAdd，扩大分割笔画的范围
     */
    private int mRecogRangeAdd = 0;
    private OnRecognizeListener mRecogListener;

    public HavonFormulaView(Context context) {
        super(context);
        addInit();
    }

    public HavonFormulaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addInit();
    }

    public HavonFormulaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addInit();
    }

    public void setInfoView(View infoView) {
        this.infoView = infoView;
    }

    /**
     * 获取书写内容的点坐标
     */
    private RecogRoundData getPointData() {
        Page page = getPage();
        RootNode rootNode = page.getRootNode();
        RecogRoundData mCurrRecogRoundData = new RecogRoundData();
        for (int i = 0; i < rootNode.getChildCount(); i++) {
            ArrayList<PointF> currPath = rootNode.getNode(i).getPathAry();
            for (int j = 0; j < currPath.size(); j++) {
                PointF pointF = currPath.get(j);
                mCurrRecogRoundData.addPoints(pointF.x, pointF.y);
            }
        }
        return mCurrRecogRoundData;
    }

    /**
     * Returns 0 when there is no page or root node yet.
     */
    public int getNodeNum(){
        Page page = getPage();
        if(page != null){
            RootNode root = page.getRootNode();
            if(root != null){
                return root.getChildCount();
            }
        }

        return 0;
    }

    /**
     * 初始化
     */
    private void addInit() {
        setLongClickable(false);
        if (mRecogThread == null) {
            // The thread is created once per view, and the delay handler is created alongside it.
            mRecogThread = new RecogThread(this);
        }
        isSavePath = true;//是否保存划线
        mRecogDelayHandler = new RecogDelayHandler(this);
    }


    /**
     * Cancels any pending delayed run and starts one with zero delay; it returns false when there
     * is no handler or the data says it was already sent.
     */
    public boolean getRecogResultNow(){
        RecogRoundData mCurrRecogRoundData = getPointData();
        if (mRecogDelayHandler != null && mCurrRecogRoundData != null && !mCurrRecogRoundData.isSendRecogFinish()) {
            mRecogDelayHandler.stopDelay();
            mRecogDelayHandler.startDelay(mCurrRecogRoundData, 0);
            return  true;
        }
        return false;
    }
    /**
     * 处理手写事件
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // The base class handles the stroke first, and every event is consumed because this always
        // returns true.
        super.onTouchEvent(event);
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (infoView != null) {
                    infoView.setVisibility(GONE);
                }
                addDownEvent();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // With 30 or more strokes, a pen-up schedules no recognition.
                if (getNodeNum() < 30) {
                    addUpEvent();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return true;
    }

    /**
     * 手写上笔事件
     * 生成当前的点数据，并向识别线程传递当前的点数据和识别延时时间
     */
    protected void addUpEvent() {
        RecogRoundData mCurrRecogRoundData = getPointData();
        // The data is queued with the delay, and any queued run for it is removed from the thread
        // before the thread is started with it.
        mRecogDelayHandler.startDelay(mCurrRecogRoundData, mRecogDelay);
        mRecogThread.removeRunnable(mCurrRecogRoundData);
        mRecogThread.start(mCurrRecogRoundData);
        if (isEraseMode()) {
            Log.v("Noah----tt","---="+nodeSize+"=="+getNodeNum());
            if(nodeSize != getNodeNum() && mRecogListener != null){
                // The listener, when set, is told that erasing changed the stroke count.
                mRecogListener.updataEraseMode();
            }
        }
    }

    @Override
    public void undo() {
        super.undo();
        // Undo and redo change the strokes, so recognition runs at once on what remains.
        getRecogResultNow();
    }

    @Override
    public void redo() {
        super.redo();
        getRecogResultNow();
    }

    @Override
    public void clear() {
        super.clear();
    }

    /**
     * 手写下笔事件
     * 停止识别结果的计时
     */
    protected void addDownEvent() {
        if(isEraseMode()){
            // Saving the count here lets addUpEvent tell whether this erase stroke removed
            // anything.
            nodeSize = getNodeNum();
        }
        // Cancelling the timer means a pen-up followed quickly by a new stroke does not start
        // recognition of the partial formula.
        mRecogDelayHandler.stopDelay();
    }

    @Override
    public void clearView() {
        // Only the pending recognition timer is stopped; the strokes stay, and clear() removes
        // them.
        mRecogDelayHandler.stopDelay();
    }


    /**
     * 用于识别完成后是否保留笔迹
     *
     * @param isRemain 是否保留笔迹
     */
    public void setRemainStroke(boolean isRemain) {
        mRemainStroke = isRemain;
    }

    @Override
    public boolean isRemainStroke() {
        return mRemainStroke;
    }

    /**
     * 设置识别回调
     *
     * @param recogListener
     */
    public void setOnRecognizeListener(OnRecognizeListener recogListener) {
        // The listener is kept only in this field and is returned by getOnRecognizeListener.
        mRecogListener = recogListener;
    }

    @Override
    public com.dortevio.penwriterlib.recognize.OnRecognizeListener getOnRecognizeListener() {
        return mRecogListener;
    }

    /**
     * 设置扩大分割笔画的范围
     */
    public void setRecogRangeToAdd(int range) {
        mRecogRangeAdd = range;
    }

    /**
     * 返回分割笔画的范围
     */
    @Override
    public int getRecogRangeToAdd() {
        return mRecogRangeAdd;
    }

    /**
     * 识别回调扩展类，增加了擦除模式的回调updataEraseMode
     */
    public interface OnRecognizeListener extends com.dortevio.penwriterlib.recognize.OnRecognizeListener {
        /**
         * 擦除模式下笔画数发生变化时被调用
         */
        void updataEraseMode();
    }
}
