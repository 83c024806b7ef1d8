/*
 * Fills free queue nodes with PCM from the host's source on its own thread, routing it through the
 * host's SoundTouch when one exists. Each session waits for START, applying seek and time-range
 * messages while idle. It then takes a free node, fills it, and publishes it with addBusyNode. At
 * end of data or the end time, it either seeks back to the start time for another loop or
 * publishes a node marked last and ends the session. END makes run return.
 */
package com.dortevio.SoundPlayer;

import java.util.Arrays;

class PcmProducer extends MsgThread {
	private SoundPlayer mHost;
	
	/**
	 * Position the source seeks back to on each loop; set by START_TIME and reset to 0 whenever
	 * the thread starts waiting again.
	 */
	private int mStartTime;
	private int mEndTime;
	/**
	 * Set by END, in either wait loop; run returns as soon as getIdleNode gives back control.
	 */
	private boolean mEndFlag;
	/**
	 * In the speed-change path: the raw source is exhausted and the toucher was flushed. Its
	 * remaining output is drained before looping or ending.
	 */
	private boolean mRawReadOverFlag;
	
	PcmProducer(SoundPlayer host) {
		mHost = host;
		mEndFlag = false;
		mStartTime = 0;
		mEndTime = Integer.MAX_VALUE;
	}
	
	public void run() {
		int ret;
		PcmQueue.PcmNode idle;
		
		while (true) {
			ret = waitStartMsg();
			if (ret == MSG_END) {
				break;
			}
			
			idle = null;
        	mRawReadOverFlag = false;
			// Countdown of padding nodes after reads fail with the loop count at 0. With 20, it
			// gives twenty zeroed nodes, then one empty node that triggers the end branch, after
			// which a further failure breaks out.
			int nLastSuccessNum = 20;
        	int nLastTime = 0;
        	int nLastDataLen = 0;
			while (true) {
				if (idle == null) {
		        	idle = getIdleNode();
		        	// STOP returns null with this flag unset, so the inner loop breaks and the
		        	// thread waits for the next START.
		        	if (mEndFlag) {
						return;
					}
		        	if (idle == null)	break;
				}
				
	        	if (mHost.mToucher == null) {
		    		int nSuccess =  mHost.mSrcFd.readPcms(idle);
		        	// Padding runs only when the loop count is already 0 at a failed read; with a
		        	// count left, a failed read goes straight to the loop-or-end check below.
		        	if (nSuccess <= 0 && mHost.mStatus.mLoopCount==0) {
		        		if (nLastSuccessNum>0) {
		        			Arrays.fill(idle.mData.array(), (byte)0);
		        			// A padding node carries zeroed samples at the largest length seen so
		        			// far and the last real time, and is counted as a success so it is
		        			// queued as normal data.
		        			idle.mDataLength = nLastDataLen;
		        			idle.mTimePosition = nLastTime;
		        			nSuccess = 1;
		        			nLastSuccessNum--;
		        		}
		        		else if (nLastSuccessNum == 0) {
		        			Arrays.fill(idle.mData.array(), (byte)0);
		        			idle.mDataLength = 0;
		        			idle.mTimePosition = nLastTime;
		        			nLastSuccessNum = -1;
		        			nSuccess = 0;
		        		}
		        		else {
		        			break;
		        		}
		        	}
		        	else {
		        		nLastDataLen = Math.max(nLastDataLen, idle.mDataLength);
		        		nLastTime = idle.mTimePosition;
		        	}
		        	
		    		// Reaching mEndTime counts as end of data. Negative mLoopCount loops forever.
		    		// A positive one is decremented, and the source seeks back to mStartTime while
		    		// it stays above 0. With 2, the first end leaves 1 and seeks back; the second
		    		// end leaves 0 and finishes.
		    		if (nSuccess == 0 || idle.mTimePosition >= mEndTime) {
		    			if (mHost.mStatus.mLoopCount < 0 || (mHost.mStatus.mLoopCount > 0 && --mHost.mStatus.mLoopCount > 0)) {
		    				mHost.mSrcFd.seekTime(mStartTime);
		    				// The same free node is kept and refilled from the start time.
		    				continue;
		    			}
		    			
		            	idle.mLastFlag = true;
		            	mHost.mQueue.addBusyNode();
		    			break;
		    		}
		        	
		        	mHost.mQueue.addBusyNode();
		        	idle = null;
	        	}
	        	else {
	        		// Processed samples the toucher already holds are handed out first; raw data
	        		// is read only when it has none.
	        		if (mHost.mToucher.numSamples() != 0) {
	                	// The node's sample count is whatever receiveSamples returns, requested
	                	// with the queue's default frame size.
	                	idle.mSampleNum = mHost.mToucher.receiveSamples(idle, PcmQueue.DEFAULT_NODE_FRAME_SAMPLES);
	                	
	                	mHost.mQueue.addBusyNode();
	                	idle = null;
	        		}
	        		else {
	        			// Once the flushed toucher is empty, the loop-or-end decision is made,
	        			// just as in the direct path.
	        			if (mRawReadOverFlag) {
	        				if (mHost.mStatus.mLoopCount < 0 || (mHost.mStatus.mLoopCount > 0 && --mHost.mStatus.mLoopCount > 0)) {
	        					mHost.mSrcFd.seekTime(mStartTime);
	        					mRawReadOverFlag = false;
	        					continue;
	        				}
	        				
	                    	idle.mLastFlag = true;
	    	            	mHost.mQueue.addBusyNode();
	                    	break;
	        			}
	        			else {
    		        		int nSuccess =  mHost.mSrcFd.readPcms(idle);
    		            	if (nSuccess <= 0 && mHost.mStatus.mLoopCount==0) {
    		            		if (nLastSuccessNum>0) {
    		            			Arrays.fill(idle.mData.array(), (byte)0);
    		            			idle.mDataLength = nLastDataLen;
    		            			idle.mTimePosition = nLastTime;
    		            			nLastSuccessNum--;
    		            			nSuccess = 1;
    		            		}
    		            		else if (nLastSuccessNum == 0) {
    		            			Arrays.fill(idle.mData.array(), (byte)0);
    		            			idle.mDataLength = 0;
    		            			idle.mTimePosition = nLastTime;
    		            			nLastSuccessNum = -1;
    		            			nSuccess = 0;
    		            		}
    		            		else {
    		            			break;
    		            		}
    		            	}
    		            	else {
    		            		nLastDataLen = Math.max(nLastDataLen, idle.mDataLength);
    		            		nLastTime = idle.mTimePosition;
    		            	}
    		            	
	        				// At the end of raw data, the toucher is flushed, and later passes
	        				// keep taking its samples until numSamples reports none.
	        				if (nSuccess == 0 || idle.mTimePosition >= mEndTime) {
		                    	mRawReadOverFlag = true;
		                    	mHost.mToucher.flush();
		    		    		continue;
		    	        	}
	        				
	        				// This node is not published; its raw data goes into the toucher, and
	        				// the same node is reused for the next read or for output.
	        				mHost.mToucher.putSamples(idle);
	        			}
	        		}
	        	}
			}
		}
	}
	
	
	/**
	 * Waits for a free node, handling one message per pass and waiting up to 100 ms on the queue
	 * each time. Returns null on END, which also sets mEndFlag, and on STOP. A failed SEEK leaves
	 * false in mResult; a successful one leaves null.
	 */
	private PcmQueue.PcmNode getIdleNode() {
		PcmQueue.PcmNode idle =null;
		
		while (true) {
			if (idle != null)	break;
			
			switch (mMsg) {
			case MSG_NONE:
				break;
				
			case MSG_END:
				mEndFlag = true;
				clearMsgAndSignal();
				return null;
				
			case MSG_STOP:
				clearMsgAndSignal();
				return null;
				
			case MSG_SEEK:
				if (mHost.mSrcFd != null) {
					if (!mHost.mSrcFd.seekTime((Integer) mMsgParam)) {
						mResult = false;
					}
					else {
						mResult = null;
					}
				}
				clearMsgAndSignal();
				break;
				
			default:
				clearMsgAndSignal();
			}
			
			idle = mHost.mQueue.consumeIdleNode(100);
		}
		
		return idle;
	}
	
	/**
	 * Resets the time range, then polls every 30 ms. SEEK, START_TIME and END_TIME are applied
	 * while idle, so a range sent after this reset holds until START. START_TIME also seeks the
	 * source. An interrupt counts as END.
	 */
	private int waitStartMsg() {
		int nRet = MSG_NONE;
		
		mStartTime = 0;
		mEndTime = Integer.MAX_VALUE;
		while (true) {
			switch (mMsg) {
			case MSG_START:
				clearMsgAndSignal();
				nRet = MSG_START;
				break;
				
			case MSG_END:
				mEndFlag = true;
				clearMsgAndSignal();
				nRet = MSG_END;
				break;
				
			case MSG_SEEK:
				if (mHost.mSrcFd != null) {
					if (!mHost.mSrcFd.seekTime((Integer) mMsgParam)) {
						mResult = false;
					}
					else {
						mResult = null;
					}
				}
				clearMsgAndSignal();
				break;
				
			case MSG_START_TIME:
				mStartTime = (Integer) mMsgParam;
				if (mHost.mSrcFd != null) {
					if (!mHost.mSrcFd.seekTime(mStartTime)) {
						mResult = false;
					}
					else {
						mResult = null;
					}
				}
				clearMsgAndSignal();
				break;
				
			case MSG_END_TIME:
				mEndTime = (Integer) mMsgParam;
				clearMsgAndSignal();
				break;
				
			case MSG_NONE:
				break;
				
			default:
				clearMsgAndSignal();
			}
			
			if (nRet != MSG_NONE) {
				break;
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
