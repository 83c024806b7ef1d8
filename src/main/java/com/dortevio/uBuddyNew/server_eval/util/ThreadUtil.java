/*
 * Thread helpers: a lazily created singleton that holds one shared pool for background tasks, a
 * factory for separate single-thread pools, and static shortcuts for checking the main thread,
 * posting to it and sleeping. Both kinds of pool are made through Builder. Builder installs
 * SpecThreadFactory whenever a group name is given, so pool thread names start with t_pool_ and
 * the group. A task extending SpecRunnable can run on the shared pool under a chosen thread name,
 * which is set for the run and restored afterwards.
 */
package com.dortevio.uBuddyNew.server_eval.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtil {

	/**
	 * Volatile so the double-checked lock in getInstance never hands out a partly built instance.
	 */
	private static volatile ThreadUtil mIntance;
	/**
	 * Bound to the main looper when the class loads, so posted runnables run on the main thread
	 * whichever thread posts them.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper());;
	private static final String TASK_GROUP_NAME_FOR_GLOBAL = "global_t_pool";
	private ThreadPoolExecutor mGlobalExecutor = null;
	private ThreadUtil(){
		// Because the queue is unbounded, the pool never grows past its 3 core threads, so the
		// maximum of 5 and the 500 ms keep-alive do not come into play.
		mGlobalExecutor = new Builder(TASK_GROUP_NAME_FOR_GLOBAL)
				.setCorePoolSize(3)
				.setMaximumPoolSize(5)
				.setKeepAliveTime(500)
				.setUnit(TimeUnit.MILLISECONDS)
				.setWorkQueue(new LinkedBlockingDeque<Runnable>())
				.build();
	}

	/**
	 * The unsynchronized first check keeps later calls lock-free, and the second check stops two
	 * threads that both passed the first from each building a pool.
	 */
	public static ThreadUtil getInstance(){
		if(mIntance==null){
			synchronized (ThreadUtil.class) {
				if(mIntance==null){
					mIntance = new ThreadUtil();
				}
			}
		}
		return mIntance;
	}

	public void excuteInGlobalExecutor(Runnable task){
		if(mGlobalExecutor!=null){
			mGlobalExecutor.execute(task);
		}
	}

	/**
	 * Builds a new one-thread pool on every call and keeps no reference to it; tasks run one at a
	 * time in submit order, and its thread stays alive until the caller shuts the pool down.
	 */
	public ThreadPoolExecutor getSingleThreadPool(String taskGroupName){
		return new Builder(taskGroupName)
				.setCorePoolSize(1)
				.setMaximumPoolSize(1)
				.setKeepAliveTime(500)
				.setUnit(TimeUnit.MILLISECONDS)
				.setWorkQueue(new LinkedBlockingDeque<Runnable>())
				.build();
	}


	/**
	 * Null tasks are ignored; the renaming path needs a non-empty name and a SpecRunnable, and any
	 * other task is submitted as it is.
	 */
	public void excuteInGlobalExecutor(String threadName ,Runnable task){
		if(task!=null){
			if(mGlobalExecutor!=null && !TextUtils.isEmpty(threadName) && task instanceof SpecRunnable){
				// Stores the name on the task itself; setThreadName returns the same object for
				// chaining.
				final SpecRunnable spec = ((SpecRunnable)task).setThreadName(threadName);
				mGlobalExecutor.execute(new Runnable() {
					@Override
					public void run() {
						Thread t = Thread.currentThread();
						// Pool threads are reused, so the old name is saved and restored in
						// finally even if the task throws; with name "upload", the thread runs as
						// t_pool_global_t_pool_upload and then takes back its previous name.
						String oldName = t.getName();
						t.setName("t_pool_"+TASK_GROUP_NAME_FOR_GLOBAL+"_"+spec.getThreadName());
						try {
							spec.run();
						} finally {
							t.setName(oldName);
						}
					}
				});
			}else{
				mGlobalExecutor.execute(task);
			}
		}
	}

	/**
	 * 判断当前线程是否为主线程
	 */
	public static boolean isMainThread() {
		return Thread.currentThread() == Looper.getMainLooper().getThread();
	}

	/**
	 * 在主线程执行runnable
	 */
	public static void runOnMainThread(Runnable runnable) {
		// Always queued, even when called from the main thread, so the runnable runs after the
		// current message finishes rather than inline.
		mHandler.post(runnable);
	}

	public static void sleep(long millis) {
		// An interrupt ends the sleep early and is printed, not passed on, so the caller returns
		// normally either way.
		try { Thread.sleep(millis); } catch (InterruptedException e) { e.printStackTrace();	}
	}


	/**
	 * Base class for tasks that carry a name, read by the renaming path of excuteInGlobalExecutor
	 * and by SpecThreadFactory.
	 */
	public abstract static class SpecRunnable implements Runnable{
		private String threadName;
		public String getThreadName() {
			return threadName;
		}
		public SpecRunnable setThreadName(String threadName) {
			this.threadName = threadName;
			return this;
		}
		
	}
	
	
	public static class SpecThreadFactory implements ThreadFactory {

		private String taskGroupName;
		
		public SpecThreadFactory(String taskGroupName) {
			this.taskGroupName = taskGroupName;
		}
		@Override
		public Thread newThread(Runnable r) {
			if(r instanceof SpecRunnable){
				return new Thread(r,"t_pool_"+taskGroupName+"_"+((SpecRunnable)r).getThreadName());
			}else{
				return new Thread(r,"t_pool_"+taskGroupName+"_"+r.hashCode());
			}
		}
		
	}
	
	public static class Builder {
		
		private int corePoolSize;
		private int maximumPoolSize;
		private long keepAliveTime;
		private TimeUnit unit;
		private BlockingQueue<Runnable> workQueue;
		private ThreadFactory threadFactory;
		private RejectedExecutionHandler handler;
		
		private String taskGroupName;
		public Builder(String taskGroupName){
			this.taskGroupName = taskGroupName;
		}
		
		public Builder setCorePoolSize(int corePoolSize) {
			this.corePoolSize = corePoolSize;
			return this;
		}
		public Builder setMaximumPoolSize(int maximumPoolSize) {
			this.maximumPoolSize = maximumPoolSize;
			return this;
		}
		public Builder setKeepAliveTime(long keepAliveTime) {
			this.keepAliveTime = keepAliveTime;
			return this;
		}
		public Builder setUnit(TimeUnit unit) {
			this.unit = unit;
			return this;
		}
		public Builder setWorkQueue(BlockingQueue<Runnable> workQueue) {
			this.workQueue = workQueue;
			return this;
		}
		public Builder setThreadFactory(ThreadFactory threadFactory) {
			this.threadFactory = threadFactory;
			return this;
		}
		public Builder setHandler(RejectedExecutionHandler handler) {
			this.handler = handler;
			return this;
		}
		
		
		/**
		 * Supplies SpecThreadFactory when no factory was set and the group name is non-empty. It
		 * then picks the ThreadPoolExecutor constructor that matches which of factory and handler
		 * are set, so any left null fall back to the executor's own defaults. Sizes never set stay
		 * 0.
		 */
		public ThreadPoolExecutor build(){
			if(this.threadFactory==null && !TextUtils.isEmpty(taskGroupName)){
				this.threadFactory = new SpecThreadFactory(taskGroupName);
			}
			
			if(this.threadFactory==null && this.handler==null){
				return new ThreadPoolExecutor(this.corePoolSize, this.maximumPoolSize, this.keepAliveTime, this.unit, this.workQueue);
			}
			if(this.threadFactory==null){
				return new ThreadPoolExecutor(this.corePoolSize, this.maximumPoolSize, this.keepAliveTime, this.unit, this.workQueue, this.handler);
			}
			if(this.handler==null){
				return new ThreadPoolExecutor(this.corePoolSize, this.maximumPoolSize, this.keepAliveTime, this.unit, this.workQueue, this.threadFactory);
			}
			
			return new ThreadPoolExecutor(this.corePoolSize, this.maximumPoolSize, this.keepAliveTime, this.unit, this.workQueue,this.threadFactory, this.handler);
			
		}
		
		
		
	}


	
	
}
