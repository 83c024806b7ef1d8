/*
 * Schedules upload tasks. Asynchronous tasks run on a shared executor, up to maxRequests at a
 * time, and otherwise wait in readyAsyncTask. Synchronous tasks are only recorded in
 * runningSyncTask while they run. Every entry point is synchronized on the dispatcher. Each finish
 * method removes a task and then promotes waiting ones, which is how the queue moves forward.
 */
package com.dortevio.sync_task;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class Dispatcher {

    /**
     * Limits concurrently running async tasks only; synchronous tasks are not counted against it.
     */
    private int maxRequests = 10;
    private ExecutorService executorService;
    private final Deque<UploadTaskImpl> readyAsyncTask = new ArrayDeque<>();
    private final Deque<UploadTaskImpl> runningAsyncTask = new ArrayDeque<>();
    private final Deque<UploadTaskImpl> runningSyncTask = new ArrayDeque<>();

    public Dispatcher() {
    }

    public Dispatcher(ExecutorService executorService) {
        this.executorService = executorService;
    }

    public synchronized ExecutorService executorService() {
        if (executorService == null) {
            // Created on first use with no core threads, no thread cap and a hand-off
            // SynchronousQueue. Each execute therefore reuses an idle thread or starts a new one,
            // and idle threads exit after 60 seconds. Concurrency is bounded by maxRequests, not
            // by the pool.
            executorService = new ThreadPoolExecutor(0/*corePoolSize*/, Integer.MAX_VALUE/*最大线程数*/, 60,
                    TimeUnit.SECONDS/*空闲线程存活时间*/, new SynchronousQueue<Runnable>(),
                    ThreadUtil.threadFactory("Launcher Download Dispatcher", false));
        }
        return executorService;
    }

    /**
     * 设置最大并发请求数
     *
     * @param maxRequests
     */
    public synchronized void setMaxRequests(int maxRequests) {
        if (maxRequests < 1) {
            throw new IllegalArgumentException("max < 1: " + maxRequests);
        }
        this.maxRequests = maxRequests;
        // Promoting right away means that raising the limit, for example from 2 to 4 with tasks
        // waiting, starts two more tasks at once.
        promoteCalls();
    }

    public synchronized int getMaxRequests() {
        return maxRequests;
    }

    /**
     * 入队异步任务
     *
     * @param task
     */
    synchronized void enqueue(UploadTaskImpl task) {
        // Example with maxRequests 2: the first two tasks start on the executor, and a third goes
        // to readyAsyncTask until one of them finishes.
        if (runningAsyncTask.size() < maxRequests
                && !isContainsSameTask(task)) {
            runningAsyncTask.add(task);
            executorService().execute(task);
        } else {
            readyAsyncTask.add(task);
        }
    }

    /**
     * 取消所有的任务
     */
    public synchronized void cancelTask() {
        // Marks each task cancelled without removing it from any deque; tasks leave the deques
        // only through the finish methods.
        for (UploadTaskImpl task : readyAsyncTask) {
            task.cancel();
        }
        for (UploadTaskImpl task : runningAsyncTask) {
            task.cancel();
        }
        for (UploadTaskImpl task: runningSyncTask) {
            task.cancel();
        }
    }

    /**
     * 调用自于 {@link UploadTaskImpl}
     * 完成一个异步任务
     *
     * @param task
     */
    synchronized void finishedAsyncTask(UploadTaskImpl task) {
        runningAsyncTask.remove(task);
        promoteCalls();
    }

    /**
     * 启动正在等待的任务
     */
    private void promoteCalls() {
        // Not synchronized itself; every caller already holds the dispatcher lock, which keeps the
        // deques consistent.
        if (runningAsyncTask.size() >= maxRequests) return; // Already running max capacity.
        if (readyAsyncTask.isEmpty()) return; // No ready calls to promote.

        for (Iterator<UploadTaskImpl> i = readyAsyncTask.iterator(); i.hasNext(); ) {
            UploadTaskImpl task = i.next();

            // A task reported as already running stays queued and is checked again on the next
            // promotion.
            if (isContainsInRunningTask(task)) continue;

            // Removal goes through the iterator so the loop can keep walking the deque.
            i.remove();
            runningAsyncTask.add(task);
            executorService().execute(task);

            if (runningAsyncTask.size() >= maxRequests) return; // Reached max capacity.
        }
    }

    /**
     * 加入到同步等待队列中
     *
     * @param task
     */
    synchronized boolean executed(UploadTaskImpl task) {
        // Returns false without recording the task when isContainsSameTask reports a match.
        if (isContainsSameTask(task)) {
            return false;
        }
        runningSyncTask.add(task);
        return true;
    }

    /**
     * 完成一个同步任务
     */
    synchronized void finished(IUploadTask task) {
        runningSyncTask.remove(task);
        promoteCalls();
    }

    /**
     * 获取异步队列中等待的任务快照
     */
    public synchronized List<IUploadTask> queuedCalls() {
        // Returns a copy wrapped as read-only, so callers cannot change the queue and later queue
        // changes do not show in the result.
        List<IUploadTask> result = new ArrayList<>();
        result.addAll(readyAsyncTask);
        return Collections.unmodifiableList(result);
    }

    /**
     * 获取正在运行的任务快照
     */
    public synchronized List<IUploadTask> runningCalls() {
        List<IUploadTask> result = new ArrayList<>();
        // Synchronous tasks come first, followed by asynchronous ones.
        result.addAll(runningSyncTask);
        result.addAll(runningAsyncTask);
        return Collections.unmodifiableList(result);
    }

    public synchronized int queuedTaskCount() {
        return readyAsyncTask.size();
    }

    public synchronized int runningTaskCount() {
        return runningAsyncTask.size() + runningSyncTask.size();
    }

    /**
     * 检查当前队列中是否存在这个任务
     */
    public synchronized boolean isContainsInRunningTask(IUploadTask task) {
        return false;
    }

    public synchronized boolean isContainsSameTask(IUploadTask task) {
        return false;
    }
}
