/*
 * Runs a one-shot countdown on a java.util.Timer and calls the listener on the timer's thread when
 * it expires. reflashCheckTime starts or restarts it with a fresh Timer, and release stops it.
 */
package com.dortevio.arlib.utils;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 单独一个类的定时器 超过时间进行回调
 */

public class TimeoutCheckUtil {
    private Timer mtimer;
    private Context mContext;

    /**
     * In milliseconds; the default of 5 * 60 * 1000 is 300000, five minutes.
     */
    private int mTimeOut = 5 * 60 * 1000;

    private OnTimeoutListener mOnTimeoutListener;

    public interface OnTimeoutListener{

        void onTimeout();

    }

    public TimeoutCheckUtil(Context context){
        this.mContext = context;
    }

    public TimeoutCheckUtil(Context context,int time){
        this.mContext = context;
        this.mTimeOut = time;
    }

    public void setOnTimeoutListener(OnTimeoutListener ls){
        this.mOnTimeoutListener = ls;
    }

    //刷新
    public void reflashCheckTime(){
        startCheck();
    }

    public synchronized void release(){
        if(mtimer != null){
            mtimer.cancel();
            mtimer = null;
        }
    }

    private synchronized void startCheck(){

        if(mtimer != null){
            mtimer.cancel();
            mtimer = null;
        }

        final Timer timer = new Timer();
        mtimer = timer;
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (TimeoutCheckUtil.this){
                    // A task that fired after release or a restart finds mtimer null or a
                    // different timer, and it returns without calling the listener.
                    if(mtimer != timer){
                        return;
                    }
                    mtimer.cancel();
                    mtimer = null;
                }

                if(mOnTimeoutListener != null){
                    mOnTimeoutListener.onTimeout();
                }
            }
        };
        // Timer.schedule runs the task at once for a timeout of 0 and throws
        // IllegalArgumentException for a negative one.
        mtimer.schedule(timerTask, mTimeOut);
    }

}
