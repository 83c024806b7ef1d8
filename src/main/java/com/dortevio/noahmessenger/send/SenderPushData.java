/*
 * Holds, for each service key, the push callbacks registered per message id, plus flags for
 * whether a register request is in flight or has gone through. A static Hashtable maps each key to
 * one instance. SenderPushRegTask creates or looks up the instance, adds or removes callbacks, and
 * updates the flags from the send outcome. SenderPushReplyHandler reads copies of the callback
 * lists to deliver pushes.
 */
package com.dortevio.noahmessenger.send;

import android.os.Messenger;

import com.dortevio.noahmessenger.facade.OnPushCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 发送者推送数据
 */
public class SenderPushData {
    /**
     * 使用key 来标识,使用SenderKey#generateKey来获取key
     */
    private static Map<String,SenderPushData> messengerMap = new Hashtable<>();
    /**
     * Set true after a register message is sent successfully, and false after a failed register or
     * any successful unregister; register skips sending while it is true.
     */
    private AtomicBoolean isConnected = new AtomicBoolean(false);
    /**
     * True from the moment register decides to send until the send result is known, so
     * registrations made in the meantime do not send again.
     */
    private AtomicBoolean isConnecting = new AtomicBoolean(false);
    private Messenger messenger;
    /**
     * Plain HashMap keyed by push message id; neither it nor its lists are synchronized.
     */
    private Map<String, List<OnPushCallback>> data = new HashMap<>();

    private SenderPushData(){
    }

    public static boolean containsInstance(String key){
        return messengerMap.containsKey(key);
    }

    public static SenderPushData getInstance(String key){
        return messengerMap.get(key);
    }

    /**
     * synchronized so callers for a new key share one instance; put also runs for an existing
     * instance and rewrites the same mapping.
     */
    public static synchronized SenderPushData obtainInstance(String key) {
        SenderPushData senderPushData = getInstance(key);
        if(senderPushData == null){
            senderPushData = new SenderPushData();
        }
        messengerMap.put(key, senderPushData);
        return senderPushData;
    }

    public static void removeInstance (String key) {
        messengerMap.remove(key);
    }

    public void setMessenger(Messenger messenger){
        this.messenger = messenger;
    }

    public List<OnPushCallback> getCallbacks(String id){
        return data.get(id);
    }

    /**
     * Creates and stores an empty list the first time an id is used, unlike getCallbacks, which
     * returns null.
     */
    public List<OnPushCallback> obtainCallbacks(String id){
        List<OnPushCallback> callbacks = data.get(id);
        if(callbacks == null){
            callbacks = new ArrayList<>();
            data.put(id, callbacks);
        }
        return callbacks;
    }

    void setConnected(boolean isConnected){
        this.isConnected.set(isConnected);
    }

    boolean isConnected(){
        return this.isConnected.get();
    }


    void setIsConnecting(boolean isConnecting){
        this.isConnecting.set(isConnecting);
    }

    boolean getIsConnecting(){
        return this.isConnecting.get();
    }

    public void add(String msgId, OnPushCallback onPushCallback){
        if(onPushCallback == null){
            return;
        }
        List<OnPushCallback> callbacks = obtainCallbacks(msgId);
        // Registering the same callback twice for one id keeps a single entry, compared by equals.
        if(!callbacks.contains(onPushCallback)){
            callbacks.add(onPushCallback);
        }

    }

    public void remove (String msgId , OnPushCallback onPushCallback) {
        if(onPushCallback == null){
            return;
        }
        List<OnPushCallback> callbacks = getCallbacks(msgId);
        if(callbacks == null){
            return;
        }
        callbacks.remove(onPushCallback);
    }

    public List<OnPushCallback> getPushCallbacks (String msgId) {
        List<OnPushCallback> callbacks = getCallbacks(msgId);
        if(callbacks == null){
            return new ArrayList<>();
        }else{
            // Returns a copy, so a callback that registers or unregisters during delivery does not
            // change the list being iterated; an unknown id yields an empty list.
            return new ArrayList<>(callbacks);
        }
    }

    public boolean isEmpty(String id){
        List<OnPushCallback> callbacks = data.get(id);
        // An id whose list was emptied counts as empty, the same as one that was never seen.
        return callbacks == null || callbacks.isEmpty();
    }

    /**
     * True when no id holds a callback.
     */
    boolean isEmpty(){
        // Ids whose lists were emptied by remove stay in the map but do not count.
        for(List<OnPushCallback> callbacks : data.values()){
            if(!callbacks.isEmpty()){
                return false;
            }
        }
        return true;
    }

}
