/*
 * Downloads the part of a task's file not yet on disk over HTTP, on its own thread. run() derives
 * the byte range from the length already on disk, opens a connection with a Range header, and
 * follows one redirect. It then checks the status, the Last-Modified date and the content length
 * before writeDataToFile streams the body into loadTask in 256 KiB blocks. A 416 reply, or a
 * changed server file, restarts the download from byte 0. stopChildThread clears bLoadRun, which
 * the read loops poll, and waits until doFinally sets bStop.
 */
package com.dortevio.ucache.internal;

import android.text.TextUtils;

import com.dortevio.ucache.util.CacheGlobal;
import com.dortevio.ucache.util.DDebug;
import com.dortevio.ucache.util.HttpUrlConnectionUtil;
import com.dortevio.base_lib.util.ULog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import javax.net.ssl.SSLProtocolException;

/**
 * Http数据请求
 */
class ChildHttpThread extends Thread {

	private final static String TAG = "ChildHttpThread";
	/**
	 * Shared by all instances; only the constructor without an id reads and increments it, so
	 * those threads get 0, 1, 2 and so on.
	 */
	private static int ID = 0;
	private HttpLoader httpLoader = null;
	private int threadID = -1;
	/**
	 * rangeStart and rangeLen give the requested bytes as rangeStart to rangeStart + rangeLen - 1.
	 */
	private int rangeStart = 0;
	private int rangeLen = 0;
	private LoadTask loadTask = null;
	private DbManager mDbManager;

	/**
	 * bLoadRun keeps both loops running; bStop is true whenever run() is not active, including
	 * before the thread starts.
	 */
	volatile boolean bLoadRun = false;
	volatile boolean bStop = true;
	/**
	 * Stays set after stopChildThread, so prepareStart can honour a stop that arrives before run()
	 * begins.
	 */
	private volatile boolean mStopRequested = false;

	/**
	 * When false, no Range header is sent and the temp file is restarted from zero; run() sets it
	 * false after a 416 reply.
	 */
	private boolean mBreakPointResume = true;

	/**
	 * Returned by checkUpdateByConnection; connection is non-null only when a fresh connection
	 * from byte 0 replaced the original one.
	 */
	private class UpdateResult {
		public HttpURLConnection connection;
		public boolean success = true;
	}

	/**
	 * @param id
	 *            线程ID
	 * @param start
	 *            表示从哪里开始读取数据
	 * @param len
	 *            表示要长度。
	 */
	public ChildHttpThread(LoadTask lTask, HttpLoader latch, int id, int start, int len, DbManager manager) {
		loadTask = lTask;
		httpLoader = latch;
		threadID = id;
		rangeStart = start;
		rangeLen = len;
		mDbManager = manager;
	}

	public ChildHttpThread(LoadTask lTask, HttpLoader latch, int id, DbManager manager) {
		loadTask = lTask;
		httpLoader = latch;
		threadID = id;
		mDbManager = manager;
	}

	public ChildHttpThread(LoadTask lTask, int start, int len, DbManager manager) {
		loadTask = lTask;
		httpLoader = null;
		rangeStart = start;
		rangeLen = len;
		threadID = ID;
		mDbManager = manager;
		ID++;
	}

	public void run() {
		setName(TAG);
		// Must run before the loop, which exits at once if a stop was already requested.
		prepareStart();
		URL mUrl;
		HttpURLConnection httpConnect = null;

		int responseCode = -1;
		try {
			mUrl = dealDownloadUrl();
			DDebug.debugLog("下载地址：" + mUrl);
			while (isRun()) {
				if (loadTask.isWriteFileError()) {
					DDebug.debugLog("------- ChildHttpThread ERROR_WRITEFILE threadID = " + this.threadID
							+ "----------------");
					break;
				}
				// Recomputes the range from disk each pass and leaves the loop when nothing
				// remains.
				if (!updateRange()) {
					DDebug.debugLog("------- ChildHttpThread FINISH threadID = " + this.threadID
							+ "----------------");
					break;
				}
				DDebug.debugLog(TAG + " threadID = " + this.threadID + " rangeStart = 0x"
						+ Integer.toHexString(rangeStart) + ". rangeLen = " + rangeLen);
				httpConnect = (HttpURLConnection) mUrl.openConnection();
				httpConnect.setConnectTimeout(5000);
				httpConnect.setReadTimeout(5000);
				if (isBreakPointResume()) {
					// Example: filesize 1000 with 400 bytes on disk gives "bytes=400-999".
					httpConnect.setRequestProperty("RANGE", "bytes=" + rangeStart + "-" + (rangeStart + rangeLen - 1));
				} else {
					resetFileRange();
				}
				httpConnect.connect();
				responseCode = httpConnect.getResponseCode();

				if (HttpUrlConnectionUtil.isRedirectCode(responseCode)) {
					// Only one redirect is followed; the range, or the reset, is applied again to
					// the returned connection before its status is read.
					httpConnect = HttpUrlConnectionUtil.getRedirectConnection(httpConnect);
					if (isBreakPointResume()) {
						httpConnect.setRequestProperty("RANGE", "bytes=" + rangeStart + "-"
								+ (rangeStart + rangeLen - 1));
					} else {
						resetFileRange();
					}
					responseCode = httpConnect.getResponseCode();
				}
				DDebug.debugLog("responseCode = " + responseCode);

				if (responseCode == 416) {
					// 范围无效时，改为不续传重新下载
					if (null != httpConnect) {
						httpConnect.disconnect();
						httpConnect = null;
					}
					// The first 416 retries the same pass without resuming; a second 416 records
					// error 10.
					if (isBreakPointResume()) {
						setBreakPointResume(false);
						continue;
					} else {
						loadTask.setError(10);
						break;
					}
				} else if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
					DDebug.debugLog("ChildHttpThread,,,,,,openConnection failer  url=" + loadTask.loadTaskInfo.url);
					loadTask.setError(10);
					break;
				}

				UpdateResult updateResult = checkUpdateByConnection(httpConnect, mUrl);
				if (!updateResult.success) {
					loadTask.setError(2);
					break;
				} else {
					if (updateResult.connection != null) {
						httpConnect = updateResult.connection;
					}
				}

				// The body length must equal rangeLen, so a server that ignores Range and sends
				// the whole file fails here unless the range was reset.
				if (!checkFileLength(httpConnect)) {
					loadTask.setError(10);
					break;
				}
				DDebug.debugLog("http loader 01 responseCode = " + responseCode);
				/********* 开始写数据 ************/
				writeDataToFile(httpConnect);
				// writeDataToFile clears bLoadRun when it finishes or stops, so the loop normally
				// runs one more pass only after a 416 retry.
				httpConnect.disconnect();
				httpConnect = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Errors thrown anywhere in the loop, including from the write, are stored directly in
			// loadTaskInfo.error: 13 for SSLProtocolException, 10 for anything else.
			if (e instanceof SSLProtocolException) {
				loadTask.loadTaskInfo.error = 13;
			} else {
				loadTask.loadTaskInfo.error = 10;
			}

			DDebug.debugLog("ID = " + threadID);
		} finally {
			if (null != httpConnect) {
				httpConnect.disconnect();
			}
			// Setting bStop here releases any stopChildThread caller waiting for the thread to
			// end.
			doFinally();
		}
	}

	public void startThread() {
		// Computes the range as updateRange does; run() recomputes it anyway before the first
		// request.
		rangeStart = (int) loadTask.getFileLength();
		rangeLen = loadTask.getInfo().filesize - rangeStart;
		super.start();
	}

	private void prepareStart() {
		bStop = false;
		bLoadRun = true;
		if (mStopRequested) {
			bLoadRun = false;
		}
	}

	private void doFinally() {
		bLoadRun = false;
		bStop = true;
	}

	/**
	 * Restarts the whole file: the range covers filesize from 0, and the temp file and
	 * downloaded-byte count are cleared.
	 */
	private void resetFileRange() {
		rangeStart = 0;
		rangeLen = loadTask.loadTaskInfo.filesize;
		loadTask.resetTempFile();
		loadTask.loadTaskInfo.downloadByte= 0;
	}

	/**
	 * If the stored date differs from Last-Modified, the file is fetched again from byte 0. An
	 * HTML reply whose size or date also differ is taken as a portal page and fails. An
	 * IOException here is thrown on to run(), which records it like any other I/O error.
	 */
	private UpdateResult checkUpdateByConnection(HttpURLConnection httpConnect, URL url) throws IOException {
		UpdateResult result = new UpdateResult();
		String fileDate = loadTask.loadTaskInfo.filedate;
		try {
			DDebug.debugLog("con lastModified " + new Date(httpConnect.getLastModified()).toString());
			// An empty stored date skips the check; getLastModified returns 0 when the header is
			// absent, which still yields a date string to compare.
			if (!TextUtils.isEmpty(fileDate) && !fileDate.equals(new Date(httpConnect.getLastModified()).toString())) {
				DDebug.debugLog("file update");
				httpConnect.disconnect();
				httpConnect = (HttpURLConnection) url.openConnection();
				httpConnect.setConnectTimeout(5000);
				httpConnect.setReadTimeout(5000);// 设置读取超时时间
				httpConnect.setRequestProperty("RANGE", "bytes=" + 0 + "-"); // 设置获取实体数据的范围
				httpConnect.connect();
				int code = httpConnect.getResponseCode();
				if (HttpUrlConnectionUtil.isRedirectCode(code)) {
					httpConnect = HttpUrlConnectionUtil.getRedirectConnection(httpConnect);
					httpConnect.setConnectTimeout(5000);
					httpConnect.setReadTimeout(5000);// 设置读取超时时间
					httpConnect.setRequestProperty("RANGE", "bytes=" + 0 + "-"); // 设置获取实体数据的范围
					httpConnect.connect();
				}

				String content_type = httpConnect.getHeaderField("Content-Type");
				ULog.e("Gon", "HttpLoader----content_type:" + content_type);
				if ((loadTask.getInfo().filesize != httpConnect.getContentLength() || !fileDate
						.equals(new Date(httpConnect.getLastModified()).toString()))
						&& content_type != null && content_type.contains("text/html")) {
					DDebug.debugLog("html file, is portal wifi");
					result.success = false;
					return result;
				}

				// The new size and date are stored and saved before resetFileRange, so the reset
				// range uses the new filesize.
				loadTask.getInfo().filesize = httpConnect.getContentLength();
				loadTask.getInfo().filedate = new Date(httpConnect.getLastModified()).toString();
				mDbManager.updateFileinfo(loadTask.getInfo());

				resetFileRange();
				result.connection = httpConnect;
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		result.success = true;
		return result;
	}

	private boolean checkFileLength(HttpURLConnection connection) {
		int mTotalBytes = connection.getContentLength();
		DDebug.debugLog("http loader 01 mTotalBytes = " + mTotalBytes);
		// Example: rangeStart 400 of a 1000-byte file needs a content length of exactly 600.
		if (mTotalBytes != rangeLen) {
			DDebug.debugLog("HttpLoader avilidReadBytes = " + mTotalBytes + ",,,strat=" + rangeStart + ". rangeLen = "
					+ rangeLen);
			return false;
		}
		return true;
	}

	private URL dealDownloadUrl() throws MalformedURLException {
		String urlbak = loadTask.loadTaskInfo.url;
		// Spaces become %20 before HttpLoader.convertUrl builds the final address.
		if (loadTask.loadTaskInfo.url.contains(" ")) {
			urlbak = loadTask.loadTaskInfo.url.replace(" ", "%20");
		}
		return new URL(HttpLoader.convertUrl(urlbak));
	}

	/**
	 * Reads of up to 4096 bytes fill a 256 KiB buffer, which is written at file offset writeBytes
	 * when full, or when all totalBytes have arrived. Example: 600000 bytes from rangeStart 400
	 * gives writes at 400 and 262544, then 75712 bytes at 524688.
	 */
	private void writeDataToFile(HttpURLConnection httpConnect) throws IOException {
		int totalBytes = httpConnect.getContentLength();
		InputStream in = httpConnect.getInputStream();
		int writeBytes = rangeStart;
		int flag, startSavePos = 0, rlen = 0;
		byte[] buffer = new byte[262144];

		while (isRun()) {
			in.available();
			// Bounds each read so the buffer is never overrun.
			int minSize = Math.min(4096, 262144 - startSavePos);
			int validLen = in.read(buffer, startSavePos, minSize);
			// A stream that ends early throws, and run() records error 10.
			if (validLen < 0) {
				throw new IOException("stream ended before content length was reached");
			}
			if (validLen > 0) {
				rlen += validLen;
				startSavePos += validLen;
				loadTask.speedCount += validLen;
				if (startSavePos == 262144) {
					flag = loadTask.writefile(buffer, writeBytes, 262144);
					// Results 1 and -2 stop the download quietly; -1 records error 8; -3 records
					// error 12 and sets runStatus to 0; any other value continues.
					if (-2 == flag || 1 == flag) {
						bLoadRun = false;
						break;
					} else if (-1 == flag) {
						loadTask.setError(8);
						break;
					} else if (-3 == flag) {
						loadTask.setError(12);
						loadTask.loadTaskInfo.runStatus = 0;
						bLoadRun = false;
						break;
					}
					writeBytes += 262144;
					startSavePos = 0;
				} else if (rlen >= totalBytes) {
					flag = loadTask.writefile(buffer, writeBytes, startSavePos);
					if (-2 == flag || 1 == flag) {
						bLoadRun = false;
						break;
					} else if (-1 == flag) {
						loadTask.setError(8);
						break;
					} else if (-3 == flag) {
						loadTask.setError(12);
						loadTask.loadTaskInfo.runStatus = 0;
						bLoadRun = false;
						break;
					}
				}
				// Clearing bLoadRun also ends the loop in run().
				if (rlen >= totalBytes) {
					bLoadRun = false;
					break;
				}
			}
			// Checked after every read, so switching to a mobile network stops the download with
			// error 11 unless the task allows mobile data.
			if (!loadTask.mobileNet && CacheGlobal.bMobileNet) {
				// 需要开启true/false这个下载开关,并且手机使用2/3G网络的时候
				loadTask.setError(11);
				bLoadRun = false;
				break;
			}
		}
	}

	public boolean isBreakPointResume() {
		return mBreakPointResume;
	}

	public void setBreakPointResume(boolean isSupport) {
		this.mBreakPointResume = isSupport;
	}

	public boolean isRun() {
		return bLoadRun;
	}

	/**
	 * Blocks the caller, polling every 100 ms, until run() reaches doFinally; it returns at once
	 * if run() is not active.
	 */
	public void stopChildThread() {
		mStopRequested = true;
		bLoadRun = false;
		while (!bStop) {
			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
		}
	}

	private boolean updateRange() {
		rangeStart = (int) loadTask.getFileLength();
		rangeLen = loadTask.getInfo().filesize - rangeStart;
		// Returns false once the bytes on disk equal filesize.
		if (rangeLen == 0) {
			return false;
		}
		return true;
	}

}
