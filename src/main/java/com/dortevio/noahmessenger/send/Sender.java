package com.dortevio.noahmessenger.send;

import android.os.Bundle;

import com.dortevio.noahmessenger.facade.OnPushCallback;
import com.dortevio.noahmessenger.facade.OnSenderFailListener;
import com.dortevio.noahmessenger.facade.OnSenderResponseListener;

/**
 * Single-use sender. The config methods return this so they can be chained, then one send or
 * sendSync is allowed per instance.
 */
public class Sender {
	/**
	 * 消息发送器
	 */
	private SenderTask senderTask; 
	
	/**
	 * Set by the first send or sendSync. Any later send on the same instance throws
	 * IllegalStateException.
	 */
	private boolean isSent;
	
	/**
	 * Sender的有参构造函数
	 * @param packageName  目标进程的包名
	 */
	public Sender(String packageName) {
		senderTask = new SenderTask(packageName);
	}
	
	/**
	 * 添加自定义ServiceAction
	 * @param action 自定义ServiceAction
	 * @return
	 */
	public Sender action(String action){
		senderTask.setServiceAction(action);
		return this;
	}
	
	/**
	 * 添加自定义ServiceClass
	 * @param className  用户自定义Service
	 * @return
	 */
	public Sender serviceClass(String className){
		senderTask.setServiceClassName(className);
		return this;
	}
	
	/**
	 * 监听发送失败
	 * @param onSenderFailListener
	 * @return
	 */
	public Sender exception(OnSenderFailListener onSenderFailListener){
		senderTask.setOnSenderFailListener(onSenderFailListener);
		return this;
	}
	
    /**
     * 设置超时时间
     * @param timeout
     * @return
     */
	public Sender timeout(int timeout){
		senderTask.setTimeout(timeout);
		return this;
	}
	
	/**
	 * 是否应答在主线程
	 * @param isInMainThread
	 * @return
	 */
	public Sender responseInMainThread(boolean isInMainThread){
		senderTask.setReplyInMainThread(isInMainThread);
		return this;
	}
	
	/**
	 * 断开连接
	 */
	public void disconnect(){
		// Only looks up an existing connection. It never creates or binds one just to disconnect.
		SenderConn senderConn = getSenderConnIfExist();
		if(senderConn == null){
			return;
		}
		
		senderConn.disconnect();
	}
	
	/**
	 * 发送异步消息（返回结果）
	 * @param cmd 命令
	 * @param data 数据
	 * @param reply 返回结果
	 */
	public void send(String cmd,Bundle data, OnSenderResponseListener reply){
		if(isSent){
			throw new IllegalStateException("只能发送一次消息");
		}
		// The flag is set before dispatch, so the instance is spent even if the connection call
		// throws.
		isSent=true;
		refreshSenderTask(cmd, data, reply);
		getSenderConn().doTask(senderTask);
	}

	
	/**
	 * 发送同步消息
	 * @param cmd 命令
	 * @param data 数据
	 * @return
	 */
	public Bundle sendSync(String cmd,Bundle data){
		if(isSent){
			throw new IllegalStateException("只能发送一次消息");
		}
		isSent=true;
		// There is no listener here. The result is read from the task once doTaskWithResult
		// returns.
		refreshSenderTask(cmd, data, null);
		getSenderConn().doTaskWithResult(senderTask);
		return senderTask.getResponse();
	}
	
	/**
	 * 注册推送回调
	 * @param id
	 * @param callback
	 */
	public void registerPushCallback(String id,OnPushCallback callback){
		// Each push call builds a fresh task, so registerPushCallback and unregisterPushCallback
		// may be called repeatedly and do not consume isSent.
		SenderPushRegTask senderPushRegTask = new SenderPushRegTask(senderTask);
		senderPushRegTask.register(id, callback);
	}
	
	/**
	 * 注销推送回调
	 * @param id
	 * @param callback
	 */
	public void unregisterPushCallback(String id,OnPushCallback callback){
		SenderPushRegTask senderPushRegTask = new SenderPushRegTask(senderTask);
		senderPushRegTask.unregister(id, callback);
	}
	
	
	/**
	 * 刷新消息发送器
	 * @param id
	 * @param data
	 * @param l
	 */
	private void refreshSenderTask(String id,Bundle data, OnSenderResponseListener l){
		senderTask.setSendData(id, data);
		senderTask.setOnResponseListener(l);
	}
	
	/**
	 * 返回消息发送连接
	 * @return
	 */
	private SenderConn getSenderConn(){
		String packageName=senderTask.getPackageName();
		String className=senderTask.getServiceClassName();
		String action=senderTask.getServiceAction();
		// Connections are shared per package, class and action. Senders with the same triple reuse
		// one SenderConn.
		return SenderConnHolder.getSenderConn(packageName, className, action);
	}
	
	private SenderConn getSenderConnIfExist(){
		String packageName=senderTask.getPackageName();
		String className=senderTask.getServiceClassName();
		String action=senderTask.getServiceAction();
		return SenderConnHolder.getSenderConnIfExist(packageName, className, action);
	}

}
