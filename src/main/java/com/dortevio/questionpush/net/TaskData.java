/*
 * Holds one planned segment: its inclusive byte range, the bytes actually written and whether it
 * has ended, plus, for DownloadManager, the URL, final and temporary paths and the whole file's
 * size.
 */
package com.dortevio.questionpush.net;

/**
 * 关于下载任务的参数信息
 *
 */
public class TaskData {

	private long start;
	/**
	 * Inclusive, so a segment covers end - start + 1 bytes.
	 */
	private long end;
	private int realRead;
	private boolean isTaskEnd;
	
	public long getStart() {
		return start;
	}
	public long getEnd() {
		return end;
	}
	public int getRealRead() {
		return realRead;
	}
	public void setStart(long start) {
		this.start = start;
	}
	public void setEnd(long end) {
		this.end = end;
	}
	public void setRealRead(int realRead) {
		this.realRead = realRead;
	}
	public boolean isTaskEnd() {
		return isTaskEnd;
	}
	public void setTaskEnd(boolean isTaskEnd) {
		this.isTaskEnd = isTaskEnd;
	}
	private String url;
	private String pathTmp;
	private String path;
	/**
	 * Length of the whole URL, repeated in each of its segments; TaskEnd compares the sum of their
	 * realRead against it.
	 */
	private int size;
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getPathTmp() {
		return pathTmp;
	}
	public void setPathTmp(String pathTmp) {
		this.pathTmp = pathTmp;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	
	@Override
	public String toString() {
		return "TaskData [url=" + url + ", pathTmp=" + pathTmp + ", path="
				+ path + ", size=" + size + ", start=" + start + ", end=" + end
				+ ", realRead=" + realRead + ", isTaskEnd=" + isTaskEnd + "]";
	}
	
}
