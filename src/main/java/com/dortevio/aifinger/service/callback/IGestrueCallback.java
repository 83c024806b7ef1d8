package com.dortevio.aifinger.service.callback;

public interface IGestrueCallback {
	
	public static final int GESTURE_ELLIPSE = 0;	//椭圆形
	public static final int GESTURE_LINE_HORIZONTAL = 1; //横线
	public static final int GESTURE_LINE_VERTICAL = 2;	 //竖线
	public static final int GESTURE_TICK = 3;	         //勾勾
	/**
	 * POINT is -1 and UNKNOWN is 1000. Both lie outside the 0 to 3 range of the shape gestures.
	 */
	public static final int GESTURE_POINT = -1;	         //点
	public static final int GESTURE_UNKNOWN = 1000;      //未知
	
	/**
	 * These values are passed to onCancel.
	 */
	public static final int CANCEL_TYPE_MOTION = 0;
	public static final int CANCEL_TYPE_OFF_PAGE = 1;
	
	/**
	 * start to find the gesture
	 */
	public void onActive();		
	
	/**
	 * 手势激活准备就绪
	 * @param x,y		触发时手指的位置
	 */
	public void onReady(float x,float y);
	
	/**
	 * 取消本次手势激活
	 */
	public void onCancel(int type);
	
	/**
	 * 开始录制
	 */
	public void onRecord();
	
	public void onGesture(int gesture);
	
	public void onFinger(Finger point);
	
}
