/*
 * Declares the asynchronous receiver contract: onHandleMessengerAsync gets the message without
 * returning a reply. Helper.response sends the reply later by finding the ReceiverHelper that
 * ReceiverTask stored for this receiver instance before dispatching.
 */
package com.dortevio.noahmessenger.facade;

import android.os.Bundle;

import com.dortevio.noahmessenger.receive.IIReceiver;
import com.dortevio.noahmessenger.receive.ReceiverHelper;

/**
 * 这是一个异步的ReceiverAsync
 * 在onHandleMessengerAsync接受了消息之后，你可以选择在适当的时机进行消息的回复
 * 使用方法
 * IReceiverAsync.Helper.response(this,response)
 */
public interface IReceiverAsync extends IIReceiver{

    public static class Helper{

        /**
         * 响应一条异步接受的消息
         * @param receiverAsync
         * @param responseBundle
         */
        public static void response(IIReceiver receiverAsync, Bundle responseBundle){
            ReceiverHelper helper = getHelper(receiverAsync);
            // If no helper is stored for the receiver, a stack trace is printed and the response
            // is dropped without throwing.
            if(helper == null)new IllegalStateException("~Bug:找不到helper").printStackTrace();
            else helper.invokeResponse(responseBundle);
        }

        public static ReceiverHelper getHelper(IIReceiver receiver){
            return ReceiverHelper.getHelper(receiver);
        }
    }

    /**
     * 处理消息<br>
     * @param id id号
     * @param data 数据
     */
    void onHandleMessengerAsync(String id, Bundle data);
}
