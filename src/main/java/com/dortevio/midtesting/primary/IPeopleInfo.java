package com.dortevio.midtesting.primary;

import android.graphics.drawable.Drawable;

/**
 * 
 *   人物的基本信息 头像    内容
 *
 */
public interface IPeopleInfo {
	
	/**
	 * 头像
	 * @return
	 */
	Drawable getHead();
	
	/**
	 * 内容
	 * @return
	 */
	String getContent();

}
