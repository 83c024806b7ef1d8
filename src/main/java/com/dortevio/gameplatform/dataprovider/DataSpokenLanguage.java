/*
 * Serializable wrapper holding one DataDdsWordLib by reference; the setter keeps the caller's
 * object rather than a copy.
 */
package com.dortevio.gameplatform.dataprovider;

import java.io.Serializable;

/**
 * "口语交际"的数据
 */
public class DataSpokenLanguage implements Serializable {

	private static final long serialVersionUID = 6470031113009392447L;

	/**
	 * @return 该口语交际的同步词库
	 */
	public DataDdsWordLib getDataDdsWordLib() {
		return dataDdsWordLib;
	}

	/**
	 * @param dataDdsWordLib 该口语交际的同步词库
	 */
	public void setDataDdsWordLib(DataDdsWordLib dataDdsWordLib) {
		this.dataDdsWordLib = dataDdsWordLib;
	}

	/**
	 * 以该对象所有属性的字符串形式表示。
	 * 
	 * @return 以该对象所有属性的字符串形式表示
	 */
	@Override
	public String toString() {
		// Relies on DataDdsWordLib.toString, which leaves out the sound, picture and example-sound
		// bytes; an unset lib prints "null".
		return "DataSpokenLanguage [dataDdsWordLib=" + dataDdsWordLib + "]";
	}

	private DataDdsWordLib dataDdsWordLib;

}
