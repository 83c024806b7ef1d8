/*
 * Supplies a shared Handler on the main looper and one on a background HandlerThread. The thread
 * starts in the static initializer, before getWorkerH can ask for its looper, and each handler is
 * built on first request under a lock on Handler.class, then reused.
 */
package com.dortevio.exam.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

public class HandlerUtil {
	private static Handler sMainHandler;
	private static HandlerThread thread = null;
	private static Handler workerHandler = null;
	static {
		thread = new HandlerThread("MyHandlerThread1", Process.THREAD_PRIORITY_DEFAULT);
		thread.start();
	}
	public static boolean isInMainThread(){
		return Looper.getMainLooper() == Looper.myLooper();
	}
	public static Handler getMainH(){
		if (sMainHandler == null) {
			synchronized (Handler.class) {
				if (sMainHandler == null) {
					sMainHandler = new Handler(Looper.getMainLooper());
				}
			}
		}
		return sMainHandler;
	}

	/**
	 * 获取工作线程Handler
	 *
	 * @return
	 */
	public static Handler getWorkerH() {
		if (workerHandler == null) {
			synchronized (Handler.class) {
				if (workerHandler == null) {
					// getLooper waits until the started thread has prepared its looper.
					workerHandler = new Handler(thread.getLooper());
				}
			}
		}
		return workerHandler;
	}
}
