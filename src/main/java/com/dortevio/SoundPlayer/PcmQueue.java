package com.dortevio.SoundPlayer;

import java.nio.ByteBuffer;

/**
 * Ring of PCM_QUEUE_NODE_NUM+1 = 9 nodes shared by one producer and one consumer without locking.
 * mCurIdleBlock is the next node to fill and mCurBusyBlock the next to play. One slot always stays
 * unused so full and empty differ, leaving at most 8 busy.
 */
public class PcmQueue {
	private static final int PCM_QUEUE_NODE_NUM = 8;
	public static final int DEFAULT_NODE_FRAME_SAMPLES = 1152;
	
	public class PcmNode {
		public ByteBuffer mData;
		public int mDataLength;
		public int mSampleNum;
		public int mTimePosition;
		public boolean mLastFlag;
		
		private PcmNode() {
			// Room for 1152 samples at 4 bytes each plus 64 bytes: 4672 bytes.
			mData = ByteBuffer.allocateDirect(DEFAULT_NODE_FRAME_SAMPLES*4+64);
		}
	}

	private PcmNode[] mNodes;
	private volatile int mCurIdleBlock = 0;
	private volatile int mCurBusyBlock = 0;
	
	PcmQueue() {
		mCurBusyBlock = 0;
		mCurIdleBlock = 0;
		
		mNodes = new PcmNode[PCM_QUEUE_NODE_NUM+1];
		for (int i=0; i<=PCM_QUEUE_NODE_NUM; i++) {
			mNodes[i] = new PcmNode();
		}
	}
	
	/**
	 * Empties the queue by moving both indices to 0. Buffers are kept; only lengths, sample counts
	 * and flags are cleared.
	 */
	void reset() {
		mCurBusyBlock = 0;
		mCurIdleBlock = 0;
		
		for (int i=0; i<=PCM_QUEUE_NODE_NUM; i++) {
			mNodes[i].mLastFlag = false;
			mNodes[i].mSampleNum = 0;
			mNodes[i].mDataLength = 0;
		}
	}
	
	/**
	 * Queue is full.
	 * @return true,			The queue had no  idle node.
	 * 		false,		Can add idle node
	 */
	boolean isFull() {
		// Example: idle 8 and busy 0 wraps to 0, so the queue is full.
		int nTemp = mCurIdleBlock + 1;
		if (nTemp > PCM_QUEUE_NODE_NUM)
			nTemp = 0;
		if (nTemp == mCurBusyBlock) {
			return true;
		}
		return false;
	}
	
	/**
	 * Queue is empty.
	 * @return	true,			The queue had no busy node.
	 * 		false,			There are busy nodes.
	 */
	boolean isEmpty() {
		if (mCurBusyBlock == mCurIdleBlock)
			return true;
		return false;
	}
	
	/**
	 * comsume a idle node.
	 * @return	Not null,	    The function return a idle node for use.
	 * 		null,				Error happened.
	 */
	PcmNode consumeIdleNode(int millisec) {
		int timeout;
		// Negative waits up to 10 minutes. Time runs in 30 ms steps, so 60 allows two sleeps, and
		// 0 gives up after one sleep if still full.
		if (millisec < 0) {
			timeout = 10*60*1000;
		}
		else {
			timeout = millisec;
		}
		
		while (isFull()) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				return null;
			}
			timeout -= 30;
			if (timeout <= 0)
				return null;
		}
		
		// The node stays with the caller until addBusyNode; calling again before that returns the
		// same node.
		return mNodes[mCurIdleBlock];
	}
	
	/**
	 * push a idle data node into busy list.
	 */
	void addBusyNode() {
		int nNext = mCurIdleBlock + 1;
		if (nNext>PCM_QUEUE_NODE_NUM)
			nNext = 0;
		mCurIdleBlock = nNext;
		
	}
	
	/**
	 * comsume a busy node.
	 * @return	Not null,	    The function return a busy node for use.
	 * 		null,				Error happened.
	 */
	PcmNode consumeBusyNode(int millisec) {
		int timeout;
		if (millisec < 0) {
			timeout = 10*60*1000;
		}
		else {
			timeout = millisec;
		}
		
		while (isEmpty()) {
			if (isEmpty()) {
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					return null;
				}
				
				timeout-=30;
				if (timeout>0)
					continue;
				else
					return null;
			}
			
			break;
		}
		
		return mNodes[mCurBusyBlock];
	}
	
	/**
	 * push a idle data node into idle list.
	 */
	void addIdleNode() {
		// Releases the node at mCurBusyBlock so the producer may fill it again.
		int nNext = mCurBusyBlock + 1;
		if (nNext>PCM_QUEUE_NODE_NUM)
			nNext = 0;
		mCurBusyBlock = nNext;
	}
}
