/*
 * Handles one incoming Message: the constructor wraps it in a SenderMsg, prepares an empty
 * ReceiverMsg reply and keeps the replyTo Messenger. run dispatches on the sender's code to a
 * normal call, a push subscription or an unsubscription. Normal calls look up the receiver in
 * ReceiverData and reply through notifyResponse, either directly or later via ReceiverHelper.
 */
package com.dortevio.noahmessenger.receive;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.dortevio.noahmessenger.NoahMessenger;
import com.dortevio.noahmessenger.facade.IReceiver;
import com.dortevio.noahmessenger.facade.IReceiverAsync;
import com.dortevio.noahmessenger.send.SenderMsg;

/**
 * 这是一个任务
 */
public class ReceiverTask {

    private SenderMsg sendMsg;
    private ReceiverMsg receiverMsg;
    private Messenger replyMessenger;

    public ReceiverTask(Message msg){
        sendMsg = new SenderMsg(msg);
        receiverMsg = new ReceiverMsg();
        replyMessenger = msg.replyTo;
    }

    /**
     * 任务运行
     */
    public void run(){
        // Codes 1, 2 and 3 select the three handlers; any other code is ignored and no reply is
        // sent.
        switch (sendMsg.what()){
            case 1:
                handleNormalMsg();
                break;
            case 2:
                handleRegisterPushMsg();
                break;
            case 3:
                handleUnregisterPushMsg();
                break;
            default:
                //什么也不做
                break;
        }
    }

    ReceiverMsg getReceiverMsg(){
        return receiverMsg;
    }

    Messenger getReplyMessenger(){
        return replyMessenger;
    }

    void notifyResponse(boolean isSuc,String errorText){
        // Without a replyTo Messenger nothing is sent; the error text is added only on failure.
        if(replyMessenger == null)return;
        receiverMsg.setIsSuc(isSuc);
        if(!isSuc && errorText != null) {
            receiverMsg.setErrorText(errorText);
        }
        try {
            replyMessenger.send(receiverMsg.getMessage());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void handleNormalMsg(){
        String id = sendMsg.getMsgId();

        IIReceiver receiver = ReceiverData.getReceiver(id);
        if(receiver == null){
            // An unknown id gets a failure reply carrying the error text.
            notifyResponse(false,"远端找不到id为"+id+"的Receiver");
        }else {
            Bundle sendBundle = sendMsg.getData();
            if(sendBundle != null) {
                //触发Bundle反序列化
                sendBundle.size();
                Log.d(NoahMessenger.TAG,"[send]"+"id:"+id+" data:"+sendBundle);
            }
            // The helper is stored before the receiver runs, so an async receiver can find it when
            // it calls IReceiverAsync.Helper.response.
            ReceiverHelper.putHelper(receiver,new ReceiverHelper(this));
            // A receiver implementing both interfaces takes this synchronous path; one
            // implementing neither gets no reply.
            if(receiver instanceof IReceiver){
                Bundle response = ((IReceiver) receiver).onHandleMessenger(id,sendBundle);
                ReceiverHelper.getHelper(receiver).invokeResponse(response);
            }else if(receiver instanceof IReceiverAsync){
                ((IReceiverAsync) receiver).onHandleMessengerAsync(id,sendBundle);
            }
        }
    }

    private void handleRegisterPushMsg() {
        String id = sendMsg.getMsgId();
        String from = sendMsg.getFrom();
        // The subscriber's replyTo becomes the push target, keyed by the sender's from value.
        Messenger reply = sendMsg.getMessage().replyTo;
        ReceiverPushCallbacks.register(id,from,reply);
    }

    private void handleUnregisterPushMsg() {
        String id = sendMsg.getMsgId();
        String from = sendMsg.getFrom();
        ReceiverPushCallbacks.unregister(id,from);
    }


}
