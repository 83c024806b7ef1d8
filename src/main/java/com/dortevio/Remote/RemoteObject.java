/*
 * Downloads one HTTP resource on a worker thread and reports each stage to handleLoading, which
 * subclasses implement. tryToLoad drops any previous worker, reports Prepare on the caller's
 * thread and starts a TaskThread. That thread connects, resuming from the start position with a
 * Range header, and reads chunks into a 10 KB buffer. It reports Connected, Load_Start, Loading
 * once per chunk, Load_Stop and Finish. During a Loading report, getBuffer and getBufferAvailable
 * describe the chunk just read. Reports from a worker that is no longer current are dropped, so
 * replacing or giving up a download silences the old thread.
 */
package com.dortevio.Remote;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// 下载文件类，获取文件的下载流，获取下载的大小
// 设置连接等待时间，设置读取等待时间，设置读取失败等待时间，设置读取时是否需要缓冲
// 下载文件
public abstract class RemoteObject {

	public static enum RemoteObjectLoadingState {
		Prepare, Connected, Load_Start, Loading, Load_Stop, Finish
	}

	// --------------------------------------------------

	private String mRemoteAddress;// 文件的ＵＲＬ
	private long mLoadedBytes = 0;// 已下载的文件的大小
	/**
	 * -1 means the length is unknown, matching what getContentLength returns when the server sends
	 * none.
	 */
	private long mTotalBytes = -1;// 文件的大小

	private long mStartPosition = 0;// 上次文件下载的位置
	private int mTimeForConnect = 0;// 连接的超时时间
	private int mTimeForRead = 0;// 读流的超时时间
	private int mTimeForSleepOnNoData = 0;// 没有读到数据时的休眠时间
	private int mTimeForSleepToStopFastReader = 0;// 每次读取后的休眠时间，防止读取过快

	/**
	 * Holds the size of the last chunk only while the Loading report runs; it is reset to 0
	 * straight after.
	 */
	private long mBufferAvailable = 0;// 下载流可使用的数据量
	private byte[] mLoadBuffer = null;// 数据缓冲
	private boolean mLoadResult = false;// 下载的结果

	// --------------------------------------------------

	private TaskThread mTaskThread;// 下载线程

	// --------------------------------------------------

	private class TaskThread extends Thread {
		/**
		 * Volatile so that a cancel set from another thread is seen by the read loop.
		 */
		private volatile boolean mUserCanceled = false;// 下载线程是否取消

		private void cancel() {
			mUserCanceled = true;
		}

		public void run() {
			// Results from any earlier run are cleared before this run starts.
			mLoadResult = false;// 下载的结果
			mLoadBuffer = null;// 数据缓冲
			mBufferAvailable = 0;// 下载流可使用的数据量
			String testURL = mRemoteAddress;// 获取文件的地址

			if (testURL != null) { // 如果地址存在
				HttpURLConnection hc = null;
				InputStream is = null;

				try {
					URL url = new URL(testURL);
					int server_response = 404;
					long start = mStartPosition;// 上次文件下载的位置
					boolean DoConnect = true;// 是否重新连接

					// 连接服务器
					while (DoConnect) {
						hc = (HttpURLConnection) url.openConnection();
						if (start > 0) {
							hc.setRequestProperty("User-Agent", "NetFox");
							hc.setRequestProperty("RANGE", "bytes=" + start+ "-");
						}
						if (mTimeForConnect > 0) {
							hc.setConnectTimeout(mTimeForConnect);// 设置连接超时时间
							System.out.println("set connect time:"
									+ mTimeForConnect);
						}
						if (mTimeForRead > 0) {
							hc.setReadTimeout(mTimeForRead);// 设置从主机读取数据超时
							System.out.println("set read time:" + mTimeForRead);
						}
						hc.connect();
						server_response = hc.getResponseCode();
						// 416: 请求的范围无法满足，从头重新连接
						if (server_response == 416) {
							System.out
									.println("warning!HTTP_UNSUPPORTED_RANGE:"
											+ start + ",reconnect with:0");
							hc.disconnect();
							hc = null;
							if (start != 0) {
								start = 0;
							} else {
								DoConnect = false;
							}
						} else {
							DoConnect = false;
						}
					}

					// On an error status only Finish is reported; Connected, Load_Start and
					// Load_Stop are skipped.
					if (server_response >= 400) {// 服务器返回错误
						System.out.println("error:" + server_response);
					} else {
						threadLoadingCallBack(this,
								RemoteObjectLoadingState.Connected);

						// A server that ignores the range sends the whole file from 0.
						if (start > 0 && server_response != HttpURLConnection.HTTP_PARTIAL) {
							start = 0;
						}
						mLoadedBytes = Math.max(0, start);
						mTotalBytes = hc.getContentLength();// 获取文件的大小
						// Resuming at 5000 with a content length of 3000 gives a total of 8000.
						if (mTotalBytes != -1) {
							mTotalBytes += mLoadedBytes;// 需要下载的数据大小
						}

						is = hc.getInputStream();// 获取文件的下载流
						mLoadBuffer = new byte[1024 * 10];// 数据缓冲10K

						if (is != null) {
							threadLoadingCallBack(this,
									RemoteObjectLoadingState.Load_Start);
							while (!mUserCanceled) { // 如果线程没有取消
								long arrived = is.available();// 可读取的字节数
								if (arrived < 0) {// 没有数据
									System.out.println("warning!InputStream not ready?arrived="+ arrived);
									arrived = 0;
								}
								// Reads at most what available() reports, capped at the 10 KB
								// buffer; when it reports 0, a full-buffer read waits for data or
								// end of stream.
								mBufferAvailable = is.read(mLoadBuffer, 0, arrived > 0 ? (int) Math.min(arrived, mLoadBuffer.length) : mLoadBuffer.length);
								// With a known total, success needs an exact match: for a total of
								// 8000, ending at 7990 loaded bytes gives false.
								if (mBufferAvailable == -1) { // 读到文件的尾部
									if (mTotalBytes == -1) {// 文件的大小未知
										mLoadResult = true;// 下载的结果
									} else {// 下载的大小等于文件的大小的时候 下载的结果
										mLoadResult = mLoadedBytes == mTotalBytes;// 下载的结果
									}
									break;
								}
								if (mBufferAvailable > 0) {
									// Loading is reported before mLoadedBytes grows, so inside the
									// callback getLoadedBytes excludes the chunk now held in the
									// buffer.
									threadLoadingCallBack(this,RemoteObjectLoadingState.Loading);
									mLoadedBytes += mBufferAvailable;
									mBufferAvailable = 0;
								} else {
									if (mTimeForSleepOnNoData > 0) {
										Thread.sleep(mTimeForSleepOnNoData);
									}
								}
								if (mTimeForSleepToStopFastReader > 0) {
									Thread.sleep(mTimeForSleepToStopFastReader);
								}
							}
						}
						// Reached on end of stream, on cancel, or when there is no stream. An
						// exception skips it, and only Finish follows.
						threadLoadingCallBack(this,RemoteObjectLoadingState.Load_Stop);
					}
				} catch (Exception e) {
					System.out.println("read error");
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (Exception e) {
						}
					}
					if (hc != null) {
						try {
							hc.disconnect();
						} catch (Exception e) {
						}
					}
				}
			}

			// Finish is reported on every run, even with no address set, but still only while this
			// thread is the current one.
			threadLoadingCallBack(this, RemoteObjectLoadingState.Finish);
		}
	}

	// --------------------------------------------------

	// 放弃目前文件的下载
	protected void giveUpCurrentLoading() {
		disconnectThread();
	}

	// 是否已取消下载
	protected boolean isCancelLoading() {
		// Reports a cancel only while the worker is alive; after it ends this returns false.
		if (isInLoading()) {
			return mTaskThread.mUserCanceled;
		}
		return false;
	}

	// 返回下载的结果
	public boolean getLoadResult() {
		// Once the worker has been discarded by tryToLoad or giveUpCurrentLoading, the result
		// reads false.
		return (mTaskThread != null) ? mLoadResult : false;
	}

	// 判断线程是否在运行
	public boolean isInLoading() {
		return (mTaskThread != null) && (mTaskThread.isAlive());
	}

	// 告诉下载文件的地址
	public void setRemoteAddress(String Address) {
		mRemoteAddress = Address;
	}

	// 上次文件下载的位置
	public void tellStartPosition(long StartPosition) {
		mStartPosition = Math.max(0, StartPosition);
	}

	// 设置连接的超时时间
	public void tellTimeForConnection(int Time) {
		mTimeForConnect = Math.max(0, Time);
	}

	// 读流的超时时间
	public void tellTimeForRead(int Time) {
		mTimeForRead = Math.max(0, Time);
	}

	// 没有读到数据时的休眠时间
	public void setTimeForSleepOnNoData(int ms) {
		mTimeForSleepOnNoData = Math.max(0, ms);
	}

	// 每次读取后的休眠时间，防止读取过快
	public void setTimeForSleepToStopFastReader(int ms) {
		mTimeForSleepToStopFastReader = Math.max(0, ms);
	}

	// --------------------------------------------------

	// 返回文件的地址
	public final String getRemoteAddress() {
		return mRemoteAddress;
	}

	// 已下载的文件的大小
	public long getLoadedBytes() {
		return mLoadedBytes;
	}

	// 文件的大小
	public long getTotalBytes() {
		return mTotalBytes;
	}

	// 返回数据缓冲
	public final byte[] getBuffer() {
		return mLoadBuffer;
	}

	// 下载流可使用的数据量
	public long getBufferAvailable() {
		// The -1 end-of-stream value from read is reported as 0.
		return Math.max(0, mBufferAvailable);
	}

	// --------------------------------------------------

	// 取消文件的下载
	public void cancelLoading() {
		if (isInLoading()) {
			System.out.println("warning!cancel loading?");
			// This only sets the flag. The thread stays current, so it still reports Load_Stop and
			// Finish after its next loop check, which may wait for a blocking read to return.
			mTaskThread.cancel();
		}
	}

	// 开始下载
	public void tryToLoad() {
		System.out.println("try to load:" + mRemoteAddress);

		// Discarding the old worker first makes its later reports fail the identity check; Prepare
		// is then handled here on the caller's thread.
		disconnectThread();
		handleLoading(RemoteObjectLoadingState.Prepare);

		try {
			mTaskThread = new TaskThread();
			mTaskThread.start();
		} catch (Exception e) {
			System.out.println("warning!unable to load");
			// If the thread cannot start, Finish is reported directly so the subclass still sees
			// the end.
			handleLoading(RemoteObjectLoadingState.Finish);
		}
	}

	// --------------------------------------------------

	// 放弃当前线程
	private void disconnectThread() {
		if (mTaskThread != null) {
			mTaskThread.cancel();
		}
		// Unlike cancelLoading, clearing the reference means the cancelled thread's Load_Stop and
		// Finish are never delivered.
		mTaskThread = null;
	}

	// 下载的状态变换的时候触发的函数
	private void threadLoadingCallBack(TaskThread caller, RemoteObjectLoadingState state) {
		// Reference comparison: only the thread stored in mTaskThread may drive handleLoading.
		if (caller == mTaskThread) {
			handleLoading(state);// 下载的流程函数
		} else {
			System.out.println("disconnected thread callback,ignore");
		}
	}

	// 下载的流程函数
	protected abstract void handleLoading(RemoteObjectLoadingState state);
}
