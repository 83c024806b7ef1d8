/*
 * Keeps one HandlerThread per name that quits itself once timeout ms pass with no reTiming call.
 * getInstance looks up the Hashtable and creates a missing entry under SYNC_SEM. startIfNeed
 * starts the thread once, and onLooperPrepared creates the TimeoutHandler on its looper and arms
 * the timer. Each reTiming replaces the pending timeout message. When it fires, the looper is quit
 * and the entry removed, so the next getInstance builds a new thread.
 */
package com.dortevio.noahmessenger.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.dortevio.noahmessenger.NoahMessenger;

import java.util.Hashtable;

/**
 * 可超时回收的HandlerThread
 */
public class TimeoutHandlerThread extends HandlerThread {
    /**
     * Lock shared by creation in getInstance and removal in TimeoutHandler, so the two cannot
     * interleave.
     */
    private static Integer SYNC_SEM = 3000;
    private static Hashtable<String, TimeoutHandlerThread> instanceMap
            = new Hashtable<String, TimeoutHandlerThread>();
    private TimeoutHandler timeoutHandler;
    /**
     * Guards against calling Thread.start() twice, which throws IllegalThreadStateException.
     */
    private boolean started;
    private int timeout = TIMEOUT;
    private static final int TIMEOUT = 1000 * 30;

    private static final int WHAT_TIMEOUT = 1;

    public TimeoutHandlerThread(String name) {
        super(name);
    }

    public static TimeoutHandlerThread getInstance() {
        return getInstance(NoahMessenger.TAG);
    }

    public static TimeoutHandlerThread getInstance(String threadName) {
        // Unlocked fast path. The second get inside the lock stops two threads from each creating
        // an instance.
        TimeoutHandlerThread instance = instanceMap.get(threadName);
        if (instance == null) {
            synchronized (SYNC_SEM) {
                instance = instanceMap.get(threadName);
                if (instance == null) {
                    instance = new TimeoutHandlerThread(threadName);
                    instanceMap.put(threadName, instance);
                }
            }
        }
        return instance;
    }

    /**
     * 如果当前线程已启动，不作任何操作;否则启动线程
     *
     * @return
     */
    public synchronized TimeoutHandlerThread startIfNeed() {
        if (started) {
            return this;
        }
        started = true;
        this.start();
        return this;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
        reTiming();
    }

    public void reTiming() {
        // Returns before the looper is ready or after the thread has ended; in the first case
        // onLooperPrepared arms the timer itself.
        if (timeoutHandler == null) {
            return;
        }
        if (this.isAlive() == false) {
            return;
        }
        timeoutHandler.removeMessages(WHAT_TIMEOUT);
        timeoutHandler.sendEmptyMessageDelayed(WHAT_TIMEOUT, timeout);
    }

    @Override
    protected void onLooperPrepared() {
        // Created inside onLooperPrepared, so the no-arg Handler binds to this thread's looper.
        timeoutHandler = new TimeoutHandler();
        reTiming();
    }

    private class TimeoutHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            synchronized (SYNC_SEM) {
                if (TimeoutHandlerThread.this != null) {
                    // quit() returns false when the looper is unavailable, and then the entry
                    // stays in the map.
                    if (TimeoutHandlerThread.this.quit()) {
                        instanceMap.remove(TimeoutHandlerThread.this.getName());
                    } else {
                        Log.e(NoahMessenger.TAG, "关闭线程 " + getName() + "失败！");
                    }
                }
            }
        }
    }
}
