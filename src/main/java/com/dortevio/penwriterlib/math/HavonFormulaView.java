/*
 * A pen-writing view that sends its strokes for formula recognition. On each pen-up, while fewer
 * than 30 strokes exist, it gathers every point on the page into a new RecogRoundData. It queues
 * that round on a RecogThread worker and arms an 800 ms RecogDelayHandler timer. A result is
 * reported only after the worker has processed the round and the timer has fired. Pen-down cancels
 * pending timers, and undo or redo re-arm the timer with zero delay. In erase mode, the stroke
 * count taken at pen-down is compared at pen-up so the listener can be told that strokes were
 * erased.
 */
package com.dortevio.penwriterlib.math;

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

/**
 * Havon公式功能
 */
public class HavonFormulaView extends PenWriterView implements IPenView {


    private RecogThread mRecogThread;
    private OnRecognizeListener mRecogListener;
    private RecogDelayHandler mRecogDelayHandler;
    private boolean mRemainStroke;
    /**
     * Milliseconds from pen-up until the round is marked as timed up.
     */
    private long mRecogDelay = 800 ;
    /**
     * Stroke count recorded at the last pen-down in erase mode.
     */
    private int nodeSize = 0;

    private View infoView; //信息view

    public void setInfoView(View view){
        infoView = view;
    }

    /**
     * 构造函数
     * 
     * @param context
     */
    public HavonFormulaView(Context context) {
        super(context);
        addInit();
    }

    /**
     * 构造函数
     * 
     * @param context Context
     * @param attrs AttributeSet
     */
    public HavonFormulaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addInit();
    }

    /**
     * 构造函数
     * 
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyle int
     */
    public HavonFormulaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addInit();
    }

    /**
     * Flattens all strokes, in child order, into one point list without passing stroke boundaries
     * to addPoints. A new object is built on every call.
     */
    private RecogRoundData getPointData(){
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

    public int getNodeNum() {
        Page page = getPage();
        if (page != null) {
            RootNode rootNode = page.getRootNode();
            if (rootNode != null) {
                return rootNode.getChildCount();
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
            mRecogThread = new RecogThread(this);
        }
        isSavePath= true;
        mRecogDelayHandler = new RecogDelayHandler(this);
    }


    /**
     * Returns true when a zero-delay timer was armed for a new snapshot of the page. All pending
     * timers are cancelled first, so only this snapshot can fire. No work is queued on the
     * recognition thread here.
     */
    public boolean getRecogResultNow(){
        RecogRoundData mCurrRecogRoundData  = getPointData();
        if (mRecogDelayHandler != null && mCurrRecogRoundData != null) {
            if (!mCurrRecogRoundData.isSendRecogFinish()) {
                // 停止延时
                mRecogDelayHandler.stopDelay();
                // 启动延时
                mRecogDelayHandler.startDelay(mCurrRecogRoundData, 0);
                return true;
            }

        }
        return false;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base view handles the event first, and every event is reported as consumed.
        super.onTouchEvent(event);
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (infoView != null) {infoView.setVisibility(View.GONE);}
                addDownEvent();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                // Once there are 30 strokes, pen-up no longer triggers recognition.
                if (getNodeNum() < 30) {
                    addUpEvent();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        return true;
    }


    protected void addUpEvent() {
        RecogRoundData mCurrRecogRoundData = getPointData();
        // The timer is armed before work is queued. Whichever finishes first, the worker's result
        // is delivered only once the timer has marked the round as timed up.
        mRecogDelayHandler.startDelay(mCurrRecogRoundData, mRecogDelay);

        mRecogThread.removeRunnable(mCurrRecogRoundData); // 要移除识别
        mRecogThread.start(mCurrRecogRoundData); // 推送识别数据

        if (isEraseMode()) {
            Log.v("Noah----tt","---="+nodeSize + "=="+getNodeNum());
            // A changed stroke count means the eraser removed strokes; the listener, when set, is
            // told.
            if (nodeSize != getNodeNum() && mRecogListener != null) {
                mRecogListener.updataEraseMode();// 橡皮擦除了笔迹，通知更新橡皮状态
            }
        }
    }


    /**
     * Undo and redo change the page without a pen-up, so recognition is requested right away.
     */
    @Override
    public void undo() {
        super.undo();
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

    protected void addDownEvent(){
        if (isEraseMode()) {
            // Snapshot that addUpEvent uses to detect erased strokes.
            nodeSize = getNodeNum();
        }

        // A new stroke cancels every pending timer, so recognition waits for the next pen-up.
        mRecogDelayHandler.stopDelay();
    }

    @Override
    public void clearView(){
        mRecogDelayHandler.stopDelay();
    }


    public void setRemainStroke(boolean remain) {
        mRemainStroke = remain;        
    }
    
    @Override
    public boolean isRemainStroke() {
        return mRemainStroke;
    }

    public void setOnRecognizeListener(OnRecognizeListener listener) {
        mRecogListener = listener;
    }
    
    @Override
    public com.dortevio.penwriterlib.recognize.OnRecognizeListener getOnRecognizeListener() {
        return mRecogListener;
    }

    /**
     * Extra recognition range handed to RecogThread. It is read each time a round starts and when
     * the worker's looper is prepared.
     */
    private int mRecogRangeAdd = 0;
    
    @Override
    public int getRecogRangeToAdd() {
        return mRecogRangeAdd;
    }

    public void setRecogRangeToAdd(int rangeAdd) {
        mRecogRangeAdd = rangeAdd;
    }

    /**
     * Adds an erase notification to the base recognition callbacks.
     */
    public interface OnRecognizeListener extends com.dortevio.penwriterlib.recognize.OnRecognizeListener {
        /**
         * 更新橡皮状态
         */
        void updataEraseMode();
    }
}
