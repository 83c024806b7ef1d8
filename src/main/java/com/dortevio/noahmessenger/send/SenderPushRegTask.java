/*
 * Sends one register or unregister request for a push callback to a remote service and keeps the
 * local callback registry in step. Each instance copies the target package, class, action and
 * failure listener from a SenderTask, builds a SenderMsg whose replyTo points at a
 * SenderPushReplyHandler for that target's key, and may send only once. register adds the callback
 * locally and sends only when the key's registry is neither connected nor connecting; unregister
 * removes it and sends only when no callback is left for that id. The connection then calls
 * onSendMessenger, and its outcome updates the registry flags and, on failure, reaches the
 * listener on the main thread.
 */
package com.dortevio.noahmessenger.send;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;

import com.dortevio.noahmessenger.facade.OnPushCallback;
import com.dortevio.noahmessenger.facade.OnSenderFailListener;
import com.dortevio.noahmessenger.util.ProcessUtil;

/**
 * 发送者推送注册任务
 */
public class SenderPushRegTask implements SenderConn.ISenderTask {
    /**
     * 回执Handler
     */
    private SenderPushReplyHandler replyHandler;

    /**
     * 发送者消息
     */
    private SenderMsg senderMsg;

    /**
     * 是否已经发送
     */
    private boolean isSent;

    private SenderTask senderTask;
    private String packageName;
    private String className;
    private String action;
    private OnSenderFailListener onSenderFailListener;
    private boolean isRegister;//是否为注册任务
    private String id;
    private OnPushCallback callback;

    public SenderPushRegTask(SenderTask senderTask){
        this.senderTask = senderTask;
        this.copyFromSenderTask();
        // The handler binds to the constructing thread's Looper through Handler's no-argument
        // constructor, so this must run on a thread that has one, and pushes are delivered on that
        // thread.
        replyHandler = new SenderPushReplyHandler(
                SenderKey.generateKey(
                        getPackageName(),
                        getServiceClassName(),
                        getServiceAction()));
        Messenger replyMessenger = new Messenger(replyHandler);
        senderMsg = new SenderMsg();
        senderMsg.setReplyMessenger(replyMessenger);
        senderMsg.setFrom(ProcessUtil.getProcessName());
    }

    public void register(String id, OnPushCallback callback){
        if(isSent){
            throw new IllegalStateException("只能发送一次消息");
        }
        // Values are copied again so that settings changed on the SenderTask after construction
        // are used; the handler key is refreshed to match.
        this.copyFromSenderTask();
        senderMsg.setWhat(2);
        senderMsg.setMsgId(id);
        replyHandler.setKey(SenderKey.generateKey(
                getPackageName(),
                getServiceClassName(),
                getServiceAction()));
        this.isSent = true;
        this.isRegister = true;
        this.id = id;
        this.callback = callback;
        // The key comes from the freshly copied fields and matches the handler's key, so pushes
        // reach this registry.
        String key = SenderKey.generateKey(this);
        SenderPushData senderPushData = SenderPushData.obtainInstance(key);
        senderPushData.add(id, callback);
        // Only the first registration for a key sends; later ones, even for other ids, just add
        // the callback locally. For example, registering ids "a" and then "b" sends one message,
        // with id "a".
        if(!senderPushData.isConnected() && !senderPushData.getIsConnecting()){
            senderPushData.setIsConnecting(true);
            SenderConn senderConn = SenderConnHolder.getSenderConn(
                    getPackageName(),
                    getServiceClassName(),
                    getServiceAction()
            );
            senderConn.doTask(this);
        }
    }

    public void unregister(String id, OnPushCallback callback){
        if(isSent){
            throw new IllegalStateException("只能发送一次消息");
        }
        this.copyFromSenderTask();
        isSent = true;
        senderMsg.setWhat(3);
        senderMsg.setMsgId(id);
        replyHandler.setKey(SenderKey.generateKey(
                getPackageName(),
                getServiceClassName(),
                getServiceAction()));
        this.isRegister = false;
        this.id = id;
        this.callback = callback;
        String key = SenderKey.generateKey(this);
        // Uses getInstance, not obtainInstance, so unregistering never creates a registry.
        SenderPushData senderPushData = SenderPushData.getInstance(key);
        if(senderPushData != null){
            senderPushData.remove(id,callback);
        }
        // Sends when the id has no callbacks left or no registry exists for the key; while other
        // callbacks remain for the id, only the local entry is dropped.
        if(senderPushData == null || senderPushData.isEmpty(id)){
            SenderConn senderConn = SenderConnHolder.getSenderConn(
                    getPackageName(),
                    getServiceClassName(),
                    getServiceAction()
            );
            senderConn.doTask(this);
        }
    }

    @Override
    public void setSyncResponse(boolean isSyncResponse) {
        // 推送的消息不需要自带返回结果
    }

    @Override
    public String getPackageName() {
        return this.packageName;
    }

    @Override
    public String getServiceClassName() {
        return this.className;
    }

    @Override
    public String getServiceAction() {
        return this.action;
    }

    @Override
    public void onSendMessenger(Messenger transportMessenger) {
        this.sendMessenger(transportMessenger);
    }

    private void copyFromSenderTask(){
        this.packageName = senderTask.getPackageName();
        this.className = senderTask.getServiceClassName();
        this.action = senderTask.getServiceAction();
        this.onSenderFailListener = senderTask.getOnSenderFailListener();
    }

    /**
     * 执行发送异步消息
     * @param transportMessenger
     */
    private void sendMessenger(final Messenger transportMessenger) {
        try{
            // A null transportMessenger from a failed bind throws here and ends in the failure
            // path.
            transportMessenger.send(senderMsg.getMessage());

            // linkToDeath throws RemoteException if the remote process is already gone, which also
            // takes the failure path.
            transportMessenger.getBinder().linkToDeath(new MyDeathRecipient(), -1);
            notifyMessengerResult(true, null);

        }catch(Exception e){
            e.printStackTrace();
            notifyMessengerResult(false, e);
        }
    }

    /**
     * 回调结果
     * @param throwable
     */
    private void notifyMessengerResult(boolean isSuc,final Throwable throwable) {
        String key = SenderKey.generateKey(getPackageName(),
                getServiceClassName(),
                getServiceAction());
        // The registry can be missing after it was removed by an unregister; in that case only the
        // listener is notified.
        SenderPushData senderPushData = SenderPushData.getInstance(key);
        if(senderPushData != null){
            // Only register clears the in-flight flag, since only register sets it.
            if (isRegister) {
                senderPushData.setIsConnecting(false);
            }
            if(isSuc){
                // A successful register marks the key connected; a successful unregister clears
                // the flag and drops the registry once no id holds any callback.
                senderPushData.setConnected(isRegister);
                if(!isRegister){
                    if(senderPushData.isEmpty()){
                        SenderPushData.removeInstance(key);
                    }
                    senderPushData.setConnected(false);
                }
            }else if(isRegister){
                // A failed register leaves the key unconnected so the next register sends again; a
                // failed unregister changes no flag.
                senderPushData.setConnected(false);
            }
        }

        // Failures are reported on the main thread, with the target's package, class and action
        // attached.
        if(!isSuc && onSenderFailListener != null){
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SenderException senderException = new SenderException(throwable);
                    senderException.setPackageName(getPackageName());
                    senderException.setClassName(getServiceClassName());
                    senderException.setActionName(getServiceAction());
                    onSenderFailListener.onMessengerSendException(senderException);
                }
            });
        }
    }


    private static class MyDeathRecipient implements IBinder.DeathRecipient{

        @Override
        public void binderDied() {
        }
    }
}
