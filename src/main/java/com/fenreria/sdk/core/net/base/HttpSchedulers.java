/*
 * Supplies an RxJava Scheduler backed by one shared five-thread pool, created lazily and rebuilt
 * if it has been shut down.
 */
package com.fenreria.sdk.core.net.base;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpSchedulers {
    public static volatile ExecutorService executor;

    public static Scheduler http() {
        // Double-checked creation: the volatile field publishes the new executor to other threads.
        // The unbounded queue holds requests beyond five, and the 60 ms keep-alive has no effect
        // because the core and maximum sizes are equal.
        if (executor == null || executor.isShutdown()) {
            synchronized (HttpObservables.class) {
                if (executor == null || executor.isShutdown()) {
                    executor = new ThreadPoolExecutor(5, 5, 60,
                            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
                }
            }
        }
        Scheduler scheduler = Schedulers.from(executor);

        return scheduler;
    }

}
