/*
 * Background worker for recognition rounds, paired with a main-thread handler that delivers
 * results. The constructor starts the thread. Once its looper is ready, onLooperPrepared creates
 * the worker handler and one shared RecogRunnable. start posts a round to the worker, where
 * RecogHandler passes it to that runnable. The runnable prepares the round's points and marks the
 * round finished when no newer message for it is queued. If the delay timer has already marked the
 * round as timed up, the runnable posts it to MainThreadHandler, which clears the view when needed
 * and reports to the listener once.
 */
package com.dortevio.penwriterlib.math;

import android.graphics.Path;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dortevio.penwriterlib.recognize.OnRecognizeListener;
import com.dortevio.penwriterlib.recognize.RecogRoundData;

/**
 * 识别线程
 * 
 */
public class RecogThread extends HandlerThread {
    private final static String TAG = RecogThread.class.getSimpleName();
    private static final Integer SYNC = 3000;
    /** 识别候选个数 */
    private static final int RECOG_CANDIDATE_COUNT = 10;
    private static final int HANDLER_RECOG_TEMP = 1;
    private static final int HANDLER_RECOG_FINISH = 2;

    private RecogRunnable mRunnable;
    private RecogHandler mRecogHandler;
    private MainThreadHandler mHandler;
    private IPenView mPenRecogView;

    /**
     * 构造
     * 
     * @param view PenRecogView
     */
    public RecogThread(IPenView view) {
        // The fields are set before start() because onLooperPrepared, which runs on the new
        // thread, uses mHandler and the view.
        this(TAG);
        mPenRecogView = view;
        mHandler = new MainThreadHandler(view);
        start();
    }

    /**
     * 构造
     * 
     * @param name String
     */
    private RecogThread(String name) {
        super(name);
    }
    
    /**
     * 开始
     * 
     * @param recogRoundData RecogRoundData
     */
    public void start(RecogRoundData recogRoundData) {
        // Null until onLooperPrepared has run on the worker, so a round started before then is
        // dropped with a log.
        if (null == mRecogHandler) {
            Log.e(TAG, "[start] RecogHandler is null!");
            return;
        }

        // The shared runnable becomes the message callback, and its mode and range are refreshed
        // for every round.
        Message msg = Message.obtain(mRecogHandler, mRunnable);
        mRunnable.mRecogMode = getRecogMode();
        mRunnable.mRecogRange = getRecogRange();
        msg.what = 0;
        msg.obj = recogRoundData;
        msg.sendToTarget();
    }

    /**
     * 移除Runnable
     * 
     * @param recogRoundData RecogRoundData
     */
    public void removeRunnable(RecogRoundData recogRoundData) {
        if (null == mRecogHandler) {
            Log.e(TAG, "[removeRunnable] RecogHandler is null!");
            return;
        }

        // Drops queued rounds carrying this exact object; a round that is already running is not
        // stopped.
        mRecogHandler.removeMessages(0, recogRoundData);
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        mRecogHandler = new RecogHandler();
        mRunnable = new RecogRunnable(mHandler, mRecogHandler, getRecogMode(), getRecogRange());
    }

    private int getRecogRange() {
        int flag = mPenRecogView.getRecogRangeToAdd();
        return flag;
    }

    private int getRecogMode() {
        return 2;
    }

    /**
     * Receives finished rounds on the main looper, so listener callbacks and view clearing happen
     * on the UI thread.
     */
    private static class MainThreadHandler extends Handler {
        private IPenView mPenRecogView;

        public MainThreadHandler(IPenView view) {
            super(Looper.getMainLooper());
            mPenRecogView = view;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Interim messages are received but not acted on.
                case HANDLER_RECOG_TEMP:

                    break;
                case HANDLER_RECOG_FINISH:
                    if (null != msg.obj && msg.obj instanceof RecogRoundData) {
                        RecogRoundData recogRoundData = (RecogRoundData) msg.obj;
                        // 已经发送过识别结果，直接返回
                        if (recogRoundData.isSendRecogFinish()) {
                            Log.d("Noah-----t", "[RecogRunnable] This recog round has already send RecogFinish Result!");
                            return;
                        }
                        // 不保留笔迹时清除视图
                        if (!mPenRecogView.isRemainStroke()) {
                            mPenRecogView.clearView();
                        }

                        recogRoundData.setSendRecogFinish();
                        OnRecognizeListener listener = mPenRecogView.getOnRecognizeListener();
                        if (listener != null) {
                            // 发送识别结果
                            Path drawPath = new Path();
                            if (recogRoundData.getPath() != null) {
                                drawPath = new Path(recogRoundData.getPath());
                            }
                            listener.onRecogFinish(null, new Path[] {
                                drawPath
                            }, recogRoundData.getPoints());
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }

    private static class RecogRunnable implements Runnable {

        public RecogRunnable(MainThreadHandler mainThreadHandler, RecogHandler recogHandler, int recogMode,
                int recogRange) {
            mMainThreadHandler = mainThreadHandler;
            mRecogHandler = recogHandler;
            mRecogMode = recogMode;
            mRecogRange = recogRange;
        }

        private MainThreadHandler mMainThreadHandler;
        /** 识别的范围 */
        private int mRecogRange;
        /** 识别模式 */
        private int mRecogMode;
        /** 识别处理 */
        private RecogHandler mRecogHandler;

        /**
         * RecogHandler does not call this method: it overrides dispatchMessage and calls
         * run(RecogRoundData) instead.
         */
        @Override
        public void run() {

        }

        /**
         * Runs on the worker thread. A round counts as finished only if no later message for the
         * same object is waiting in the queue; otherwise that later message repeats the work.
         */
        public void run(RecogRoundData recogRoundData) {
            recogRoundData.setRecogFinish(false);

            recogRoundData.getPointsToRecog();
            // 队列中没有同一轮的新识别请求时，本轮识别才算结束
            if (!mRecogHandler.hasMessages(0, recogRoundData)) {
                recogRoundData.setRecogFinish(true);
            }
            if (recogRoundData.isRecogFinish() && recogRoundData.isTimeup()) {
                Message msg = mMainThreadHandler.obtainMessage(HANDLER_RECOG_FINISH, recogRoundData);
                msg.sendToTarget();
            } else if (recogRoundData.getStrokeCount() % 5 == 0) {
                Message msg = mMainThreadHandler.obtainMessage(HANDLER_RECOG_TEMP, recogRoundData);
                msg.sendToTarget();
            }
        }
    }

    private static class RecogHandler extends Handler {

        @Override
        public void dispatchMessage(Message msg) {
            if (null != msg.obj && msg.obj instanceof RecogRoundData) {
                RecogRoundData recogRoundData = (RecogRoundData) msg.obj;
                if (!recogRoundData.needRecognize()) {
                    return;
                }
                RecogRunnable runnable = (RecogRunnable) msg.getCallback();
                runnable.run(recogRoundData);
            }
        }
    }
}
