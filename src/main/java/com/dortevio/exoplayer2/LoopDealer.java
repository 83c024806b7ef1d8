/*
 * Calls a listener again and again at a fixed gap, 250 ms by default. The Handler runs either on a
 * new background HandlerThread or on the caller's Looper. start and pause only post messages, so
 * the state changes happen on the handler's thread in order with the loop ticks. finish pauses the
 * loop and quits a looper that is not the main one, after which start and pause only log.
 */
package com.dortevio.exoplayer2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.android.exoplayer2.util.Log;

public class LoopDealer {
    private static final int LOOP_GAP_TIME = 250;
    private static final String TAG =  LoopDealer.class.getSimpleName();
    private LoopHandler loopHandler;

    public static LoopDealer newInstance(boolean isSideThread) {
        return newInstance(isSideThread, LOOP_GAP_TIME);
    }

    public static LoopDealer newInstance(boolean isSideThread, int loopGapTime) {
        LoopDealer loopDealer = new LoopDealer();
        if (isSideThread) {
            HandlerThread handlerThread = new HandlerThread("LoopHandlerThread");
            handlerThread.start();
            loopDealer.loopHandler = new LoopHandler(handlerThread.getLooper(), loopGapTime);
        } else {
            // The caller must already be on a thread with a Looper, such as the main thread,
            // because the handler needs one.
            loopDealer.loopHandler = new LoopHandler(Looper.myLooper(), loopGapTime);
        }
        return loopDealer;
    }

    public void setOnLoopListener(OnLoopListener loopListener) {
        loopHandler.mLoopListener = loopListener;
    }

    public void start() {
        loopHandler.sendMsgStart();
    }

    public void pause() {
        loopHandler.sendMsgPause();
    }

    /**
     * Only a looper other than the main looper is quit. A main-looper dealer is just paused and
     * can be started again, while any other dealer is stopped for good.
     */
    public void finish() {
        loopHandler.sendMsgPause();
        Looper looper = loopHandler.getLooper();
        if (looper != null && looper != Looper.getMainLooper()) {
            loopHandler.finish();
        }
    }

    public boolean isFinish() {
        // This becomes true only once finish has quit a non-main looper.
        return loopHandler.isFinish;
    }

    public interface OnLoopListener {
        void onLoopHandler();
    }

    public static class LoopHandler extends Handler {
        public static final int MSG_START = 1;
        public static final int MSG_LOOP = 2;
        public static final int MSG_PAUSE = 3;

        /**
         * This flag is read and written only inside handleMessage, so it lives on the handler's
         * thread.
         */
        private boolean mIsLooping = false;
        private OnLoopListener mLoopListener;
        private int loopGapTime;
        private boolean isFinish;

        public LoopHandler(Looper looper, int loopGapTime) {
            super(looper);
            this.loopGapTime = loopGapTime;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START:
                    mIsLooping = true;
                    // Removing any queued tick before posting a new one keeps a single loop chain
                    // alive when start is called twice.
                    removeMessages(MSG_LOOP);
                    sendEmptyMessage(MSG_LOOP);
                    return;
                case MSG_LOOP:
                    // A tick that was already queued when pause was handled ends the chain here,
                    // without calling the listener.
                    if (!mIsLooping) {
                        return;
                    }
                    if (mLoopListener != null) {
                        mLoopListener.onLoopHandler();
                    }
                    Message newMsg = Message.obtain(this, MSG_LOOP);
                    // The next tick is scheduled only after the listener returns, so the real
                    // period is the gap plus the listener's run time.
                    sendMessageDelayed(newMsg, loopGapTime);
                    break;
                case MSG_PAUSE:
                    mIsLooping = false;
                    break;
            }
        }

        public void sendMsgStart() {
            if (isFinish) {
                Log.e(TAG, "~handler thread has been quited");
                return;
            }
            sendEmptyMessage(MSG_START);
        }

        public void sendMsgPause() {
            if (isFinish) {
                Log.e(TAG, "~handler thread has been quited");
                return;
            }
            sendEmptyMessage(MSG_PAUSE);
        }

        public void finish() {
            Log.e(TAG, "~" );
            if (isFinish) {
                return;
            }
            sendMsgPause();
            isFinish = true;
            // quit throws away pending messages, so the pause queued just above may never run, but
            // no further ticks run either.
            getLooper().quit();
        }
    }
}
