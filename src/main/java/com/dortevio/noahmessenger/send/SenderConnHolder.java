/*
 * Keeps one SenderConn per package/class/action key for the whole process, creating it and
 * starting its bind on the first request. SenderConn removes its own entry when its service
 * disconnects, so the next request builds a new connection.
 */
package com.dortevio.noahmessenger.send;

import com.dortevio.noahmessenger.util.ApplicationGetter;

import java.util.Hashtable;
import java.util.Map;

/**
 * 发送者连接管理器
 */
public class SenderConnHolder {
    /**
     * Hashtable makes each single get, put or remove thread-safe; the create path adds its own
     * lock for check-then-insert.
     */
    private static Map<String,SenderConn> connMap = new Hashtable<>();
    /**
     * 返回发送服务的连接对象
     * @param packageName
     * @param className
     * @param action
     * @return
     */
    public static SenderConn getSenderConn(String packageName, String className, String action){
        String key=SenderKey.generateKey(packageName, className, action);
        SenderConn senderConn=connMap.get(key);
        if(senderConn == null){
            // Double-checked under a class lock, so two threads asking for the same key at once
            // get one connection and one bind.
            synchronized (SenderConn.class){
                if(connMap.containsKey(key)){
                    senderConn = connMap.get(key);
                }else{
                    senderConn=new SenderConn(ApplicationGetter.get(), packageName, className, action);
                    connMap.put(key,senderConn);
                    // connect starts while the lock is held, so the new entry is already binding
                    // when another caller reads it.
                    senderConn.connect();
                }
            }

        }

        return senderConn;
    }


    /**
     * Unlike getSenderConn, this never creates or binds anything; null means there is no live
     * entry.
     */
    public static SenderConn getSenderConnIfExist(String packageName, String className, String action){
        String key=SenderKey.generateKey(packageName, className, action);
        return connMap.get(key);
    }

    public static boolean remove(String packageName, String className, String action){
        String key = SenderKey.generateKey(packageName, className, action);
        return connMap.remove(key) != null;
    }

}
