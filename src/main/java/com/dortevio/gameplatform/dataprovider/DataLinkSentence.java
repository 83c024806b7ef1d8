/*
 * Serializable wrapper around a single DataDdsTalkLib, kept by reference with no copy, unlike that
 * class's own copy constructor.
 */
package com.dortevio.gameplatform.dataprovider;

import java.io.Serializable;

/**
 * "连句成篇"的数据
 */
public class DataLinkSentence implements Serializable {

	private static final long serialVersionUID = -3443920365135765559L;

	/**
	 * @return 该连句成篇的对话文字
	 */
	public DataDdsTalkLib getDataDdsTalkLib() {
		return dataDdsTalkLib;
	}

	/**
	 * @param dataDdsTalkLib 该连句成篇的对话文字
	 */
	public void setDataDdsTalkLib(DataDdsTalkLib dataDdsTalkLib) {
		this.dataDdsTalkLib = dataDdsTalkLib;
	}

	/**
	 * 以该对象所有属性的字符串形式表示。
	 * 
	 * @return 以该对象所有属性的字符串形式表示
	 */
	@Override
	public String toString() {
		// Uses DataDdsTalkLib.toString, which omits both audio arrays; a missing talk lib prints
		// as "null".
		return "DataLinkSentence [dataDdsTalkLib=" + dataDdsTalkLib + "]";
	}

	private DataDdsTalkLib dataDdsTalkLib;

}
