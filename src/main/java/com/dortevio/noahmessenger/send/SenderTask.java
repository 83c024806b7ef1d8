/*
 * Sends one message to a remote service's Messenger and reports the outcome to listeners. The
 * constructor takes the shared TimeoutHandlerThread, pushes back its idle timer, and builds a
 * SenderReplyHandler whose Messenger goes into the outgoing SenderMsg as the reply address.
 * Through ISenderTask a connector reads the package, class and action, then calls onSendMessenger
 * with a service Messenger or null, and replies come back through onReplyMsg. Both paths end in
 * notifyResult, which runs the fail or response listener on the chosen thread and then calls
 * release(), which drops the message, handler and listeners but keeps the response Bundle. In sync
 * mode the sending thread polls the reply handler until a reply arrives or the timeout passes.
 */
package com.dortevio.noahmessenger.send;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.os.SystemClock;

import com.dortevio.noahmessenger.NoahMessenger;
import com.dortevio.noahmessenger.facade.OnSenderFailListener;
import com.dortevio.noahmessenger.facade.OnSenderResponseListener;
import com.dortevio.noahmessenger.util.MessengerConsts;
import com.dortevio.noahmessenger.util.ProcessUtil;
import com.dortevio.noahmessenger.util.TimeoutHandlerThread;

import java.util.concurrent.TimeoutException;

/**
 * One instance serves one send, because release() nulls senderMsg, replyHandler and both listeners
 * after the first result.
 */
public class SenderTask implements SenderConn.ISenderTask, SenderReplyHandler.OnHandleReplyMsgListener {

    /**
     * 需要启动服务间的包名
     */
    private String packageName;
    /**
     * service的类名
     */
    private String serviceClassName;
    /**
     * service的Action
     */
    private String serviceAction;
    /**
     * 发送消息
     */
    private SenderMsg senderMsg;
    /**
     * 超时
     */
    private TimeoutHandlerThread handlerThread;
    /**
     * replyHandler
     */
    private SenderReplyHandler replyHandler;

    private OnSenderFailListener onSenderFailListener;

    private OnSenderResponseListener onResponseListener;
    /**
     * 超时时间， 默认3 秒
     */
    private int timeout = MessengerConsts.TIMEOUT;

    /**
     * When true, sendMessenger blocks its calling thread after the send until a reply arrives, the
     * task is released or timeout elapses.
     */
    private boolean isSyncResponse;
    /**
     * Filled only by release() from the reply handler, so the reply stays readable after
     * replyHandler is null.
     */
    private Bundle response;
    /**
     * Service 返回客户端的Messenger
     */
    private Messenger replyMessenger;

    /**
     * 是否已主线程的方式返回结果，默认是以主线程的方式返回
     */
    private boolean isReplyInMainThread = true;

    public SenderTask(String packageName) {
        this.packageName = packageName;
        // The thread is shared by every task using NoahMessenger.TAG; startIfNeed starts it once,
        // and reTiming delays its self-quit so it stays alive while this task waits.
        handlerThread = TimeoutHandlerThread.getInstance(NoahMessenger.TAG);
        handlerThread.startIfNeed();
        handlerThread.reTiming();
        replyHandler = new SenderReplyHandler(handlerThread);
        replyHandler.setOnSenderReplyMsgListener(this);
        // The service answers through this Messenger, so replies go to replyHandler, which calls
        // back onReplyMsg.
        replyMessenger = new Messenger(replyHandler);
        senderMsg = new SenderMsg();
        senderMsg.setReplyMessenger(replyMessenger);
        senderMsg.setFrom(ProcessUtil.getProcessName());
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String getServiceClassName() {
        return serviceClassName;
    }

    public void setServiceClassName(String serviceClassName) {
        this.serviceClassName = serviceClassName;
    }

    @Override
    public String getServiceAction() {
        return serviceAction;
    }

    public void setServiceAction(String serviceAction) {
        this.serviceAction = serviceAction;
    }

    public void setOnSenderFailListener(OnSenderFailListener onSenderFailListener) {
        this.onSenderFailListener = onSenderFailListener;
    }

    public OnSenderFailListener getOnSenderFailListener() {
        return onSenderFailListener;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public Bundle getResponse() {
        // Before release this reads the live handler; after release, replyHandler is null and the
        // saved copy is returned.
        return replyHandler == null ? response : replyHandler.getResponse();
    }

    /**
     * 设置消息的内容
     *
     * @param id   消息ID
     * @param bundle 消息内容
     */
    public void setSendData(String id, Bundle bundle) {
        senderMsg.setMsgId(id);
        senderMsg.setData(bundle);
    }

    /**
     * 设置Service返回消息后的回调
     *
     * @param runnable
     */
    public void setOnResponseListener(OnSenderResponseListener runnable) {
        onResponseListener = runnable;
    }

    /**
     * Service返回消息回调是否已运行在主线程中
     *
     * @param replyInMainThread
     */
    public void setReplyInMainThread(boolean replyInMainThread) {
        isReplyInMainThread = replyInMainThread;
    }

    public boolean isSyncResponse() {
        return isSyncResponse;
    }

    @Override
    public void setSyncResponse(boolean syncResponse) {
        isSyncResponse = syncResponse;
    }

    @Override
    public void onSendMessenger(Messenger messenger) {
        sendMessenger(messenger);
    }

    @Override
    public void onReplyMsg(boolean isSuc, String errorMsg, Bundle response) {
        Exception exception = null;
        if (isSuc == false && errorMsg != null) {
            exception = new IllegalStateException(errorMsg);
        }
        notifyResult(isSuc, exception);
    }

    private void sendMessenger(Messenger messenger) {
        // Each send re-arms the shared thread's idle timer.
        handlerThread.reTiming();
        if (messenger == null) {
            // A null Messenger means no service connection was obtained, so the task fails without
            // sending.
            notifyResult(false, new IllegalStateException("may unable start service " + getPackageName()));
            return;
        }
        try {
            messenger.send(senderMsg.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            notifyResult(false, e);
            return;
        }
        long currentTime = SystemClock.elapsedRealtime();
        // In async mode the method returns right after the send, and the result arrives later via
        // onReplyMsg.
        if (isSyncResponse) {
            while (true) {
                // 读取一次，避免在判断期间被release置空
                SenderReplyHandler replyHandler = this.replyHandler;
                if (replyHandler == null || replyHandler.isResponsed()) {
                    break;
                }
                // With the default timeout of 3000, the task fails on the first check after more
                // than 3000 ms have elapsed since the send. Checks run about every 10 ms.
                if (SystemClock.elapsedRealtime() - currentTime > timeout) {
                    notifyResult(false, new TimeoutException("发送超时 " + timeout));
                    return;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag, which catching InterruptedException cleared,
                    // before reporting the failure.
                    Thread.currentThread().interrupt();
                    notifyResult(false, e);
                    return;
                }
            }
            // Reached when the reply arrived or when release() already nulled the handler, and
            // both cases are reported as success.
            notifyResult(true, null);
        }
    }

    private void notifyResult(final boolean isSuc, final Throwable throwable) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // A throwable goes to the fail listener when one is set. Otherwise it falls through to the
        // response listener with isSuc false and no exception.
        if (onSenderFailListener != null && throwable != null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    SenderException exception = new SenderException(throwable);
                    exception.setPackageName(packageName);
                    exception.setClassName(serviceClassName);
                    exception.setActionName(serviceAction);
                    onSenderFailListener.onMessengerSendException(exception);
                    // Release runs inside the posted runnable, after the listener has been called.
                    release();
                }
            };
            mainHandler.post(runnable);
        } else if (onResponseListener != null) {
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The reply Bundle is read from replyHandler when the runnable runs, not when
                    // it is scheduled.
                    onResponseListener.onReplyMsg(isSuc, replyHandler.getResponse());
                    release();
                }
            };
            // Four cases: main-thread reply while on main runs inline; main-thread reply from
            // elsewhere is posted; background reply while on main runs on a new Thread; background
            // reply from a worker runs inline there.
            boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
            if (isReplyInMainThread) {
                if (isMainThread) {
                    runnable.run();
                } else {
                    mainHandler.post(runnable);
                }
            } else {
                if (isMainThread) {
                    Thread thread = new Thread() {
                        public void run() {
                            runnable.run();
                        }
                    };
                    thread.start();
                } else {
                    runnable.run();
                }
            }
        } else {
            // With no listener to call, the task is released right away.
            release();
        }
    }

    private void release() {
        // Each field is null-checked or simply reassigned, so a second release() does no harm.
        if (senderMsg != null) {
            senderMsg.release();
            senderMsg = null;
        }
        if (replyHandler != null) {
            // kept for sendSync, which reads the response after the task is released
            response = replyHandler.getResponse();
        }
        replyHandler = null;
        replyMessenger = null;
        onResponseListener = null;
        onSenderFailListener = null;
    }
}
