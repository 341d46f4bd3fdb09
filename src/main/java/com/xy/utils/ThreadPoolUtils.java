/*
 * Runs background work on four shared threads; further tasks wait in the pool's queue until a
 * thread is free.
 */
package com.xy.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池.
 */
public class ThreadPoolUtils {
    private static final ExecutorService sPool = Executors.newFixedThreadPool(4);

    public static void execute(Runnable runnable) {
        sPool.execute(runnable);
    }
}
