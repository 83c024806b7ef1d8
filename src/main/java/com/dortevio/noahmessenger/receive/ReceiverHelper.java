/*
 * Links a receiver instance to the ReceiverTask that dispatched to it, so a reply can reach that
 * task's reply Messenger. Sync receivers reply at once; async ones reply later through
 * IReceiverAsync.Helper.
 */
package com.dortevio.noahmessenger.receive;

import android.os.Bundle;
import android.util.Log;

import com.dortevio.noahmessenger.NoahMessenger;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 接收者
 */
public class ReceiverHelper {

    /**
     * ReceiverAsync 和 Helper的对应关系
     */
    private static Map<IIReceiver,ReceiverHelper> cache = new WeakHashMap<>();

    public static ReceiverHelper getHelper(IIReceiver receiverASync){
        return cache.get(receiverASync);
    }

    /**
     * The cache is keyed by instance with weak keys: a receiver keeps only its latest task's
     * helper, and its entry disappears once the receiver is unreachable.
     */
    static ReceiverHelper putHelper(IIReceiver receiverASync,ReceiverHelper helper){
        return cache.put(receiverASync,helper);
    }

    private ReceiverTask receiverTask;

    ReceiverHelper(ReceiverTask task){
        receiverTask = task;
    }

    /**
     * 响应处理结果
     * @param responseBundle
     */
    public void invokeResponse(Bundle responseBundle) {
        Log.d(NoahMessenger.TAG,"[resp]"+responseBundle);
        receiverTask.getReceiverMsg().setData(responseBundle);
        if (receiverTask.getReplyMessenger() == null) {
            Log.e(NoahMessenger.TAG,"找不到replyMessenger");
        } else {
            receiverTask.notifyResponse(true,null);
        }
    }
}
