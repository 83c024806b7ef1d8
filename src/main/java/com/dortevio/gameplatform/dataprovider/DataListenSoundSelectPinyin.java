/*
 * Serializable wrapper holding one DataNewWordLib by reference; the getter and setter pass the
 * same object through without copying.
 */
package com.dortevio.gameplatform.dataprovider;

import java.io.Serializable;

/**
 * "听音选拼音"的数据
 */
public class DataListenSoundSelectPinyin implements Serializable {

	private static final long serialVersionUID = 8314540680813133789L;

	/**
	 * @return 该听音选拼音的生词库
	 */
	public DataNewWordLib getDataNewWordLib() {
		return dataNewWordLib;
	}

	/**
	 * @param dataNewWordLib 该听音选拼音的生词库
	 */
	public void setDataNewWordLib(DataNewWordLib dataNewWordLib) {
		this.dataNewWordLib = dataNewWordLib;
	}

	/**
	 * 以该对象所有属性的字符串形式表示。
	 * 
	 * @return 以该对象所有属性的字符串形式表示
	 */
	@Override
	public String toString() {
		// DataNewWordLib.toString reports its audio and sync-word array only as lengths, so the
		// output stays short; an unset lib prints "null".
		return "DataListenSoundSelectPinyin [dataNewWordLib=" + dataNewWordLib
				+ "]";
	}

	private DataNewWordLib dataNewWordLib;

}
