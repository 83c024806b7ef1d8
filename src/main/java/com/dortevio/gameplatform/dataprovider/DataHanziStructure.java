/*
 * Serializable holder for one DataSyncWordLib; the setter stores the reference as given, and
 * toString embeds that object's own text.
 */
package com.dortevio.gameplatform.dataprovider;

import java.io.Serializable;

/**
 * "汉字结构"的数据
 */
public class DataHanziStructure implements Serializable {

	private static final long serialVersionUID = 1474473884800872021L;

	/**
	 * @return 该汉字结构的同步词库
	 */
	public DataSyncWordLib getDataSyncWordLib() {
		return dataSyncWordLib;
	}

	/**
	 * @param dataSyncWordLib 该汉字结构的同步词库
	 */
	public void setDataSyncWordLib(DataSyncWordLib dataSyncWordLib) {
		this.dataSyncWordLib = dataSyncWordLib;
	}

	/**
	 * 以该对象所有属性的字符串形式表示。
	 * 
	 * @return 以该对象所有属性的字符串形式表示
	 */
	@Override
	public String toString() {
		// Prints "null" when no word lib has been set, and DataSyncWordLib's text leaves out its
		// audio bytes.
		return "DataHanziStructure [dataSyncWordLib=" + dataSyncWordLib + "]";
	}

	private DataSyncWordLib dataSyncWordLib;

}
