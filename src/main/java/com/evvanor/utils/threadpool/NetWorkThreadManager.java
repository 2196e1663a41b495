/*
 * Keeps one lazily created cached pool for network tasks, and builds separate pools for tasks that
 * prepare a Looper on their thread.
 */
package com.evvanor.utils.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求线程池
 */
public class NetWorkThreadManager {
    private static NetWorkThreadManager instance;
    /**
     * The cached pool creates threads as needed and reuses idle ones, so a new request never waits
     * behind a running one.
     */
    private final ExecutorService executorService = Executors.newCachedThreadPool();

    private NetWorkThreadManager() {
    }

    /**
     * synchronized, so concurrent first calls still create only one instance and one pool.
     */
    public static synchronized NetWorkThreadManager getInstance() {
        if (instance == null) {
            instance = new NetWorkThreadManager();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executorService.execute(runnable);
    }

    /**
     * 给准备Looper、收到回调后退出Looper的任务用：线程会一直保留它的Looper，不能再准备第二个，
     * 所以每个任务用一个新线程，任务结束线程即结束
     */
    public static ExecutorService newLooperTaskPool() {
        // Each call returns a new pool; idle workers exit at once, so an execute normally starts a
        // fresh thread.
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 0L, TimeUnit.MILLISECONDS, new SynchronousQueue<Runnable>());
    }
}
