/*
 * A bound service that counts time on a Handler loop and broadcasts each value through
 * RecordTimeFactory. Each tick reports the current count, schedules the next tick one second later
 * and adds 1000, so the reports run 0, 1000, 2000 and so on. start resets the count, start(int)
 * resumes from a given value, and pause stops the loop while keeping the count.
 */
package com.dortevio.knowledge.service.recordtime;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

/**
 * @des 用于记录时间
 */
public class RecordTimeService extends Service {
    private RecordTimeBinder mBinder = new RecordTimeBinder();
    private int recordTime;
    private static Handler mHandler;
    private RecordRunnable mRunnable;

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    private void init() {
        // The handler is created on the thread running onCreate, so ticks run on that thread's
        // looper.
        mHandler = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pause();
        mHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacks(mRunnable);
    }

    /*
     * 从零开始计时
     */
    public void start() {
        recordTime = 0;
        if (mRunnable == null)
            mRunnable = new RecordRunnable();
        // Clearing pending posts first keeps a single tick chain running, even if start is called
        // while the timer is already counting.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 0);
    }

    /*
     * 从某个时间继续开始计时
     */
    public void start(int workduration) {
        recordTime = workduration;
        if (mRunnable == null)
            mRunnable = new RecordRunnable();
        mHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 0);
    }

    /*
     * 暂停计时
     */
    public void pause() {
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            // Nulling the runnable makes the next start create a fresh one.
            mRunnable = null;
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class RecordTimeBinder extends Binder {
        public RecordTimeService getService() {
            return RecordTimeService.this;
        }
    }

    private class RecordRunnable implements Runnable {
        @Override
        public void run() {
            // The value is reported before the increment, so the first report after start is the
            // starting value.
            RecordTimeFactory.getInstance().notifyRecordTime(recordTime + "");
            mHandler.postDelayed(this, 1000);
            recordTime += 1000;
        }
    }
}
