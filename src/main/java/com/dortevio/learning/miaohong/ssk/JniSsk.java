package com.dortevio.learning.miaohong.ssk;

import com.dortevio.learning.miaohong.MHLetter;

/**
 * Keeps the SSK path and offset. The native methods are static and work on the handle that
 * native_create returns.
 */
public class JniSsk {
		
	private String path;
	private int offset;
	
	/**
	 * 加载动态库
	 */
	static {
		// UnsatisfiedLinkError is an Error, not an Exception, so this catch does not handle it.
		try{
			System.loadLibrary("JniSsk");			
		}catch(Exception e){
			
		}		
	}
	
	/**
	 * 初始化Jni对象
	 * 
	 * @param path
	 *            索引文件（SSK文件）路径
	 */
	public JniSsk(String path) {
		// An offset of 0 is used when none is given.
		this(path, 0);
	}

	/**
	 * 初始化Jni对象
	 * 
	 * @param path
	 *            索引文件（SSK文件）路径
	 * @param offset
	 *            数据偏移
	 */
	public JniSsk(String path, int offset) {
		this.path = path;
		this.offset = offset;
	}
	
	/**
	 * 创建Jni对象
	 * 
	 * @param path
	 *            索引文件（SSK文件）路径
	 * @param offset
	 *            数据偏移
	 * @return 返回Jni对象的索引句柄
	 */
	public static native long native_create(String path, int offset);

	/**
	 * 获取MHLetter信息
	 * 
	 * @param nativeObj
	 *            创建JNI对象时返回的句柄
	 * @return 返回 {@link MHLetter}
	 */
	public static native MHLetter native_getMHLetter(long nativeObj);

	/**
	 * 回收Jni对象
	 * 
	 * @param nativeObj
	 *            创建JNI对象时返回的句柄
	 */
	public static native void finalizer(long nativeObj);
}
