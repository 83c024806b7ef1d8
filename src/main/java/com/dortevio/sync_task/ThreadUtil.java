/*
 * Makes ThreadFactory objects that give every thread they create the same fixed name and daemon
 * flag.
 */
package com.dortevio.sync_task;

import java.util.concurrent.ThreadFactory;

/**
 * 线程工具
 */
final class ThreadUtil {

    private ThreadUtil() {
    }

    /** 线程名为 name，daemon 指定是否为守护线程 */
    static ThreadFactory threadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread result = new Thread(runnable, name);
                // A daemon thread does not keep the JVM alive once all non-daemon threads have
                // ended.
                result.setDaemon(daemon);
                return result;
            }
        };
    }
}
