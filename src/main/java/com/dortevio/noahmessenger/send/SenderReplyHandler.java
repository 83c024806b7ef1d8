/*
 * Handles the single reply to a sent message on the looper of a TimeoutHandlerThread. The first
 * message is decoded into a success flag, error text and payload, stored for getResponse, and
 * passed to the listener; any later message is logged and ignored. Each handled reply also resets
 * the thread's timing.
 */
package com.dortevio.noahmessenger.send;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dortevio.noahmessenger.NoahMessenger;
import com.dortevio.noahmessenger.util.TimeoutHandlerThread;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 消息发送器回复处理者，如果设置，则认为调用者需要接收返回结果
 */
public class SenderReplyHandler extends Handler {
    /**
     * 是否返回了结果，保证只返回一次
     */
    private AtomicBoolean isResponse =new AtomicBoolean(false);
    /**
     * 发送成功的返回结果
     */
    private Bundle responseBundle;
    /**
     * 消息回复处理器接口
     */
    private OnHandleReplyMsgListener onSenderReplyMsgListener;
    /**
     * 工作者监控
     */
    private TimeoutHandlerThread handlerThread;

    /**
     * 本地端消息回复处理句柄，注意Looper
     * @param handlerThread
     */
    public SenderReplyHandler(TimeoutHandlerThread handlerThread) {
        // Replies are handled on the worker thread's looper, whichever thread built this handler.
        super(handlerThread.getLooper());
        this.handlerThread= handlerThread;
    }


    /**
     * 设置消息发送后的返回监听
     * @param onSenderReplyMsgListener
     */
    public void setOnSenderReplyMsgListener(OnHandleReplyMsgListener onSenderReplyMsgListener) {
        this.onSenderReplyMsgListener = onSenderReplyMsgListener;
    }

    /**
     * 返回远程结果，只有返回成功，才有结果  
     * @return
     */
    public Bundle getResponse(){
        // Null until a reply has been handled, and still null when the reply carried no payload.
        return responseBundle;
    }

    /**
     * 是否返回结果
     * @return
     */
    public boolean isResponsed(){
        return isResponse.get();
    }
    
    /**
     * 本地端消息回复处理
     * 接收到远程进程的消息，则进入该方法，对消息进行处理。
     * 处理后，应该及时重置计时
     */
    @Override
    public void handleMessage(Message msg) {
        // isResponse is set only after the listener returns, but messages on one looper run one at
        // a time, so only the first reply notifies.
        if(isResponsed()){
           Log.e(NoahMessenger.TAG,"SenderReplyHandler.handleMessage 已经返回过结果，忽略本地消息。");
        }else{
            Bundle bundle = msg.peekData();
            if(bundle == null){
                // A reply with no data Bundle counts as a failure with an empty error text.
                notifyResult(false,"",null);
            }else{
                // Reads the keys data, error_msg and is_suc; a missing is_suc reads as false.
                Bundle responseData = (Bundle)bundle.getParcelable("data");
                String errorMsg = bundle.getString("error_msg");
                notifyResult(bundle.getBoolean("is_suc"),errorMsg,responseData);
            }
            // 重置计时
            handlerThread.reTiming();
            isResponse.set(true);
        }
    }
    
    /**
     * 返回结果
     * @param isSuc 是否发送消息成功
     * @param errorMsg  如果不成功，则返回发送错误消息
     * @param bundle  发送成功的返回结果
     */
    private void notifyResult(boolean isSuc,String errorMsg,Bundle bundle){
        // The payload is stored before the listener runs, so getResponse already returns it inside
        // the callback.
        this.responseBundle=bundle;
        if(this.onSenderReplyMsgListener !=null){
            this.onSenderReplyMsgListener.onReplyMsg(isSuc,errorMsg, bundle);
        }
    }
    
    /**
     * 处理消息回复
     */
    public interface OnHandleReplyMsgListener{
        /**
         * 回复消息
         * @param isSuc 是否成功接收消息
         * @param errorMsg 如果未成功接收消息，则返回异常消息
         * @param reply  如果无返回结果，则为null
         */
        void onReplyMsg(boolean isSuc,String errorMsg,Bundle reply);
    }
}
