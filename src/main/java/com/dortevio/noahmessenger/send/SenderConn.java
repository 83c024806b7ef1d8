/*
 * Keeps one bound-service connection to a remote process and hands each ISenderTask the service's
 * Messenger once the bind settles. doTask and doTaskWithResult deliver at once when connected;
 * otherwise they call connect, which binds with BIND_AUTO_CREATE. The ServiceConnection callbacks
 * then set the state and drain the shared senderTasks list through handleTasks. A bind returning
 * false, an exception, a null binding and a disconnect all end in onServiceDisconnected. That
 * hands queued tasks a null messenger and drops this connection from SenderConnHolder, so the next
 * request builds a fresh one.
 */
package com.dortevio.noahmessenger.send;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.Log;

import com.dortevio.noahmessenger.NoahMessenger;
import com.dortevio.noahmessenger.facade.NoahMessengerService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 消息发送者连接
 */
public class SenderConn implements ServiceConnection {
    private static final String TAG = NoahMessenger.TAG;
    /**
     * 没有连接状态
     */
    public static final int STATE_NONE=0;

    /**
     * 连接中状态
     */
    public static final int STATE_CONNECTING=1;
    /**
     * 连接上状态
     */
    public static final int STATE_CONNECTED=2;

    /**
     * 断开连接中状态
     */
    public static final int STATE_DISCONNECTING=3;

    /**
     * 上下文
     */
    private Context context;
    /**
     * 包名
     */
    private String packageName;
    /**
     * 服务类名
     */
    private String className;
    /**
     * 服务的Action
     */
    private String action;
    /**
     * Messenger发送器(客户端发送端)
     */
    private Messenger sendMessenger;
    /**
     * 连接状态{@link #STATE_NONE,#STATE_CONNECTING,#STATE_CONNECTED,#STATE_DISCONNECTING}
     */
    private volatile int state=STATE_NONE;
    /**
     * 发送任务列表
     */
    private List<ISenderTask> senderTasks=Collections.synchronizedList(new ArrayList<ISenderTask>());

    /**
     * 死亡尝试次数
     */
    private int deadTryTime;

    /**
     * 开始连接的时间
     */
    private long startConnTime;


    /**
     * When neither class nor action is given, the library's own NoahMessengerService is bound;
     * with only an action, className stays null and connect binds by package plus action.
     */
    public SenderConn(Context context, String packageName, String className, String action){
        // Holding the application context keeps this long-lived connection from pinning a
        // shorter-lived context such as an activity.
        this.context=context.getApplicationContext();
        this.packageName=packageName;
        this.className=className == null && action==null
            ? NoahMessengerService.class.getName() : className;
        this.action=action;
    }

    /**
     * 发送同步任务
     * @param senderTask
     */
    public void doTaskWithResult(ISenderTask senderTask){
        senderTask.setSyncResponse(true);
        // A bind is started only when none is in progress or done, so a second caller reuses the
        // same attempt.
        if(!this.isConnected() && !this.isConnecting()){
            connect();
        }
        // 首次连接的时候，需要做同步操作，否则会创建多个连接；连上（或失败）后在本线程发送并等待回复
        // The bind answers on the main thread, so there waiting could never end: the task is handed the
        // messenger as it is (null while the bind is pending) and fails at once.
        while(this.isConnecting() && Looper.myLooper() != Looper.getMainLooper()){

        }
        // Reached once the state leaves CONNECTING, or at once on the main thread; if the bind
        // failed, sendMessenger is null and the task receives null.
        handleTask(senderTask);
    }

    /**
     * 发送异步任务
     * @param senderTask
     */
    public void doTask(ISenderTask senderTask){
        senderTask.setSyncResponse(false);
        if(this.isConnected()){
            handleTask(senderTask);
        }else{
            if(isConnecting()){
                // A bind that has stayed in CONNECTING for more than 10 seconds is treated as
                // lost: queued tasks are discarded and only this one is kept.
                if(isConnectTimeout()){
                    senderTasks.clear();
                    senderTasks.add(senderTask);

                    // Resetting to NONE is required because connect returns early while the state
                    // is CONNECTING.
                    this.setConnectState(STATE_NONE);
                    connect(); // 重连
                }else{
                    senderTasks.add(senderTask);
                }
            }else{
                // The task is queued before connecting because connect can fail synchronously and
                // call onServiceDisconnected, which drains the queue, so the task must already be
                // in it.
                senderTasks.add(senderTask);
                connect();
            }

        }
    }

    /**
     * 执行连接
     */
    public void connect(){
        // Guards against a double bind; NONE and DISCONNECTING both allow a new bind.
        if(this.state == STATE_CONNECTED || this.state == STATE_CONNECTING){
            return;
        }
        this.setConnectState(STATE_CONNECTING);

        Intent intent = new Intent();
        // With an explicit class the intent names one component; otherwise only the package is set
        // and the action, if any, selects the service.
        if(className != null){
            intent.setClassName(packageName, className);
        }else{
            intent.setPackage(packageName);
        }
        if (action != null) {
            intent.setAction(action);
        }
        try{
            boolean isSuc = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
            // intent.getComponent() is null when only the package was set; onServiceDisconnected
            // does not read the name, so the failure path still runs.
            if (!isSuc) {
                // 绑定失败，按服务断开处理
                this.onServiceDisconnected(intent.getComponent());
            }
        }catch (Exception e){
            // bindService can throw, for example SecurityException. This is handled like a failed
            // bind, so queued tasks are handed a null messenger.
            e.printStackTrace();
            this.onServiceDisconnected(intent.getComponent());
        }

    }

    /**
     * 断开连接
     */
    public void disconnect(){
        // Setting DISCONNECTING first makes isConnected false at once; unbindService throws when
        // the connection was never bound, and that is logged and dropped.
        setConnectState(STATE_DISCONNECTING);
        try{
            context.unbindService(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 是否连接状态
     * @return
     */
    public boolean isConnected(){
        // Both checks are needed because onBindingDied clears the messenger without changing the
        // state.
        return  sendMessenger != null && state == STATE_CONNECTED;
    }

    public boolean isConnecting(){
        return state == STATE_CONNECTING;
    }

    public boolean isDisconnecting(){
        return state == STATE_DISCONNECTING;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getState() {
        return state;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Wraps the service's binder, drains queued tasks with the live messenger, and resets the
        // retry counter so a later binding death may retry once more.
        sendMessenger = new Messenger(service);
        setConnectState(STATE_CONNECTED);
        deadTryTime = 0;
        handleTasks();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.e(TAG,"~onServiceDisconnected");
        // State is cleared before draining, so queued tasks get a null messenger; the holder entry
        // is then removed, and a later getSenderConn creates a new SenderConn.
        setConnectState(STATE_NONE);
        sendMessenger = null;
        handleTasks();
        SenderConnHolder.remove(packageName, className, action);
    }

    @Override
    public void onBindingDied(ComponentName name) {
        Log.e(TAG,"~onBindingDied");
        // Allows one reconnect per successful connection, because the counter is reset in
        // onServiceConnected; connect does nothing while the state is still CONNECTED or
        // CONNECTING, and after a second death queued tasks are drained at once.
        if(deadTryTime < 1){
            // 重试一次
            deadTryTime++;
            connect();
        }else{
            handleTasks();
        }

       sendMessenger = null;
    }

    @Override
    public void onNullBinding(ComponentName name) {
        Log.e(TAG,"~onNullBinding");
        // onBind returned null. The binding is released and handled like a disconnect, so queued
        // tasks are handed a null messenger.
        setConnectState(STATE_NONE);
        sendMessenger = null;
        disconnect();
        onServiceDisconnected(name);
    }

    /**
     * 处理任务
     */
    private void handleTasks(){
        // Returns early in the common empty case without taking the list lock.
        if(senderTasks.isEmpty()){
            return;
        }
        // Iterating a synchronizedList needs its own lock; tasks added from other threads wait
        // until this pass finishes.
        synchronized (senderTasks){
            Iterator<ISenderTask> iterator = senderTasks.iterator();
            while(iterator.hasNext()){
                ISenderTask task = iterator.next();
                handleTask(task);
                iterator.remove();
            }
        }
        // The repeat pass picks up tasks that were added after the lock was released, and the
        // method stops once the list is empty.
        handleTasks(); // 不能循环调用太深，否则导致栈溢出
    }

    private void handleTask(ISenderTask senderTask){
        // The messenger is null whenever the bind failed or was lost, and that null is what the
        // task receives.
        senderTask.onSendMessenger(this.sendMessenger);
    }



    /**
     * Each entry into CONNECTING restamps the start time that isConnectTimeout reads; every other
     * state zeroes it.
     */
    private void setConnectState(int state){
        this.state=state;
        if(state == STATE_CONNECTING){
            startConnTime = SystemClock.elapsedRealtime();
        }else{
            startConnTime = 0;
        }
    }

    /**
     * Example: a bind started at elapsedRealtime 5000 ms counts as timed out from 15001 ms onward
     * if it is still CONNECTING.
     */
    private boolean isConnectTimeout(){
        return state == STATE_CONNECTING
                && SystemClock.elapsedRealtime() - startConnTime > 10 * 1000;
    }


    /**
     * 消息发送者任务 接口
     */
    public interface ISenderTask {
        /**
         * 通过Messenger发送消息
         * @param transportMessenger
         */
        void onSendMessenger(Messenger transportMessenger);
        /**
         * 获取包名
         * @return
         */
        String getPackageName();
        /**
         * 获取消息发送服务的类名
         * @return
         */
        String getServiceClassName();
        /**
         * 获取消息发送服务的Action名
         * @return
         */
        String getServiceAction();


        /**
         * The connection marks each task before delivery: doTaskWithResult sets true and doTask
         * sets false.
         */
        void setSyncResponse(boolean isSyncResponse);
    }
}
