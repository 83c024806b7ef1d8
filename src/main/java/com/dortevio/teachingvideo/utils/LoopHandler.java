/*
 * Calls a listener every 250 ms on the main thread until it is stopped. sendMsgStart sets the
 * looping flag and sends the first tick. Each tick calls the listener and schedules the next.
 * sendMsgStop clears the flag, so the next pending tick ends the chain.
 */
package com.dortevio.teachingvideo.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class LoopHandler extends Handler {

    public static final int MSG_START = 1;
    public static final int MSG_LOOP = 2;
    public static final int MSG_STOP = 3;

    private static final int LOOP_GAP_TIME = 250;
    private boolean mIsLooping = false;
    private OnLoopListener mLoopListener;

    public LoopHandler() {
        super(Looper.getMainLooper());
    }

    public void setOnLoopListener(OnLoopListener loopListener) {
        mLoopListener = loopListener;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START:{
                mIsLooping = true;

                // Clearing pending ticks before sending a new one stops repeated starts from
                // running two chains at once.
                removeMessages(MSG_LOOP);
                sendEmptyMessage(MSG_LOOP);

            } break;

            case MSG_LOOP:{
                if (!mIsLooping) {
                    break;
                }

                if (mLoopListener != null) {
                    mLoopListener.onLoopHandler();
                }

                Message newMsg = Message.obtain(this, MSG_LOOP);
                sendMessageDelayed(newMsg, LOOP_GAP_TIME);

            } break;

            case MSG_STOP:{
                // The pending MSG_LOOP is not removed. It is delivered once more and exits at the
                // flag check without calling the listener.
                mIsLooping = false;

            } break;

            default:
                break;
        }
    }

    public void sendMsgStart(){
        sendEmptyMessage(MSG_START);
    }

    public void sendMsgStop(){
        sendEmptyMessage(MSG_STOP);
    }


    public interface OnLoopListener {
        void onLoopHandler();
    }

}
