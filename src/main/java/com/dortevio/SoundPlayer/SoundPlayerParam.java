/*
 * Builder-style holder of the playback options read by SoundPlayer.prepare; each setter returns
 * this for chaining. A file path and a buffer exclude each other: each setter clears the other, so
 * only the last one set is used.
 */
package com.dortevio.SoundPlayer;

public class SoundPlayerParam {
	/**
	 * The default for format, since int fields start at 0; prepare then detects the format from
	 * the data's leading bytes.
	 */
	public static final int FORMAT_AUTO_DETECT = 0;
	public static final int FORMAT_MP3 = 1;
	public static final int FORMAT_WAV = 2;
    String filepath = null;
    int start;
    int datalen;
    int format;
    byte[] databuf = null;
    onStatusListener playerCb = null;
    /**
     * Copied into the player's status by prepare. Because the producer decrements it at each end
     * of data, 0 and 1 both play the data once and 2 plays it twice.
     */
    int loopCount = 1; //loop play, 0==no loop; -1==loop infinitely;
    int startTime;
    int endTime;
    boolean supportTouch;
    onDecryptDataListener decryptCb;
    
    public interface onStatusListener {
    	void onStatusNotify(int status, int timePosition);
    }
    
    public interface onDecryptDataListener {
    	void onDecryptData(byte[] data, int start, int len);
    }
    
    public SoundPlayerParam setFilePath(String filepath, int start, int len) {
    	this.filepath = filepath;
    	this.start = start;
    	this.datalen = len;
    	this.databuf = null;
    	return this;
    }
    
    public SoundPlayerParam setDataFormat(int format) {
    	this.format = format;
    	return this;
    }
    
    /**
     * A len of 0 means the rest of the buffer: with 1000 bytes and start 100, datalen becomes 900.
     */
    public SoundPlayerParam setBuffer(byte[] databuf, int start, int len) {
    	this.databuf = databuf;
    	this.start = start;
    	if (len == 0)
    		this.datalen = databuf.length - start;
    	else
    		this.datalen = len;
    	this.filepath = null;
    	
    	return this;
    }
    
    /**
     * Times use the same unit as SoundPlayer.seek. A value of 0 or less is not sent by prepare,
     * leaving start 0 or no end limit.
     */
    public SoundPlayerParam setTimeSegment(int startTime, int endTime) {
    	this.startTime = startTime;
    	this.endTime = endTime;
    	return this;
    }
    
    public SoundPlayerParam setOnStatusListener(onStatusListener listener) {
    	this.playerCb = listener;
    	return this;
    }
    
    public SoundPlayerParam setOnDecryptDataListener(onDecryptDataListener cb) {
    	this.decryptCb = cb;
    	return this;
    }

    public SoundPlayerParam setLoopCount(int loopNum) {
    	this.loopCount = loopNum;
    	return this;
    }
    
    /**
     * When on, prepare creates a SoundTouch for the source's rate and channels, and the producer
     * routes all data through it.
     */
    public SoundPlayerParam supportChangeSpeed(boolean on) {
    	this.supportTouch = on;
    	return this;
    }
};
