/*
 * Holds the shared id-to-receiver table used to dispatch incoming messages. Each entry carries
 * either a live instance registered at runtime or a class loaded from the scan file, and
 * getReceiver returns the instance or creates one from the class.
 */
package com.dortevio.noahmessenger.receive;

import com.dortevio.noahmessenger.data.MessengerDataFile;
import com.dortevio.noahmessenger.facade.MessengerReceiver;

import java.util.Hashtable;
import java.util.Map;

/**
 * 所有的MessengerReceiver都保存在这个类中
 */
public class ReceiverData {

    /**
     * Hashtable, so each lookup or registration from different threads is synchronized per call.
     */
    private static Map<String,ReceiverItem> data = new Hashtable<>();

    public static IIReceiver getReceiver(String id){
        ReceiverItem item = data.get(id);
        if(item == null)return null;

        if(item.receiver != null)return item.receiver;

        try {
            // Without a cached instance, every call builds a new receiver; only classes whose
            // annotation sets singleton keep the first instance in the item. Construction failures
            // are rethrown as IllegalStateException.
            IIReceiver instance = item.receiverClass.newInstance();
            MessengerReceiver messengerReceiver = item.receiverClass.getAnnotation(MessengerReceiver.class);
            if(messengerReceiver != null &&  messengerReceiver.singleton()){
                item.receiver = instance;
            }
            return instance;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 申明注册id
     * @param id
     * @param receiver
     */
    static void register(String id, IIReceiver receiver) {
        if (data.containsKey(id)) {
            throw new IllegalStateException("There already exist receiver which id is " + id);
        } else {
            registerForce(id,receiver);
        }
    }

    /**
     * Unlike register, this overwrites any existing entry for the id.
     */
    static void registerForce(String id, IIReceiver receiver){
        data.put(id,new ReceiverItem(receiver,null));
    }

    /**
     * 注册文件中的注册Classes
     */
    public static void registerClassesFromFile(){
        Map<String,Class<? extends IIReceiver>> map = MessengerDataFile.getAllReceiverData();
        for(String id:map.keySet()){
            // put overwrites, so an id loaded from the file replaces a receiver registered earlier
            // under the same id.
            data.put(id,new ReceiverItem(null,map.get(id)));
        }
    }

    /**
     * 反注册
     * @param id
     */
    static void unregister(String id) {
        data.remove(id);
    }


    private static class ReceiverItem{
        private IIReceiver receiver;
        private Class<? extends IIReceiver> receiverClass;
        private ReceiverItem(IIReceiver receiver,Class<? extends IIReceiver> receiverClass ){
            this.receiver = receiver;
            this.receiverClass = receiverClass;
        }
    }
}
