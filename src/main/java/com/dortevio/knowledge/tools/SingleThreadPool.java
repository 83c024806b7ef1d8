/*
 * Runs submitted tasks one at a time, in submission order, on a single thread fed by an unbounded
 * queue.
 */
package com.dortevio.knowledge.tools;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 
 *单线程线程池
 *
 */
public class SingleThreadPool {
	/**
	 * 运行线程池
	 */
	private ThreadPoolExecutor executor;
	
	
	public SingleThreadPool() {
		executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, 
		        new LinkedBlockingQueue<Runnable>());
		// The only thread ends after 60 seconds idle, and a new one starts on the next execute.
		executor.allowCoreThreadTimeOut(true);
	}
	
	/**
	 * 执行
	 * @param runnable
	 */
	public void execute(Runnable runnable) {
	       executor.execute(runnable);
	}
}
