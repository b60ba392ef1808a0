/*
 * Creates two shared thread pools at class load. Each has a 128-task bounded queue and a rejection
 * handler that logs the queued tasks before dropping the oldest one. Threads get names from a
 * per-pool prefix.
 */
package com.galbelix.commonbase.util;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 构建通用的线程池。
 * IO_EXECUTOR核心线程数为1。
 * CORE_EXECUTOR核心线程数为CPU核心数。
 */
public class ExecutorManager {
    public static final ThreadPoolExecutor IO_EXECUTOR;
    public static final ThreadPoolExecutor CORE_EXECUTOR;
    /**
     * With 4 processors, the core size is 4 and the maximum is 9.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    //CPU核心数
    private static final int CORE_POOL_SIZE = CPU_COUNT;
    //最大线程数
    private static final int MAX_POOL_SIZE = CORE_POOL_SIZE * 2 + 1;

    static {
        // ThreadPoolExecutor adds threads beyond the core size only once its queue is full, so
        // this pool runs tasks one at a time until 128 are waiting. Its single core thread never
        // times out, while extra threads end after 60 s idle.
        IO_EXECUTOR = new ThreadPoolExecutor(1, MAX_POOL_SIZE, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(128), new NamedThreadFactory("IOTask"),
                new LoggingRejectPolicy());

        /*
         * 使用稍大的core pool size
         */
        CORE_EXECUTOR = new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAX_POOL_SIZE, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(128), new NamedThreadFactory("CoreTask"),
                new LoggingRejectPolicy());
        // 允许核心线程超时
        CORE_EXECUTOR.allowCoreThreadTimeOut(true);
    }


    /**
     * 按名称前缀命名线程的线程工厂
     */
    public static class NamedThreadFactory implements ThreadFactory {

        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private String namePrefix;
        private int priority = Thread.NORM_PRIORITY;

        public NamedThreadFactory(String namePrefix) {
            this.namePrefix = namePrefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Numbering starts at 1 for each factory, so the first thread is named like
            // "IOTask-pool-thread-1".
            Thread t = new Thread(r, namePrefix + "-pool-thread-" + threadNumber.getAndIncrement());
            if (priority != Thread.NORM_PRIORITY) {
                t.setPriority(priority);
            }
            return t;
        }
    }

    /**
     * RejectedExecutionHandler
     */
    public static class LoggingRejectPolicy extends ThreadPoolExecutor.DiscardOldestPolicy {
        private LoggingRejectPolicy() {
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            Object[] runableObjs = executor.getQueue().toArray();
            int length = runableObjs.length;
            StringBuilder taskRunables = new StringBuilder();
            for (int i = 0; i < length; i++) {
                taskRunables.append(runableObjs[i].toString()).append(";");
            }
            Log.e("ExecutorManager", "AsyncTask rejectedExecution, queue work " + taskRunables.toString());
            super.rejectedExecution(r, executor);
        }
    }
}
