/*
 * Lazily created single HandlerThread for message handling. Plain start is disabled; callers use
 * startIfNeed, which starts the thread only while getLooper returns null, so repeated calls return
 * the same running thread.
 */
package com.dortevio.noahmessenger.receive;

import android.os.HandlerThread;

import com.dortevio.noahmessenger.facade.NoahMessengerService;

/**
 * 新建一个Handler, 用于处理数据的接收
 */
public class ReceiverHandlerThread extends HandlerThread {

    private static ReceiverHandlerThread instance;

    public ReceiverHandlerThread(String name) {
        super(name);
    }

    public static ReceiverHandlerThread getInstance(){
        if(instance == null){
            synchronized (ReceiverHandlerThread.class){
                if(instance == null) {
                    instance  = new ReceiverHandlerThread(NoahMessengerService.TAG);
                }
            }
        }
        return instance;
    }

    /**
     * Overridden empty so that start calls do nothing and cannot start the thread a second time.
     */
    @Deprecated
    @Override
    public synchronized void start() {
    }

    public synchronized ReceiverHandlerThread startIfNeed(){
        if(getLooper() == null){
            super.start();
        }
        return this;
    }
}
