/*
 * Refreshes offline-cached HTML resources while the app is in the background. When the last
 * started activity stops and more than two hours have passed since lastUpdateTime, startUpdate
 * runs. startUpdate orders the stored configs by the file of their HTML path, drops those updated
 * within the last hour or whose cache is still valid, and keeps at most ten. updateResources then
 * prefetches them one at a time, with each callback starting the next. The updating flag, set in
 * startUpdate and cleared when the chain ends, blocks overlapping runs; lifecycle callbacks are
 * registered only in the main process.
 */
package fenreria.video;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ResourceUpdateManager {
    public static final String TAG = "a3";
    /**
     * Cap on how many configs one run prefetches.
     */
    public static final int MAX_UPDATE_COUNT = 10;

    //离线管理器
    public OfflineManager fetcher;
    public ResourceStore store;
    public Context context;

    /**
     * True from startUpdate until updateResources runs out of configs; while it is true,
     * startUpdate returns at once.
     */
    public boolean updating = false;
    public long updateStartTime = 0;

    /**
     * Zero means no run yet. It is seeded by the first startUpdate and advanced on each background
     * trigger.
     */
    public long lastUpdateTime = 0;

    public ResourceUpdateManager(Application application, OfflineManager fetcher, ResourceStore store) {
        if (application != null) {
            context = application.getApplicationContext();
            if (ProcessUtil.isMainProcess(context)) {
                application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        }
        this.fetcher = fetcher;
        this.store = store;
    }

    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Started minus stopped activities across the app; zero means nothing is visible.
        public int activityCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityCount++;
            // True only on the move from 0 to 1, i.e. coming to the foreground; the branch does
            // nothing.
            boolean onStart = activityCount > 0;
            boolean hadStart = activityCount - 1 > 0;
            if (onStart && !hadStart) {
                // 运行到前台了
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;
            boolean onStop = activityCount > 0;
            if (!onStop) {
                // 运行到后台了

                // 距上次更新超过两小时则重新检查资源
                if (System.currentTimeMillis() - lastUpdateTime > 2 * 60 * 60 * 1000) {
                    // Stamped before calling startUpdate, so even if startUpdate returns early
                    // (already updating or no network), the next attempt waits another two hours
                    // (7,200,000 ms). With lastUpdateTime still 0, the first backgrounding always
                    // triggers.
                    lastUpdateTime = System.currentTimeMillis();
                    startUpdate();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * True only when the HTML asset was updated less than 3,600,000 ms ago, e.g. 30 minutes ago
     * gives true and the config is skipped. A null config or HTML asset gives false.
     */
    public static boolean isUpdatedRecently(OfflineConfig config) {
        if (config == null) {
            return false;
        }
        OfflineConfig.AssetConfig htmlAssetConfig = config.getHtml();
        if (htmlAssetConfig == null) {
            return false;
        }
        return System.currentTimeMillis() - htmlAssetConfig.getUpdateTime() < 60 * 60 * 1000;
    }

    /**
     * Each callback calls this method again whether the prefetch succeeded or failed, so one
     * failure does not stop the rest. updating is cleared only when the iterator is exhausted.
     * Both branches compute timing messages that are not used.
     */
    public final void updateResources(final Iterator<OfflineConfig> iterator) {
        if (!iterator.hasNext()) {
            String msg = "startUpdate complete, used: " + (float) (System.currentTimeMillis() - updateStartTime) / 1000 + "s";
            setUpdating(false);
            return;
        }
        final OfflineConfig config = iterator.next();
        final long startTime = System.currentTimeMillis();
        fetcher.prefetchHtml(config.getHtmlUrl(), new OfflineLoader.OfflineCallback() {
            @Override
            public void onSuccess(String originalUrl, String resourcePath) {
                String msg = "startUpdate success: " + config.getHtmlUrl() + " used: " + (System.currentTimeMillis() - startTime) + "ms";
                updateResources(iterator);
            }

            @Override
            public void onFailure(String url) {
                String msg = "startUpdate failed: " + config.getHtmlUrl() + " used: " + (System.currentTimeMillis() - startTime) + "ms";
                updateResources(iterator);
            }
        });
    }

    public final void setUpdating(boolean update) {
        this.updating = update;
    }

    public boolean isUpdating() {
        return this.updating;
    }

    /**
     * synchronized makes the check and set of updating atomic between concurrent callers. The
     * method returns before any prefetch finishes.
     */
    public synchronized void startUpdate() {
        if (isUpdating()) {
            Log.e(TAG, "already updating.");
            return;
        }
        boolean networkAvailable = NetworkUtil.isNetworkAvailable(context);
        if (!networkAvailable) {
            Log.e(TAG, "network not avaliable.");
            return;
        }
        setUpdating(true);
        updateStartTime = System.currentTimeMillis();
        if (lastUpdateTime == 0) {
            lastUpdateTime = updateStartTime;
        }

        Collection<OfflineConfig> configs = store.getConfigs();

        // Configs without an HTML path are left out. Paths are collected as Files so they can be
        // sorted, then mapped back to their config URL.
        List<File> files = new LinkedList<>();
        Map<String, String> pathToConfigUrlMapping = new HashMap<>();
        for (OfflineConfig config : configs) {
            String path = config.getHtml() != null ? config.getHtml().getPath() : null;
            if (path == null) {
                continue;
            }
            files.add(new File(path));
            pathToConfigUrlMapping.put(path, config.getHtmlUrl());
        }
        // The comparator's order decides which configs survive the ten-item cap below.
        Collections.sort(files, new CacheUtils.FileNameComparator());
        List<OfflineConfig> offlineConfigs = new ArrayList<>();
        for (File f : files) {
            String path = f.getAbsolutePath();
            String configUrl = pathToConfigUrlMapping.get(path);
            // The lookup uses the absolute path, so only configs whose stored path string matches
            // it are kept.
            OfflineConfig config = store.getConfig(configUrl);
            if (config != null) {
                offlineConfigs.add(config);
            }
        }

        for (OfflineConfig config : offlineConfigs) {
            String msg = "        " + config;
        }

        // iterator.remove changes offlineConfigs in place; configs not complete are only skipped
        // here and stay in the list.
        Iterator<OfflineConfig> iterator = offlineConfigs.iterator();
        while (iterator.hasNext()) {
            OfflineConfig config = iterator.next();
            if (!config.isComplete()) {
                String msg = "startUpdate has not offlined resource: " + config.getHtmlUrl();
                continue;
            }
            if (isUpdatedRecently(config)) {
                // 一小时内该资源已经更新过了
                String msg = "startUpdate skip: "
                        + config.getHtmlUrl() + ", last update time interval: "
                        + (System.currentTimeMillis() - config.getHtml().getUpdateTime()) / 1000 + "s";
                iterator.remove();
                continue;
            }
            // isCacheInvalid returning false means the cached copy is still within max-age, so
            // refetching is pointless.
            boolean maxAgeNotExpired = !fetcher.isCacheInvalid(config);
            if (maxAgeNotExpired) {
                String msg = "startUpdate skip: "
                        + config.getHtmlUrl() + ", max-age not expired.";
                iterator.remove();
                continue;
            }
        }

        // 限制最多处理的template个数
        int originalSize = offlineConfigs.size();
        int startIndex = 0;
        // Takes the first ten in sorted order, e.g. 14 remaining gives 10 and 3 gives 3; subList
        // is a view of the list.
        int endIndex = Math.min(offlineConfigs.size(), MAX_UPDATE_COUNT);
        offlineConfigs = offlineConfigs.subList(startIndex, endIndex);
        int resizedSize = offlineConfigs.size();
        String msg = "startUpdate, resize count from: " + originalSize + " to: " + resizedSize;

        // complete && more-than-1-hour && max-age expired
        iterator = offlineConfigs.iterator();
        // Starts the callback-driven chain that ends by clearing updating.
        updateResources(iterator);
    }
}
