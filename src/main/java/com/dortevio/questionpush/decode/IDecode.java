package com.dortevio.questionpush.decode;

/**
 * 解密接口
 * 
 *
 */
public interface IDecode {

	/**
	 * 解密
	 * @return
	 */
	String decode();
}
