/*
 * Describes a file to download: its save directory, name and URL.
 */
package com.dortevio.downloadinfo;

public interface IDownloadInfo {
	/**
	 * 获取文件保存的目录格式为：
	 * "目录A/目录B/"
	 */
	String getDir();
	String getName();
	String getUrl();
}
