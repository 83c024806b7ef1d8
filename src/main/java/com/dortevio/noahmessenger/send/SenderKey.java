/*
 * Builds the string key that names a service target, shared by the connection cache, the push
 * registries and the reply handlers.
 */
package com.dortevio.noahmessenger.send;

/**
 * 连接发送服务的键
 */
public class SenderKey {
    public static String generateKey(String packageName,String className,String action){
        // Null parts become empty, so ("p", null, "a") gives "p##a"; a null package appears as
        // "null".
        return packageName
                + "#"
                +(className == null ? "" : className)
                + "#"
                +(action == null ? "" : action);
    }

    public static String generateKey(SenderConn.ISenderTask senderTask){
        return generateKey(senderTask.getPackageName()
                ,senderTask.getServiceClassName()
                ,senderTask.getServiceAction());
    }
}
