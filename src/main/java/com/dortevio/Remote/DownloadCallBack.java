/*
 * Callback for a download task's stages, keyed by task ID: prepare, connect, start with total
 * size, loaded bytes, stop and finish.
 */
package com.dortevio.Remote;

public interface DownloadCallBack {
	void onPrepare(final int taskID);
	void onConnected(final int taskID);
	
	void onLoadStart(final int taskID,final long TotalBytes);
	void onLoading(final int taskID,final long LoadedBytes);
	void onLoadStop(final int taskID,final boolean Success);
	
	void onFinish(final int taskID,final boolean Success);
	
	
}
