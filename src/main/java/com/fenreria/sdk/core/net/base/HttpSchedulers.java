package com.fenreria.sdk.core.net.base;

import i.a.j_2;
import i.a.v.a_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpSchedulers {
    public static volatile ExecutorService executor;

    public static j_2 http() {
        if (executor == null || executor.isShutdown()) {
            synchronized (HttpObservables.class) {
                if (executor == null || executor.isShutdown()) {
                    executor = new ThreadPoolExecutor(5, 5, 60,
                            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
                }
            }
        }
        j_2 scheduler = a_2.b(executor);

        return scheduler;
    }

}
