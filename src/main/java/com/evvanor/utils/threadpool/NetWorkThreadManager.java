package com.evvanor.utils.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求线程池
 */
public class NetWorkThreadManager {
    private static NetWorkThreadManager instance;
    private final ExecutorService executorService = Executors.newCachedThreadPool();

    private NetWorkThreadManager() {
    }

    public static synchronized NetWorkThreadManager getInstance() {
        if (instance == null) {
            instance = new NetWorkThreadManager();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executorService.execute(runnable);
    }
}
