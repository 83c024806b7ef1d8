/*
 * Lifecycle values shared by Download, DownloadManager and DownloadTask.
 */
package com.dortevio.questionpush.net;

public enum DownloadState {
	stop,pause,run
}
