/*
 * Runs callers' Runnable tasks on one static pool of five worker threads that every caller shares.
 */
package com.fenvarel.cache.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One shared pool for background work. */
public class ThreadPoolUtils {

    /**
     * At most five tasks run at once; extra tasks wait in the queue until a thread is free.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(5);

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
