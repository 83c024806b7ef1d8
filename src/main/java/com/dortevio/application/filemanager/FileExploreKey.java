/*
 * Shared Intent and Bundle key names for the file explorer's input and output parameters, used by
 * callers and by the explorer itself.
 */
package com.dortevio.application.filemanager;

/**
 * 各种入参、出参的key，让外部和内部同时都通过常量进行操作
 */
public interface FileExploreKey {
	public static final String 	KEY_STRING_SET_DIR 			= ""; // 路径设置参数
	public static final String 	KEY_STRING_SET_FILTER 		= "nameFilters"; // 文件过滤参数
	public static final String 	KEY_BOOLEAN_SET_MULSEL 		= "booleanSetMulsel"; // 多选设置参数
	public static final String 	KEY_STRINGARRAYLIST_FILE	= "fileList"; // 文件列表
	public static final String KEY_STRING_SAVEFILE = "strSaveName";
}
