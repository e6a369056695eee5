/*
 * Keeps one manager per cache key and tops up its ad cache on a periodic timer. The cache and
 * loader are injected after construction, and checkPreload only logs until both are set. While the
 * app is in the foreground, a main-thread interval calls checkPreload, which drops expired entries
 * and asks the loader to preload when the cache holds fewer entries than the configured minimum.
 * Going to the background disposes the timer; returning to the foreground prunes the cache and
 * restarts the timer.
 */
package fenreria.cache;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import fenreria.video.AdSlotInfo;
import fenreria.video.ExpiringStringSet;
import fenreria.init.AdSdk;
import fenreria.init.AppLifecycle;
import fenreria.init.AppLifecycleListener;
import fenreria.init.AdLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 视频广告缓存管理器
 */
public class VideoAdCacheManager {
    public final String cacheKey;
    public final String tag;
    public AdSlotInfo config;
    public Disposable checkTimer;

    public VideoAdLoader loader;
    /**
     * Shared registry, guarded by synchronizing on the map itself in getInstance.
     */
    public static final Map<String, VideoAdCacheManager> managers = new HashMap<>();
    public AdItemList cache;

    public final AppLifecycleListener lifecycleListener = new AppLifecycleListener() {
        @Override
        public void onForeground() {
            // Pruning before the restart removes entries that expired while the timer was stopped.
            removeExpired();
            startCheckTimer();
        }

        @Override
        public void onBackground() {
            stopCheckTimer();
        }
    };

    /**
     * Creates and registers a manager the first time a key is requested, so later calls with that
     * key get the same instance.
     */
    public static VideoAdCacheManager getInstance(String key) {
        synchronized (managers) {
            VideoAdCacheManager mgr = managers.get(key);
            if (mgr != null) {
                return mgr;
            }
            mgr = new VideoAdCacheManager(key);
            managers.put(key, mgr);
            return mgr;
        }
    }

    public void setConfig(@NonNull AdSlotInfo config) {
        this.config = config;
    }

    public void setCache(AdItemList cache) {
        this.cache = cache;
    }

    public void setLoader(VideoAdLoader loader) {
        this.loader = loader;
    }

    public VideoAdCacheManager(String key) {
        cacheKey = key;
        tag = "VideoAdCacheManager-" + key;
        // A default AdSlotInfo keeps config non-null before setConfig is called.
        config = new AdSlotInfo();

        AppLifecycle appLifecycle = AdSdk.getInstance().getAppLifecycle();
        if (appLifecycle != null) {
            // Without a lifecycle at construction this manager registers no listener, so
            // foreground and background changes never start or stop its timer.
            appLifecycle.addListener(lifecycleListener);
        } else {
            AdLog.log(tag, "init AppLifecycle is null." + key);
        }
    }

    public void checkPreload() {
        removeExpired();
        if (cache == null) {
            AdLog.log(tag, "checkPreload, cache not inited");
            return;
        }
        if (loader == null) {
            AdLog.log(tag, "checkPreload, loader not inited");
            return;
        }
        // getHeight acts as the minimum cache count. With height 3 and 2 cached items a preload
        // runs; with 3 cached items it does not.
        if (cache.size() < config.getHeight()) {
            String msg = "checkPreload, cache count: " + cache.size() + " < min(" + config.getHeight() + ")";
            loader.preload();
        } else {
            String msg = "checkPreload, cache count: " + cache.size() + " >= min(" + config.getHeight() + "), don't preload";
        }
    }

    public AdSlotInfo getConfig() {
        return config;
    }

    public final void startCheckTimer() {
        // The timer starts only once a loader exists and reports its cache ready.
        if (loader == null || !loader.isCacheReady()) {
            return;
        }
        int duration = config.getDuration();
        // Intervals under 10 seconds are rejected before the dispose below, so any timer already
        // running keeps running.
        if (duration < 10) {
            String msg = "checkTimer, interval is too short: " + duration;
            return;
        }

        // Disposing first prevents two intervals from running when the timer is restarted.
        if (checkTimer != null) {
            checkTimer.dispose();
        }

        String msg = "start checkCache timer, delay: " + duration + " seconds.";
        // The first tick comes after one full interval and then repeats every interval on the main
        // thread; duration 30 checks at 30 s, 60 s, 90 s and so on.
        checkTimer = Observable.interval(duration, duration, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        checkPreload();
                    }
                });
    }

    public final void removeExpired() {
        if (cache != null) {
            // Iterates the snapshot from getAll, so removing from the live list does not disturb
            // the loop.
            for (ExpiringStringSet item : cache.getAll()) {
                if (item.isExpired()) {
                    cache.remove(item);
                }
            }
        } else {
            AdLog.log(tag, "checkCache, cache not inited");
        }
    }

    public final void stopCheckTimer() {
        if (checkTimer != null) {
            checkTimer.dispose();
            checkTimer = null;
        }
    }

    public void checkAndStart() {
        // A non-null timer means checks are already running, so repeated calls do nothing.
        if (checkTimer != null) {
            return;
        }
        AppLifecycle lc = AdSdk.getInstance().getAppLifecycle();
        if (lc == null || !lc.isForeground()) {
            return;
        }
        startCheckTimer();
    }
}
