/*
 * A worker thread with a one-slot mailbox. A caller posts a message code and parameter under the
 * lock, then blocks on the condition for up to two seconds. The worker polls the volatile mMsg
 * field, acts on the message, and calls clearMsgAndSignal to reset the slot and wake the caller.
 * Any reply goes back through mResult.
 */
package com.dortevio.SoundPlayer;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class MsgThread extends Thread {
	static final int MSG_NONE 	= 0;
	static final int MSG_START 	= 1;
	static final int MSG_STOP 	= 2;
	static final int MSG_END 	= 3;
	static final int MSG_PAUSE 	= 4;
	static final int MSG_RESUME 	= 5;
	static final int MSG_SEEK 		= 6;
	static final int MSG_START_TIME 	= 7;
	static final int MSG_END_TIME 	= 8;
	
	Lock mLock;
	Condition mCond;

	volatile int  mMsg;
	Object mMsgParam;
	Object mResult;

	MsgThread(){
		mLock = new ReentrantLock();
		mCond = mLock.newCondition();
	}
	
	/**
	 * Returns false only when the wait is interrupted; a timeout still returns true. It throws
	 * when called on this thread itself, because that thread would then wait for its own reply.
	 */
	boolean sendMsg(int msg, Object param) throws Exception {
		long curId = Thread.currentThread().getId();
		if (curId == this.getId()) {
			throw new Exception("Can't send msg in PLAYER CALLBACK func.");
		}
		boolean bRet = true;
		
		lockMsg();
		mMsgParam = param;
		mResult = null;
		// mMsg is written last, after the parameter and the cleared result, so a worker that reads
		// the new volatile code also sees both of them.
		mMsg = msg;
		
		try {
			// awaitNanos releases the lock while it waits, so the worker can take it in
			// clearMsgAndSignal and signal.
			mCond.awaitNanos(2000*1000*1000);
		} catch (InterruptedException e) {
			bRet = false;
		}
		unlockMsg();
		
		return bRet;
	}
	
	protected void lockMsg() {
		this.mLock.lock();
	}
	protected void unlockMsg() {
		this.mLock.unlock();
	}
	protected void clearMsgAndSignal() {
		this.mLock.lock();
		mMsg = MSG_NONE;
		mCond.signal();  
		this.mLock.unlock();
	}
};
