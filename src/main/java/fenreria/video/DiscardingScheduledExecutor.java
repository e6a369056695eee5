/*
 * Provides one shared scheduled executor with a single core thread that silently drops any task it
 * rejects instead of throwing; both getInstance methods return the same holder field.
 */
package fenreria.video;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

// Single-threaded scheduled executor that silently discards rejected tasks.
public final class DiscardingScheduledExecutor extends ScheduledThreadPoolExecutor {

    public DiscardingScheduledExecutor() {
        super(1, new ThreadPoolExecutor.DiscardPolicy());
    }

    /**
     * The nested holder is initialised on first access, so the shared executor is created lazily
     * and only once.
     */
    public static final class SingletonHolder {
        public static final DiscardingScheduledExecutor instance =
                new DiscardingScheduledExecutor();

        public static DiscardingScheduledExecutor getInstance() {
            return SingletonHolder.instance;
        }
    }

    public static DiscardingScheduledExecutor getInstance() {
        return SingletonHolder
                .getInstance();
    }

}
