/*
 * Moves filled queue nodes into the host's audio output on its own thread. Each session waits for
 * START, starts the output, then writes busy nodes until a write fails, a node marked last
 * arrives, or STOP or END ends the wait. The output is then stopped, and the thread returns to
 * waiting unless the status is ENDED. Pause and resume are applied between nodes. The listener
 * gets each written node's time position along with RUNNING or STOPPED.
 */
package com.dortevio.SoundPlayer;

class PcmConsumer extends MsgThread {
	private SoundPlayer mHost;
	PcmConsumer(SoundPlayer host) {
		mHost = host;
	}
	
	public void run() {
		int ret;
		PcmQueue.PcmNode busy;
		
		while (true) {
			ret = waitStartMsg();
			if (ret == MSG_END) {
				break;
			}
			
			mHost.mOutFd.play();
			while ((busy=getBusyNode()) != null) {
				if (mHost.mOutFd.writePcms(busy) < 0) {
					// A failed write still advances the queue's read index before the session
					// ends, so that node is released back to the producer.
					mHost.mQueue.addIdleNode();
					break;
				}
				// The last node ends the session; the output is flushed before STOPPED is reported
				// with that node's time position.
				if (busy.mLastFlag) {
					mHost.mOutFd.flush();
					mHost.mStatus.mCurStatus = mHost.mStatus.STOPPED;
					if (mHost.mStatusListener != null)
						mHost.mStatusListener.onStatusNotify(mHost.mStatus.STOPPED, busy.mTimePosition);
					mHost.mQueue.addIdleNode();
					break;
				}
				else {
					if (mHost.mStatusListener != null)
						mHost.mStatusListener.onStatusNotify(mHost.mStatus.RUNNING, busy.mTimePosition);
					mHost.mQueue.addIdleNode();
				}
			}
			mHost.mOutFd.stop();
			// ENDED is set only by an END message or an interrupt in getBusyNode; otherwise the
			// thread goes back to waiting for the next START.
			if (mHost.mStatus.mCurStatus == mHost.mStatus.ENDED) {
				break;
			}
		}
	}
	
	
	/**
	 * Returns the next node with data, or null when STOP, END or an interrupt ends the session.
	 * Each pass handles any pending message first, then either sleeps 30 ms while paused or waits
	 * up to 60 ms on the queue.
	 */
	private PcmQueue.PcmNode getBusyNode()
	{
		PcmQueue.PcmNode busy = null;
		
		while (true) {
			if (mMsg != MSG_NONE) {
				if (mMsg == MSG_RESUME) {
					if (mHost.mStatus.mCurStatus == mHost.mStatus.PAUSING) {
						mHost.mOutFd.play();
						mHost.mStatus.mCurStatus = mHost.mStatus.RUNNING;
					}
					clearMsgAndSignal();
				}
				else if (mMsg == MSG_PAUSE) {
					if (mHost.mStatus.mCurStatus == mHost.mStatus.RUNNING) {
						mHost.mOutFd.pause();
						mHost.mStatus.mCurStatus = mHost.mStatus.PAUSING;
					}
					clearMsgAndSignal();
				}
				else if (mMsg == MSG_STOP) {
					mHost.mOutFd.flush();
					mHost.mStatus.mCurStatus = mHost.mStatus.STOPPED;
					clearMsgAndSignal();
					busy = null;
					break;
				}
				else if (mMsg == MSG_END) {
					mHost.mStatus.mCurStatus = mHost.mStatus.ENDED;
					clearMsgAndSignal();
					busy = null;
					break;
				}
				else {
					clearMsgAndSignal();
				}
			}
			
			// While paused, no node is taken, so the producer fills the queue and then blocks on
			// it.
			if (mHost.mStatus.mCurStatus == mHost.mStatus.PAUSING) {
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					busy = null;
					mHost.mStatus.mCurStatus = mHost.mStatus.ENDED;
					clearMsgAndSignal();
					break;
				}
				continue;
			}
			busy = mHost.mQueue.consumeBusyNode(60);
			
			if (busy == null)	continue;
			// An empty node without the last flag is released and skipped. A last node is returned
			// even when empty, so the session can still end.
			if (busy.mDataLength <= 0 && busy.mLastFlag == false) {
	        	mHost.mQueue.addIdleNode();
				continue;
			}
			break;
		}
		
		return busy;
	}
	
	/**
	 * Polls every 30 ms until START or END arrives. Any other message is acknowledged and dropped,
	 * so PAUSE or RESUME sent while idle has no effect. An interrupt counts as END.
	 */
	private int waitStartMsg() {
		int nRet = MSG_NONE;
		while (true) {
			if (mMsg != MSG_NONE) {
				if (mMsg == MSG_START) {
					mHost.mStatus.mCurStatus = mHost.mStatus.RUNNING;
					clearMsgAndSignal();
					nRet = MSG_START;
					break;
				}
				else if (mMsg == MSG_END) {
					mHost.mStatus.mCurStatus = mHost.mStatus.ENDED;
					clearMsgAndSignal();
					nRet = MSG_END;
					break;
				}
				else {
					clearMsgAndSignal();
				}
			}
			
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				nRet = MSG_END;
				clearMsgAndSignal();
				break;
			}
		}
		
		return nRet;
	}
};
