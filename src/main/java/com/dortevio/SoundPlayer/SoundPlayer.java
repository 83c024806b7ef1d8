/*
 * Public player that owns a decoder source, an optional SoundTouch, an AudioTrack output and a
 * PcmQueue shared by a producer and a consumer thread. prepare starts both threads once, stops any
 * running session, builds the source and output from the parameters, and resets the queue. play
 * sends START to both threads; pause and resume go only to the consumer, while seek and the time
 * range go only to the producer. Commands go through sendMsg, so they throw when called from the
 * status listener, which runs on the consumer thread.
 */
package com.dortevio.SoundPlayer;

import android.media.AudioFormat;

import com.dortevio.SoundPlayer.DataSource.AudioTrackPcmSource;
import com.dortevio.SoundPlayer.DataSource.Mp3PcmSource;
import com.dortevio.SoundPlayer.DataSource.PcmSource;
import com.dortevio.SoundPlayer.DataSource.WavPcmSource;

import java.io.FileInputStream;

public class SoundPlayer {
	/**
	 * Written by the consumer thread; rebuilt by parseParam only when the output format changes.
	 */
	AudioTrackPcmSource mOutFd;
	/**
	 * Read by the producer thread; replaced on every successful parseParam.
	 */
	PcmSource mSrcFd;
	/**
	 * Null unless speed change was requested; its presence switches the producer to the SoundTouch
	 * path.
	 */
	SoundTouch mToucher;
    
    /**
     * Called on the consumer thread with a status code and a time position.
     */
    SoundPlayerParam.onStatusListener mStatusListener;
    SoundPlayerParam.onDecryptDataListener mDecryptListener;
	
	private MsgThread  mProducerThread;
	private MsgThread mConsumerThread;
	
	/**
	 * Shared ring: the producer advances the write index and the consumer the read index.
	 */
	PcmQueue mQueue = new PcmQueue();
    
    public class Status {
        public static final int STOPPED   = 0;
        public static final int RUNNING   = 1;
        public static final int PAUSING   = 2;
        public static final int ENDED	   = 3;
        
    	/**
    	 * Written by the consumer thread; stop, pause and resume read it to decide whether to send
    	 * a command.
    	 */
    	int mCurStatus = STOPPED;
    	int mLoopCount;	//counted down at each end of data; <0: means infinite loop
    	
    	Status() {
    	}
    };
    
    Status mStatus = new Status();
    
    public SoundPlayer() {
    }
    
    /**
     *  manual call this function to recycle the thread and buffer,
     *  or they will persist always.
     * @throws Exception 
     */
    public void recycle() throws Exception {
    	// END is sent to both threads before either join, so they shut down together; each join
    	// then waits at most two seconds.
    	if (mProducerThread != null) {
    		mProducerThread.sendMsg(MsgThread.MSG_END, null);
    	}
    	if (mConsumerThread != null) {
    		mConsumerThread.sendMsg(MsgThread.MSG_END, null);
    	}
    	
    	if (mProducerThread != null) {
    		try {
    			mProducerThread.join(2000);
			} catch (Exception e) {
			}
    	}
    	if (mConsumerThread != null) {
    		try {
    			mConsumerThread.join(2000);
			} catch (Exception e) {
			}
    	}
    	
    	mProducerThread = null;
    	mConsumerThread = null;
    	
    	// Each release is wrapped on its own, so a failing one does not prevent the others or the
    	// nulling of the references.
    	try {
    		if (mOutFd != null)
    			mOutFd.release();
		} catch (Exception e) {
		}
    	mOutFd = null;
    	
    	try {
    		if (mSrcFd != null)
    			mSrcFd.release();
		} catch (Exception e) {
		}
    	mSrcFd = null;
    	
    	try {
    		if (mToucher != null)
    			mToucher.release();
		} catch (Exception e) {
		}
    	mToucher = null;
    }
    
    /**
     * The threads are created only here, so play, stop, pause, resume and seek need an earlier
     * prepare. Throws when the parameters are rejected.
     */
    public boolean prepare(SoundPlayerParam param) throws Exception {
    	if (mProducerThread == null) {
    		mProducerThread = new PcmProducer(this);
    		mProducerThread.start();
    	}
    	if (mConsumerThread == null) {
    		mConsumerThread = new PcmConsumer(this);
    		mConsumerThread.start();
    	}
    	
    	// Any running session is ended before the source and output are replaced and the queue
    	// indexes go back to 0.
    	stop();
    	if (!parseParam(param)) {
    		throw new Exception("Can't parse param.");
    	}
    	
    	mStatusListener = param.playerCb;
    	mDecryptListener = param.decryptCb;
    	mStatus.mLoopCount = param.loopCount;
    	
    	mQueue.reset();
    	return true;
    }
    
    public boolean play() throws Exception {
    	mProducerThread.sendMsg(MsgThread.MSG_START, null);
    	mConsumerThread.sendMsg(MsgThread.MSG_START, null);
    	return true;
    }

    
    /**
     * Returns at once when already STOPPED. Otherwise STOP goes to the producer first, then the
     * consumer, followed by a 100 ms sleep.
     */
    public void stop() throws Exception {
    	if (mStatus.mCurStatus == Status.STOPPED)	return;
    			
    	System.out.println("send stop msg");
    	mProducerThread.sendMsg(MsgThread.MSG_STOP, null);
    	mConsumerThread.sendMsg(MsgThread.MSG_STOP, null);
    	
    	try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
    }
    
    public boolean pause() throws Exception {
    	// Gated on the consumer's status; the consumer checks again before pausing the output.
    	if (mStatus.mCurStatus != Status.RUNNING)	return false;
    	mConsumerThread.sendMsg(MsgThread.MSG_PAUSE, null);
    	return true;
    }
    public int getDuration() {
    	return mSrcFd.getDuration();
    }
    public boolean resume() throws Exception {
    	if (mStatus.mCurStatus != Status.PAUSING)	return false;
    	mConsumerThread.sendMsg(MsgThread.MSG_RESUME, null);
    	return true;
    }
    /**
     * mResult is read after sendMsg returns. A failed seek leaves false, so this returns false;
     * success, or a null source, leaves null, so this returns true.
     */
    public boolean seek(int msec) throws Exception {
    	mProducerThread.sendMsg(MsgThread.MSG_SEEK, msec);
    	return mProducerThread.mResult == null;
    }
    
    public void changeSpeed(int val) {
    	if (mToucher != null)
    		mToucher.changeSpeed(val);
    }
    
    /**
     * Builds the source from a file path or a buffer, detecting the format from leading bytes when
     * asked. Returns false for an unknown format, a channel count other than 1 or 2, or a bit
     * depth other than 8 or 16.
     */
    private boolean parseParam(SoundPlayerParam p) throws Exception {
    	int format;
    	if (p.filepath != null) {
        	if (p.format == SoundPlayerParam.FORMAT_AUTO_DETECT) {
        		format = this.detectFileFormat(p.filepath, p.start, p.datalen);
        	}
        	else {
        		format = p.format;
        	}
        	
        	if (mSrcFd != null) {
        		mSrcFd.release();
        		mSrcFd = null;
        	}
        	
        	switch(format) {
        	case SoundPlayerParam.FORMAT_MP3:
        		mSrcFd = new Mp3PcmSource(p.filepath, p.start, p.datalen, p.decryptCb);
        		break;
        		
        	case SoundPlayerParam.FORMAT_WAV:
        		mSrcFd = new WavPcmSource(p.filepath, p.start, p.datalen, p.decryptCb);
        		break;
        		
        	default:
        		return false;
        	}
    	}
    	else if (p.databuf != null) { 	
        	if (p.format == SoundPlayerParam.FORMAT_AUTO_DETECT) {
        		format = this.detectBufferFormat(p.databuf, p.start, p.datalen);
        	}
        	else {
        		format = p.format;
        	}
        	
        	if (mSrcFd != null) {
        		mSrcFd.release();
        		mSrcFd = null;
        	}
        	
        	switch(format) {
        	case SoundPlayerParam.FORMAT_MP3:
    			mSrcFd = new Mp3PcmSource(p.databuf, p.start, p.datalen,  p.decryptCb);
    			break;
    			
        	case SoundPlayerParam.FORMAT_WAV:
    			mSrcFd = new WavPcmSource(p.databuf, p.start, p.datalen,  p.decryptCb);
    			break;
    			
    		default:
    			return false;
    			
        	}
    	}
        else
        	return false;
        
       if (mToucher != null) {
    	   mToucher.release();
    	   mToucher = null;
       }
       if (p.supportTouch) {
    	    mToucher = new SoundTouch(mSrcFd.mInfo.mSampleRate, mSrcFd.mInfo.mNChannels);
       }
       
       int nChannel;
       int nBits;
       if (mSrcFd.mInfo.mNChannels == 1) {
    	   nChannel = AudioFormat.CHANNEL_CONFIGURATION_MONO;
       }
       else if (mSrcFd.mInfo.mNChannels == 2) {
    	   nChannel = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
       }
       else {
    	   return false;
       }
       
       if (mSrcFd.mInfo.mBitsNum == 16) {
    	   nBits = AudioFormat.ENCODING_PCM_16BIT;
       }
       else if (mSrcFd.mInfo.mBitsNum == 8) {
    	   nBits = AudioFormat.ENCODING_PCM_8BIT;
       }
       else {
    	   return false;
       }
       int nSampleRate = mSrcFd.mInfo.mSampleRate;
       
       // The existing output is reused when its stored format matches; otherwise it is released
       // and recreated.
       if (mOutFd==null || mOutFd.mInfo.mBitsNum!=nBits ||
    		   mOutFd.mInfo.mNChannels!=nChannel || mOutFd.mInfo.mSampleRate!=nSampleRate) {
    	   if (mOutFd != null)	mOutFd.release();
    	   mOutFd = new AudioTrackPcmSource(nSampleRate, nChannel, nBits);
       }
       
       // The time range is sent after the new source exists, since START_TIME seeks it. Values of
       // 0 or less are not sent, so the producer's defaults of 0 and no end limit apply.
       if (p.startTime > 0) {
    	   mProducerThread.sendMsg(MsgThread.MSG_START_TIME, p.startTime);
       }
       if (p.endTime > 0) {
    	   mProducerThread.sendMsg(MsgThread.MSG_END_TIME, p.endTime);
       }
       
       return true;
    }
    
    /**
     * Compares the three bytes at offset with fixed signatures: one for WAV, and for MP3 either a
     * first byte of 0xFF or a second three-byte tag. Anything else returns AUTO_DETECT, which
     * parseParam rejects.
     */
    private int detectBufferFormat(byte[] buf, int offset, int length) {
    	if (buf[offset]==0x52 && buf[offset+1]==0x49 && buf[offset+2]==0x46) {        	
        	return SoundPlayerParam.FORMAT_WAV;
    	}
    	else if (buf[offset]==(byte)0xFF || (buf[offset]==0x49 && buf[offset+1]==0x44 && buf[offset+2]==0x33)) {
        	return SoundPlayerParam.FORMAT_MP3;
    	}
    	else {
    		return SoundPlayerParam.FORMAT_AUTO_DETECT;
    	}
    }
    
    /**
     * Same check as detectBufferFormat on three bytes read after skipping offset bytes of the
     * file.
     */
    private int detectFileFormat(String path, int offset, int length) throws Exception {
    	FileInputStream fi = new FileInputStream(path);
    	byte[] buf = new byte[3];
    	int ret;
    	
    	fi.skip(offset);
    	fi.read(buf);
    	
    	if (buf[0]==0x52 && buf[1]==0x49 && buf[2]==0x46) {        	
        	ret = SoundPlayerParam.FORMAT_WAV;
    	}
    	else if (buf[0]==(byte)0xFF || (buf[0]==0x49 && buf[1]==0x44 && buf[2]==0x33)) {
        	ret = SoundPlayerParam.FORMAT_MP3;
    	}
    	else {
    		ret = SoundPlayerParam.FORMAT_AUTO_DETECT;
    	}
    	fi.close();
    	
    	return ret;
    }
}
