/*
 * Tracks push subscriptions as id to process name to reply Messenger. ReceiverTask registers and
 * unregisters entries, and Receiver.push reads them through getReplyMessengers. A death link on
 * each reply binder removes that process's entries when the binder dies.
 */
package com.dortevio.noahmessenger.receive;

import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.dortevio.noahmessenger.NoahMessenger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 保存注册的推送情况
 */
public class ReceiverPushCallbacks {

    private static Map<String,Map<String,Messenger>> data = new Hashtable<>();

    /**
     * 注册
     * @param id
     * @param processName
     * @param reply
     */
    public static void register(final String id, final String processName, final Messenger reply){
        // A null reply is logged and nothing is registered.
        if(reply == null){
            Log.e(NoahMessenger.TAG,"~ReceiverPushCallbacks register reply is null");
            return;
        }
        try {
            reply.getBinder().linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {

                    synchronized (data){
                    // Removes the dead messenger under every id, but only where the process name
                    // still maps to that same messenger, so a newer registration from the process
                    // survives.
                    for(Map<String, Messenger> dataItem:data.values()){
                        Messenger curValue = dataItem.get(processName);
                        if(dataItem.containsKey(processName) && Objects.equals(curValue,reply)){
                            dataItem.remove(processName);
                        }
                    }
                    }
                }
            }, -1);
        } catch (RemoteException e) {
            // If linking fails, the subscription is still stored below.
            e.printStackTrace();
        }

        Map<String, Messenger> item ;
        synchronized (data){
            if(!data.containsKey(id)){
                item =new Hashtable<>();
                data.put(id,item);
            }else{
                item = data.get(id);
            }
        }
        // The inner Hashtable is itself synchronized, so this put runs outside the lock; a second
        // registration from the same process for the same id replaces the first messenger.
        item.put(processName,reply);
    }

    /**
     * 反注册
     * @param id
     * @param processName
     */
    public static void unregister(String id, String processName) {
        synchronized (data){
            if(!data.containsKey(id)){
                return;
            }
            data.get(id).remove(processName);
        }
    }

    /**
     * 获取回复的messengers
     * @param id
     * @return
     */
    public static List<Messenger> getReplyMessengers(String id){
        List<Messenger> returnValue = new ArrayList<>();
        Map<String, Messenger> item = data.get(id);
        if(item == null)return returnValue;
        // Returns a copy, so callers can send while subscriptions change; an unknown id yields an
        // empty list.
        returnValue.addAll(item.values());
        return returnValue;
    }

}
