/*
 * Process-wide singleton for the receiving side: register and unregister pass through to
 * ReceiverData, and push delivers to every Messenger subscribed to an id in ReceiverPushCallbacks.
 */
package com.dortevio.noahmessenger.receive;

import android.os.Bundle;
import android.os.Messenger;
import android.os.RemoteException;

public class Receiver {

    private static Receiver instance = new Receiver();

    public static Receiver get(){
        return instance;
    }

    private Receiver(){}

    /**
     * 注册id
     * @param id
     * @param messengerReceiver
     */
    public void register(String id, IIReceiver messengerReceiver){
        // Throws IllegalStateException when the id is already registered.
        ReceiverData.register(id,messengerReceiver);
    }

    /**
     * 反注册
     * @param id
     */
    public void unregister(String id) {
        ReceiverData.unregister(id);
    }

    /**
     * 推送
     * @param id 消息含义
     * @param data 消息内容
     */
    public void push(String id, Bundle data){
        ReceiverPushMsg msg = new ReceiverPushMsg();
        msg.setId(id);
        msg.setData(data);
        // A RemoteException from one messenger is printed and the loop moves on; an id with no
        // subscribers sends nothing.
        for(Messenger messenger:ReceiverPushCallbacks.getReplyMessengers(id)){
            try {
                messenger.send(msg.getMessage());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
