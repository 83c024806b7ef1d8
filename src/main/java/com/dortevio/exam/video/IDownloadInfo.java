/*
 * Describes a download by directory, file name and URL, and the constants are slash-ended
 * directory names.
 */
package com.dortevio.exam.video;

/**
 * 下载信息类接口
 *
 */
public interface IDownloadInfo {

	public static final String NAME_PRIMARYSCHOOL = "小学/";
	public static final String NAME_MIDDLESCHOOL = "中学/";
	
	public String getDir();
	public String getName();
	public String getUrl();
	
}
