/*
 * Process-wide entry point to an offline page cache. It builds the config cache, on-disk store and
 * HTTP loader once, and shares them with OfflineCacheManager and OfflineResourceLoader objects
 * created for each call. A set of query-stripped URLs tracks fetches in progress, so readHtml and
 * prefetchHtmlWith do not start a second fetch of the same page. Cache trimming waits until the
 * ResourceStore listener reports its configs loaded. A request made before then is remembered in
 * freeCachePending and replayed from that listener.
 */
package fenreria.video;

import android.app.Application;
import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class OfflineManager {

    /**
     * Shared instance created lazily by getInstance.
     */
    public static OfflineManager instance;
    public Context context;
    public ResourceStore configCache;
    public HttpClient pageLoader;
    public OfflineStore offlineStore;
    /**
     * Set when startFreeCache runs before configs are loaded, so the load listener can start the
     * trim later.
     */
    public boolean freeCachePending;
    public boolean configLoaded;
    // URLs (without query) whose HTML is currently being fetched.
    public Set<String> fetchingUrls = Collections.synchronizedSet(new HashSet<>());

    public OfflineManager(Context context) {
        // The application context is stored, so the shared instance does not keep a passed
        // Activity alive.
        this.context = context.getApplicationContext();
        this.configCache = new ResourceStore(this.context);
        this.offlineStore = new OfflineStore(this.context, configCache);
        this.pageLoader = new HttpClient(this.offlineStore);
        this.configCache.addListener(new ResourceStore.Listener() {
            @Override
            public void onLoaded() {
                setConfigLoaded(OfflineManager.this, true);
                if (isFreeCachePending(OfflineManager.this)) {
                    startFreeCache();
                }
            }
        });

        // ResourceUpdateManager gets null unless the caller passed the Application itself, for
        // example when an Activity is given.
        Application application = context instanceof Application ? (Application) context : null;
        new ResourceUpdateManager(application, this, configCache);
    }

    /**
     * The first caller's context builds the instance; contexts passed on later calls are ignored.
     */
    public static OfflineManager getInstance(Context context) {
        if (instance == null) {
            instance = new OfflineManager(context);
        }
        return instance;
    }

    public InputStream loadOfflineResource(String pagePath, String resourcePath) {
        OfflineCacheManager cacheManager = new OfflineCacheManager(context, configCache, pageLoader, offlineStore);
        return cacheManager.readCachedResource(pagePath, resourcePath);
    }

    public boolean hasCache(String pageUrl) {
        return offlineStore.findResourceCache(pageUrl) != null;
    }

    /**
     * Cached HTML is returned first. Otherwise the page is fetched from the network under a
     * fetching mark, and null is returned if the same query-stripped URL is already being fetched.
     */
    public InputStream readHtml(String url, Map<String, String> requestHeaders, boolean enableCache) {
        OfflineCacheManager cacheManager = new OfflineCacheManager(context, configCache, pageLoader, offlineStore);
        InputStream cachedInput = cacheManager.readCachedHtml(url);
        if (cachedInput != null) {
            return cachedInput;
        } else {
            if (isFetching(url)) {
                Log.e("OfflineManager", "readHtmlFromNetwork skip: " + url + ", already fetching.");
                return null;
            }
            markFetching(url);
            InputStream networkInput = cacheManager.readHtmlFromNetwork(url, requestHeaders, enableCache);
            unmarkFetching(url);
            return networkInput;
        }
    }

    public Map<String, List<String>> getResponseHeaders(String url) {
        return offlineStore.readHeaders(url);
    }

    /**
     * The loaded check runs on the calling thread; trimming runs on the RxJava io scheduler and
     * delivers to the main thread.
     */
    public void startFreeCache() {
        if (!configLoaded) {
            Log.w("OfflineManager", "startFreeCache error, configs not loaded.");
            freeCachePending = true;
            return;
        }
        freeCachePending = false;
        Observable.create(this::runFreeCache).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(OfflineManager::onCacheDone, OfflineManager::logError);
    }

    public static void onCacheDone(Void result) {
    }

    private void runFreeCache(ObservableEmitter<Void> emitter) {
        offlineStore.trimCache();
        emitter.onComplete();
    }

    public static void logError(Throwable throwable) {
    }

    /**
     * Same as prefetchHtmlWith with no excluded types.
     */
    public void prefetchHtml(String url, final OfflineResourceLoader.OfflineCallback callback) {
        prefetchHtmlWith(url, null, callback);
    }

    /**
     * A duplicate request fails at once through callback.onFailure. Otherwise the mark stays until
     * the loader reports, and each wrapper clears it before passing the result on, using the URL
     * the loader hands back.
     */
    public void prefetchHtmlWith(final String url, String[] excludeTypes, final OfflineResourceLoader.OfflineCallback callback) {
        if (isFetching(url)) {
            Log.e("OfflineManager", "prefetchHtml skip: " + url + ", already fetching.");
            if (callback != null) {
                callback.onFailure(url);
            }
            return;
        }
        markFetching(url);
        new OfflineResourceLoader.Builder(context, configCache, pageLoader, offlineStore)
            .withCallback(new OfflineResourceLoader.OfflineCallback() {
                @Override
                public void onSuccess(String url, String data) {
                    clearFetching(OfflineManager.this, url);
                    if (callback != null) {
                        callback.onSuccess(url, data);
                    }
                }

                @Override
                public void onFailure(String url) {
                    clearFetching(OfflineManager.this, url);
                    if (callback != null) {
                        callback.onFailure(url);
                    }
                }
            })
            .build()
            .load(url, excludeTypes);
    }

    public static void clearFetching(OfflineManager manager, String url) {
        manager.unmarkFetching(url);
    }

    /**
     * This and the two methods below ignore null and strip the query first, so URLs differing only
     * in query share one mark.
     */
    public final void markFetching(String url) {
        if (url == null) {
            return;
        }
        url = UrlUtils.stripQuery(url);
        fetchingUrls.add(url);
    }

    public final boolean isFetching(String url) {
        if (url == null) {
            return false;
        }
        url = UrlUtils.stripQuery(url);
        return fetchingUrls.contains(url);
    }

    public final void unmarkFetching(String url) {
        if (url == null) {
            return;
        }
        url = UrlUtils.stripQuery(url);
        fetchingUrls.remove(url);
    }

    public static boolean isFreeCachePending(OfflineManager manager) {
        return manager.freeCachePending;
    }

    public static boolean setConfigLoaded(OfflineManager manager, boolean loaded) {
        manager.configLoaded = loaded;
        return loaded;
    }

    // Cached HTML counts as fresh for one day after its update time.
    public static boolean isCacheFresh(OfflineConfig config) {
        // Example: an update time 10 hours ago gives a difference below 86,400,000 ms, so true; 30
        // hours gives false. A null config or missing html entry counts as stale.
        if (config == null) {
            return false;
        }
        OfflineConfig.AssetConfig assetConfig = config.getHtml();
        if (assetConfig == null) {
            return false;
        }
        return System.currentTimeMillis() - assetConfig.getUpdateTime() < DateUtils.DAY_IN_MILLIS;
    }

    /**
     * config must not be null, since getHtml is called on it unchecked; a missing html entry or
     * URL counts as invalid.
     */
    public boolean isCacheInvalid(OfflineConfig config) {
        OfflineConfig.AssetConfig htmlConfig = config.getHtml();
        if (htmlConfig == null || htmlConfig.getUrl() == null) {
            return true;
        }
        return offlineStore.isCacheExpired(htmlConfig.getUrl());
    }

    public void removeCache(String url) {
        offlineStore.removePage(url);
    }
}
