/*
 * Lazily builds one shared pool of five threads with an unbounded queue, rebuilds it after a
 * shutdown, and exposes it as an RxJava Scheduler.
 */
package fenreria.video;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;

public class Schedulers {

    public static ExecutorService executor;

    public static ExecutorService getExecutor() {
        if(executor == null || executor.isShutdown()) {
            synchronized (HttpRequests.class) {
                if(executor == null || executor.isShutdown()) {
                    executor = new ThreadPoolExecutor(5, 5, 60, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
                }
            }
        }
        return executor;
    }

    public static Scheduler getScheduler() {
        // Each call wraps the same pool in a new Scheduler.
        return io.reactivex.schedulers.Schedulers.from(getExecutor());
    }

}
