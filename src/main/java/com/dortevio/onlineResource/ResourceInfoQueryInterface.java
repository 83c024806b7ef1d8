/*
 * Per-URL queries for a download's size, loaded bytes, MD5 and local file.
 */
package com.dortevio.onlineResource;

interface ResourceInfoQueryInterface {
	long getFileSize(String url);
	long getLoadedSize(String url);
	String getMD5Code(String url);
	String getLocalFile(String url);
}
