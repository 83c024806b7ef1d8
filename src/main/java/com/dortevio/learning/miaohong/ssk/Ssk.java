/*
 * Manages one native handle for an SSK index file. The constructor creates the handle only when
 * the file exists; getMHLetter reads through it while both flags hold; recyle releases it once.
 * The static getMHLetter runs that whole create, read, release sequence for a single path and
 * returns null when the file is missing.
 */
package com.dortevio.learning.miaohong.ssk;

import com.dortevio.learning.miaohong.MHLetter;

import java.io.File;

public class Ssk extends JniSsk{



	/** 标识Jni对象句柄是否有效 */
	private boolean isNativeObjAlive = false;
	
	/**
	 * 对象状态是否有效
	 */
	private boolean isValid = false;
	
	/** 创建Jni对象时返回的句柄 */
	private long nativeObj = 0;

	public Ssk(String path) {
		this(path, 0);
	}

	public Ssk(String path, int offset) {
		super(path, offset);
		boolean exists = false;
		
		if (path != null) {
			File f = new File(path);
			exists = f.exists();
		}
		
		// A null or missing path leaves both flags false, so getMHLetter returns null and recyle
		// does nothing.
		if (exists) {
			this.isNativeObjAlive = true;
			this.nativeObj = native_create(path, offset);
			
			//标示对象状态有效
			this.isValid = true;
		}
	}
	
	/**
	 * 快速获取SSK文件中的信息（内部已创建并回收Jni对象）<br>
	 * 方法：<br>
	 * <br>
	 * 1，init；<br>
	 * 2，getMHLetter；<br>
	 * 3，recyle；<br>
	 * 
	 * @param path
	 *            索引文件（SSK文件）路径
	 * @return {@link MHLetter}
	 */
	public static MHLetter getMHLetter(String path) {
		MHLetter letterPY;
		Ssk ssk = new Ssk(path);
		
		letterPY = ssk.getMHLetter();
		
		ssk.recyle();
		return letterPY;
	}	
	
	/**
	 * 回收Jni对象
	 */
	public void recyle() {
		// The flag turns a second call into a no-op. nativeObj keeps its old value after release.
		if (isNativeObjAlive) {
			finalizer(nativeObj);
			isNativeObjAlive = false;
			isValid = false;
		}
	}
	
	public boolean isNativeObjAlive() {
		return isNativeObjAlive;
	}

	public long getNativeObj() {
		return nativeObj;
	}

	public boolean isValid() {
		return isValid;
	}

	/**
	 * 获取MHLetter信息
	 * 
	 * @return {@link MHLetter}
	 */
	public MHLetter getMHLetter() {
		if (isNativeObjAlive && isValid)
			return native_getMHLetter(nativeObj);
		else
			return null;
	}

}
