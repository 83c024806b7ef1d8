/*
 * Runs handwriting recognition passes on a dedicated background looper and reports the final
 * result back on the main thread. The constructor starts the thread, and onLooperPrepared then
 * creates the background RecogHandler and the single RecogRunnable; a start call made before that
 * is logged and dropped. Each start posts a message carrying the round, and RecogHandler calls the
 * runnable's run(RecogRoundData) with it. If the round's last queued pass finds that the
 * RecogDelayHandler timer has fired, it posts HANDLER_RECOG_FINISH to MainThreadHandler, which
 * notifies the view's listener once.
 */
package com.dortevio.keyboardlib.view;

import android.graphics.Path;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dortevio.penwriterlib.recognize.OnRecognizeListener;
import com.dortevio.penwriterlib.recognize.RecogRoundData;

public class RecogThread extends HandlerThread {
    private static final String TAG = RecogThread.class.getSimpleName();

    private static final Integer SYNC = 3000;

    // MainThreadHandler Status:
    private static final int HANDLER_RECOG_TEMP = 1;
    private static final int HANDLER_RECOG_FINISH = 2;

    private static final int RECOG_CANDIDATE_COUNT = 10;    // 希望识别的候选字个数


    private IPenView mPenRecogView;
    private RecogRunnable mRunnable;
    private RecogHandler mRecogHandler;
    private MainThreadHandler mHandler;

    public RecogThread(IPenView penRecogView) {
        this(TAG);
        mPenRecogView = penRecogView;
        mHandler = new MainThreadHandler(penRecogView);
        // The thread starts here, so the looper and mRecogHandler are created on that thread after
        // the constructor returns.
        start();
    }

    private RecogThread(String name) {
        super(name);
    }

    public void start(RecogRoundData recogRoundData) {
        if (mRecogHandler == null) {
            Log.e(TAG, "[start] RecogHandler is null!");
            return;
        }

        // Message.obtain with a callback attaches mRunnable, which RecogHandler's dispatchMessage
        // reads back instead of the default dispatch running it. Mode and range are re-read from
        // the view on every start, so a range change applies to the next pass.
        Message msg = Message.obtain(mRecogHandler, mRunnable);
        mRunnable.mRecogMode = getRecogMode();
        mRunnable.mRecogRange = getRecogRange();
        msg.what = 0;
        msg.obj = recogRoundData;
        msg.sendToTarget();
    }

    public void removeRunnable(RecogRoundData recogRoundData) {
        if (mRecogHandler == null) {
            Log.e(TAG, "[removeRunnable] RecogHandler is null!");
            return;
        }

        // Drops this round's passes that are still queued; a pass that is already running is not
        // affected.
        mRecogHandler.removeMessages(0, recogRoundData);
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // Created on the background thread, so this Handler is bound to this thread's looper
        // rather than the main one.
        mRecogHandler = new RecogHandler();
        mRunnable = new RecogRunnable(mHandler, mRecogHandler, getRecogMode(), getRecogRange());
    }

    private int getRecogRange() {
        int flag=  mPenRecogView.getRecogRangeToAdd();
        return flag;

    }

    private int getRecogMode() {
        return 2;
    }

    private static class RecogRunnable implements Runnable {

        private MainThreadHandler mMainThreadHandler;
        private RecogHandler mRecogHandler;
        private int mRecogMode;
        private int mRecogRange;

        public RecogRunnable(MainThreadHandler mainThreadHandler, RecogHandler recogHandler,
                             int recogMode, int recogRange) {
            mMainThreadHandler = mainThreadHandler;
            mRecogHandler = recogHandler;
            mRecogMode = recogMode;
            mRecogRange = recogRange;
        }

        @Override
        public void run() {

        }

        /**
         * One recognition pass for a round. The round counts as finished only when no further pass
         * for it is queued, so if three starts are queued before the first runs, only the third
         * can finish it. A finished round that has also timed up goes to the main thread as
         * HANDLER_RECOG_FINISH; if the timer has not fired yet, RecogDelayHandler delivers it
         * later. Otherwise a stroke count that is a multiple of 5 (0, 5, 10...) posts
         * HANDLER_RECOG_TEMP, which MainThreadHandler's switch passes to its default branch.
         */
        public void run(RecogRoundData recogRoundData) {

            // Reset first, so a timer firing while this pass runs only marks the round timed up
            // and leaves delivery to this thread.
            recogRoundData.setRecogFinish(false);

            recogRoundData.getPointsToRecog();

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
            // Messages without a RecogRoundData, and rounds that no longer need recognition, are
            // dropped before any work is done.
            if (msg.obj != null && msg.obj instanceof RecogRoundData) {
                RecogRoundData recogRoundData = (RecogRoundData) msg.obj;
                if (!recogRoundData.needRecognize()) {
                    return;
                }
                RecogRunnable runnable = (RecogRunnable) msg.getCallback();
                runnable.run(recogRoundData);
            }

        }
    }

    /**
     * Bound to the main looper, so view clearing and listener callbacks run on the UI thread, the
     * same thread as RecogDelayHandler, which keeps the send-finished check and set in sequence.
     */
    private static class MainThreadHandler extends Handler {

        private IPenView mPenRecogView;

        public MainThreadHandler(IPenView penRecogView) {
            super(Looper.getMainLooper());
            mPenRecogView = penRecogView;
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case HANDLER_RECOG_FINISH:
                    // The view is cleared after the duplicate check, so this does not happen when
                    // RecogDelayHandler already delivered the result.
                    if (msg.obj != null && msg.obj instanceof RecogRoundData) {
                        RecogRoundData recogRoundData = (RecogRoundData) msg.obj;
                        if (recogRoundData.isSendRecogFinish()) {
                            Log.d("Noah-----t","[RecogRunnable] This recog round has already send RecogFinish Result!");
                            return;
                        }
                        if (!mPenRecogView.isRemainStroke()) {
                            mPenRecogView.clearView();
                        }
                        // Marked before notifying, so any later delivery for this round stops at
                        // the check above.
                        recogRoundData.setSendRecogFinish();
                        OnRecognizeListener listener = mPenRecogView.getOnRecognizeListener();
                        if (listener != null) {
                            Path path = new Path();
                            if(recogRoundData.getPath() != null) {
                                path = new Path(recogRoundData.getPath());
                            }
                            listener.onRecogFinish(null, new Path[]{path}, recogRoundData.getPoints());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
