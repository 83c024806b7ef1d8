package com.dortevio.questionpush.net;

/**
 * Result of one url of a DownloadManager batch: where the file is and whether it is there.
 */
public class FileInfo {
	private String url;
	private String path;
	private boolean success;

	public FileInfo(String url, String path, boolean success) {
		this.url = url;
		this.path = path;
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getPath() {
		return path;
	}

	@Override
	public String toString() {
		return "FileInfo [url=" + url + ", path=" + path + ", success=" + success + "]";
	}
}
