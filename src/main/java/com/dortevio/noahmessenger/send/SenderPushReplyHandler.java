/*
 * Receives push messages sent back to the registering process and passes each one's id and payload
 * to every callback registered for that id under this handler's key. The key is set at creation
 * and reset by SenderPushRegTask before each request.
 */
package com.dortevio.noahmessenger.send;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dortevio.noahmessenger.facade.OnPushCallback;
import com.dortevio.noahmessenger.receive.ReceiverPushMsg;

import java.util.List;

/**
 * 发送者推送消息回执
 */
public class SenderPushReplyHandler extends Handler{
    private String key;

    public SenderPushReplyHandler(String key){
       setKey(key);
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        ReceiverPushMsg receiverPushMsg = new ReceiverPushMsg(msg);
        String msgId = receiverPushMsg.getId();
        Bundle result = receiverPushMsg.getData();
        // The lookup happens per message, so callbacks added or removed after registration are
        // honored; if the registry was removed, the push is dropped.
        SenderPushData senderPushData=SenderPushData.getInstance(key);
        if (senderPushData == null) {
            return;
        }
        // A copy is iterated, so callbacks may unregister themselves while they are being called.
        List<OnPushCallback> callbacks = senderPushData.getPushCallbacks(msgId);
        for (OnPushCallback callback : callbacks) {
            callback.onMessengerPushCallback(msgId,result);
        }
    }
}
