package com.dortevio.aifinger.service.callback;

public interface IFingerCallBack {
	
	/**
	 * 01 is an octal literal in Java and equals 1.
	 */
	public static final int ERROR_CODE_NO_FINGER = 01;
	
	public void onStart();
	
	public void onError(int errorCode);
	   /**
     * @param xp [0,1]
	 * @param yp [0,1]
	 * @param params  [camer preview buffer ,type  YUV420P（I420）]  
     * xp--->x position，yp--->y position
     * */	
	public void onPosition(float xp, float yp, byte[] params,String savePath,boolean tooclose);
	
	/**
	 * The result handler passes the image tag of the last reported position here, not a file path.
	 */
	public void cancelRecognize(String savePath);
	
}
