/*
 * Schedules one slot's ad requests and asset downloads through a handler on the main looper: the
 * public entry points only post messages, and handleMessage feeds loadQueue and downloadQueue.
 * Requests run one at a time from loadQueue into loadingRequests, then go to preloadAssets,
 * loadFromCache or loadWithoutCache by type. Downloads run at most two at a time from
 * downloadQueue into downloadingTasks. Each completion removes its item from the in-flight list
 * and schedules the next step after a delay (1 s for requests, 2 s for downloads). Successful
 * listener-less downloads fill adCache, and listener deliveries set cacheReady and call
 * VideoAdCacheManager.checkAndStart.
 */
package fenreria.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.fenreria.sdk.AdvertData;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import fenreria.video.AdLoader;
import fenreria.video.AdSlotInfo;
import fenreria.video.ExpiringStringSet;
import fenreria.init.AdError;
import fenreria.init.AdLog;
import fenreria.init.AdSdk;

public class VideoAdLoader {

    /**
     * Message what-codes dispatched in handleMessage; each post or schedule method sends exactly
     * one of them.
     */
    private static final int STEP_LOAD = 2;
    private static final int STEP_ENQUEUE_DOWNLOAD = 3;
    private static final int STEP_FETCH_NEXT = 4;
    private static final int STEP_DOWNLOAD_NEXT = 5;
    private static final int STEP_REMOVE_LOAD = 6;

    /**
     * Delay before the next download attempt after a download finishes, fails, is skipped or is
     * cancelled.
     */
    private static final long DOWNLOAD_DELAY = 2000L;

    /**
     * Key for VideoAdCacheManager.getInstance, and compared with the widget id of preloaded slot
     * info before that info is applied.
     */
    public final String slotId;
    public final RequestLoader requestLoader;
    // 缓存的广告
    public AdItemList adCache;
    // 待加载的请求队列
    public final RequestQueue loadQueue = new RequestQueue();
    // 待下载的广告队列
    public final LoadedAdQueue downloadQueue = new LoadedAdQueue();
    // 正在请求接口的请求队列，同一时间最多有一个正在请求
    public final List<RequestQueue.RequestItem> loadingRequests = new LinkedList<>();
    // 正在下载的广告队列，同一时间最多允许2个正在下载
    public final List<LoadedAdQueue.QueueItem> downloadingTasks = new LinkedList<>();

    // 能够提供视频广告
    public boolean cacheReady = false;

    /**
     * Blocks a second preload() until cleared: it is cleared when a preload queues nothing or
     * fails, or when any listener-less download item succeeds, fails or is skipped.
     */
    public boolean preloading = false;

    public final String logTag;

    public VideoAdLoader(String slotId, RequestLoader requestLoader) {
        this.slotId = slotId;
        this.requestLoader = requestLoader;
        this.logTag = "VideoAdLoader-" + slotId;
    }

    /**
     * Needed before any type 2 request is fetched, since fetchNextRequest and loadFromCache use
     * adCache directly; VideoAdLoaderManager.getLoader sets it right after construction.
     */
    public void setAdCache(AdItemList adItemCache) {
        this.adCache = adItemCache;
    }

    /**
     * 拉取广告素材，进行下载
     */
    public void preload() {
        if (preloading) {
            AdLog.log(logTag, "preload, has not finished preload task.");
            return;
        }
        preloading = true;
        // Type 1 marks a preload and carries no listener, so its downloads end up in adCache
        // instead of being handed to a caller.
        RequestQueue.RequestItem reqItem = new RequestQueue.RequestItem(
                slotId, requestLoader, 1, null);
        postLoadMessage(reqItem);
    }

    /**
     * Bound to the main looper, so all posted queue changes run on that thread in the order they
     * were sent.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case STEP_LOAD:
                    RequestQueue.RequestItem rq = (RequestQueue.RequestItem) msg.obj;
                    // Queued first, then fetchNextRequest runs it only if no other request is in
                    // flight.
                    loadQueue.offer(rq);
                    fetchNextRequest();
                    break;
                case STEP_REMOVE_LOAD: {
                    LoadListener listener = (LoadListener) msg.obj;
                    removeLoadsFor(listener);
                    break;
                }
                case STEP_DOWNLOAD_NEXT:
                    startNextDownload();
                    break;
                case STEP_ENQUEUE_DOWNLOAD:
                    LoadedAdQueue.QueueItem downloadItem = (LoadedAdQueue.QueueItem) msg.obj;
                    // Queued first, then startNextDownload starts it only if fewer than two
                    // downloads are running.
                    downloadQueue.offer(downloadItem);
                    startNextDownload();
                    break;
                case STEP_FETCH_NEXT:
                    fetchNextRequest();
                    break;
            }
        }
    };



    /**
     * 请求广告
     * @param listener 广告加载回调
     */
    public void requestAd(LoadListener listener) {
        // Type 2 is an ad request; the listener receives either the ad or an error from one of the
        // load paths.
        RequestQueue.RequestItem reqItem = new RequestQueue.RequestItem(
                slotId, requestLoader, 2, listener);
        postLoadMessage(reqItem);
    }

    /**
     * 移除该回调相关的加载和下载任务
     * @param listener 广告加载回调
     */
    public void cancelLoad(LoadListener listener) {
        if (listener == null) {
            return;
        }
        // Posting rather than removing directly orders the removal after earlier posted loads, so
        // requestAd followed by cancelLoad still finds and removes the queued item.
        postListenerMessage(listener);
    }

    public boolean isCacheReady() {
        return cacheReady;
    }

    public final void scheduleNextDownload() {
        this.handler.sendEmptyMessageDelayed(STEP_DOWNLOAD_NEXT, DOWNLOAD_DELAY);
    }

    /**
     * Every request enters through this message, which keeps loadQueue changes on the handler
     * thread.
     */
    public final void postLoadMessage(RequestQueue.RequestItem item) {
        Message message = new Message();
        message.what =  STEP_LOAD;
        message.obj = item;
        this.handler.sendMessage(message);
    }

    public final void postListenerMessage(LoadListener listener) {
        Message message = new Message();
        message.what =  STEP_REMOVE_LOAD;
        message.obj = listener;
        this.handler.sendMessage(message);
    }

    public final void postDownloadTask(LoadedAdQueue.QueueItem item) {
        Message message = new Message();
        message.what =  STEP_ENQUEUE_DOWNLOAD;
        message.obj = item;
        this.handler.sendMessage(message);
    }

    /**
     * Queued items for the listener go through removeByListener; in-flight work is matched by
     * reference, and only the first matching request and first matching download are cancelled.
     * Each freed slot schedules a delayed retry so the queues keep moving.
     */
    public final void removeLoadsFor(LoadListener listener) {
        if (listener == null) {
            return;
        }
        this.loadQueue.removeByListener(listener);
        // remove fetching
        for (Iterator<RequestQueue.RequestItem> iterator = this.loadingRequests.iterator();
             iterator.hasNext(); ) {
            RequestQueue.RequestItem loading = iterator.next();
            if (listener == loading.getListener()) {
                // cancel
                loading.cancel();
                iterator.remove();
                scheduleFetch();
                break;
            }
        }

        this.downloadQueue.removeByListener(listener);
        // remove downloading
        for (Iterator<LoadedAdQueue.QueueItem> iterator = this.downloadingTasks.iterator();
             iterator.hasNext(); ) {
            LoadedAdQueue.QueueItem downloading = iterator.next();
            if (listener == downloading.getListener()) {
                downloading.cancelLoad();
                iterator.remove();
                scheduleNextDownload();
                break;
            }
        }
    }

    /**
     * One second later fetchNextRequest runs again; this is how the request queue advances after
     * every completion.
     */
    public final void scheduleFetch() {
        this.handler.sendEmptyMessageDelayed(STEP_FETCH_NEXT, 1000L);
    }

    /**
     * 拉取下一个请求
     */
    public final void fetchNextRequest() {
        // Only one request may be in flight, so this returns and the running request's callback
        // later calls scheduleFetch.
        int loadingCount = this.loadingRequests.size();
        if (loadingCount > 0) {
            String msg = "fetch fetching count > 0: " + loadingCount + ", waiting...";
            // waite for fetching
            return;
        }
        // An empty queue leaves the loader idle until the next posted request.
        final RequestQueue.RequestItem item = this.loadQueue.poll();
        if (item == null) {
            return;
        }

        int type = item.getType();
        switch (type) {
            case 1:
                // 预加载
                preloadAssets(item);
                break;
            case 2:
                // 请求广告
                if (this.adCache.size() > 0) {
                    loadFromCache(item);
                } else {
                    // With an empty cache, the slot config's isVisible flag decides whether a
                    // direct load is allowed; otherwise the caller gets error 4000 and the queue
                    // moves on.
                    boolean allowedCache = VideoAdCacheManager.getInstance(slotId).getConfig().isVisible();
                    if (allowedCache) {
                        loadWithoutCache(item);
                    } else {
                        AdLog.log(logTag, "loadAd, no cache, and not allow cache empty");
                        LoadListener listener = item.getListener();
                        if (listener != null) {
                            AdErrorImpl error = new AdErrorImpl(4000, "No avaliable cache");
                            listener.onError(error);
                        }
                        // fetch next
                        scheduleFetch();
                    }
                }
                break;
            // Unknown types are dropped and the next request is scheduled.
            default:
                scheduleFetch();
                break;
        }
    }

    /**
     * 直接请求并下载广告
     * @param item data
     */
    public final void loadWithoutCache(final RequestQueue.RequestItem item) {
        // Registered before starting, so fetchNextRequest waits until one of the callbacks below
        // removes it.
        this.loadingRequests.add(item);
        item.startLoad(new LoadListener() {
            @Override
            public void onLoaded(LoadedAd ad) {
                // Ads that need a download get the caller's listener attached and go to the
                // download queue; the caller is then notified from startNextDownload, not here.
                if (ad.needsDownload()) {
                    // 需要下载
                    ad.setListener(item.getListener());
                    enqueueAdDownload(ad);
                } else {
                    String msg = "skip download; " + ad.getAssetUrl();

                    // success
                    if (item.getListener() != null) {
                        item.getListener().onLoaded(ad);

                        // 已有新素材下载，尝试启动资源预下载
                        cacheReady = true;
                        VideoAdCacheManager.getInstance(slotId).checkAndStart();
                    }
                }
                // Freed right after the download is queued, so the next request can start while
                // that download is still pending.
                loadingRequests.remove(item);
                scheduleFetch();
            }

            @Override
            public void onError(AdError error) {
                AdLog.log(logTag, "loadAd without cache, onAdLoadFailure: " + error);
                if (item.getListener() != null) {
                    item.getListener().onError(error);
                }
                loadingRequests.remove(item);
                scheduleFetch();
            }
        });
    }

    /**
     * 尝试从缓存中取
     * @param item 缓存中取素材
     */
    public final void loadFromCache(final RequestQueue.RequestItem item) {
        this.loadingRequests.add(item);
        // Every cached entry is offered to the batch load, and the ad it returns is checked
        // against the cache below.
        item.startBatchLoad(this.adCache.getAll(), new LoadListener() {
            @Override
            public void onLoaded(LoadedAd ad) {
                // 1. 从缓存中获取，返回
                LoadListener listener = item.getListener();
                if (listener != null) {
                    AdvertData data = ad.getAd();
                    // A missing ad leaves crid null, which leads to the 4001 error branch below.
                    String crid = data != null ? data.getCrid() : null;
                    String assetUrl = ad.getAssetUrl();
                    if (!TextUtils.isEmpty(crid) && !TextUtils.isEmpty(assetUrl)) {
                        // Only a non-null result from removeByKey counts as a hit; a null result
                        // reports error 4000, while a missing crid or asset URL reports 4001.
                        ExpiringStringSet loadedAd = adCache.removeByKey(crid, assetUrl);
                        if (loadedAd != null) {
                            // 返回缓存中的广告
                            listener.onLoaded(ad);
                            // update cache ready
                            cacheReady = true;
                            VideoAdCacheManager.getInstance(slotId).checkAndStart();
                        } else {
                            AdErrorImpl error = new AdErrorImpl(4000, "No avaliable cache");
                            listener.onError(error);
                        }
                    } else {
                        AdErrorImpl error = new AdErrorImpl(4001, "No avaliable cache");
                        listener.onError(error);
                    }
                }
                // Removal and rescheduling happen on every branch, including when there is no
                // listener.
                loadingRequests.remove(item);
                scheduleFetch();
            }

            @Override
            public void onError(AdError error) {
                AdLog.log(logTag, "loadAd by cache, onAdLoadFailure: " + error);
                if (item.getListener() != null) {
                    item.getListener().onError(error);
                }
                loadingRequests.remove(item);
                scheduleFetch();
            }
        });
    }

    /**
     * The LoadedAd arrives with its listener already set by loadWithoutCache, and the item is
     * posted so downloadQueue changes stay on the handler thread.
     */
    public final void enqueueAdDownload(LoadedAd ad) {
        LoadedAdQueue.QueueItem queueItem = new LoadedAdQueue.QueueItem(ad);
        postDownloadTask(queueItem);
    }

    /**
     * Wraps one preloaded asset entry, which startNextDownload adds to adCache through getUnit
     * once its download succeeds.
     */
    public final void enqueueAssetTask(ExpiringStringSet url) {
        LoadedAdQueue.QueueItem queueItem = new LoadedAdQueue.QueueItem(url);
        postDownloadTask(queueItem);
    }

    public final void preloadAssets(final RequestQueue.RequestItem item) {
        this.loadingRequests.add(item);
        item.startPreload(new PreloadCallback() {
            @Override
            public void onPreloaded(AdSlotInfo info, List<ExpiringStringSet> assets) {
                // Slot info replaces this slot's config only when its widget id matches slotId.
                if (info != null && TextUtils.equals(info.getWidgetId(), slotId)) {
                    VideoAdCacheManager.getInstance(slotId).setConfig(info);
                }
                boolean downloading = false;
                int maxCount;
                int queued = 0;
                for (ExpiringStringSet url : assets) {
                    // The limit is reread from config on every pass, and queued counts entries
                    // enqueued in this call that are not yet in adCache; for example with 1
                    // cached, a limit of 3 and 5 assets, two are queued and the third pass stops
                    // because 1 + 2 < 3 fails.
                    maxCount = VideoAdCacheManager.getInstance(slotId).getConfig().getWidth();
                    if (adCache.size() + queued < maxCount) {
                        downloading = true;
                        enqueueAssetTask(url);
                        queued++;
                    } else {
                        String msg = "preload, cache count: " + adCache.size() + " > max: " + maxCount + ", skip download asset.";
                        break;
                    }
                }
                // With nothing queued, no download completion will ever clear preloading, so it is
                // cleared here.
                if (!downloading) {
                    // not download yet, remove preload task immediately
                    preloading = false;
                }
                // The request slot is freed as soon as the assets are queued, and the downloads
                // then run on their own.
                loadingRequests.remove(item);
                scheduleFetch();
            }

            @Override
            public void onPreloadFailed(AdError error) {
                AdLog.log(logTag, "preload, onAdLoadFailure.");
                // Clearing the flag here lets a later preload() try again.
                preloading = false;

                if (item.getListener() != null) {
                    item.getListener().onError(error);
                }
                loadingRequests.remove(item);
                scheduleFetch();
            }
        });
    }

    /**
     * 下载下一个素材或者广告包
     */
    public final void startNextDownload() {
        int downloadingCount = this.downloadingTasks.size();
        // Returns when two or more downloads are running, so at most two run at a time; a
        // finishing download schedules the next attempt.
        if (downloadingCount > 1) {
            String msg = "download downloading count > 1: " + downloadingCount + ", waiting...";
            // waite for fetching
            return;
        }

        final LoadedAdQueue.QueueItem item = this.downloadQueue.poll();
        if (item == null) {
            return;
        }

        final LoadListener listener = item.getListener();
        AdSdk sdk = AdSdk.getInstance();
        Context context = sdk.getContext();
        // Without a context the item is dropped, not re-queued; a caller gets error 5008, a
        // preload item clears preloading, and the next item is tried after the delay.
        if (context == null) {
            if (listener != null) {
                AdErrorImpl error = new AdErrorImpl(5008, "Sdk initialize error, context is null.");
                listener.onError(error);
            } else {
                this.preloading = false;
            }
            // 延迟后继续下载
            scheduleNextDownload();
            return;
        }
        String url = item.getAssetUrl();
        // Empty or malformed URLs are dropped the same way, with error 4001 for a caller.
        if (TextUtils.isEmpty(url) || !URLUtil.isValidUrl(url)) {
            if (listener != null) {
                AdErrorImpl error = new AdErrorImpl(4001, "Invalid data format.");
                listener.onError(error);
            } else {
                this.preloading = false;
            }
            // 延迟后继续下载
            scheduleNextDownload();
            return;
        }

        // Counted as running before load starts, so a concurrent startNextDownload sees the slot
        // as taken.
        this.downloadingTasks.add(item);
        item.load(context, new AdLoader.AdLoadListener() {

            @Override
            public void onFailure(String message) {
                AdLog.log(logTag, "download error; " + message);

                if (listener != null) {
                    AdErrorImpl error = new AdErrorImpl(5008, "Video download error.");
                    listener.onError(error);
                } else {
                    preloading = false;
                }
                // 失败后直接移除
                downloadingTasks.remove(item);
                // 延迟后继续下载
                scheduleNextDownload();
            }

            @Override
            public void onSuccess(String url, String path) {
                String msg = "download success; " + url;

                // A listener means the item came from an ad request, so the ad is delivered to the
                // caller instead of being cached.
                if (listener != null) {
                    listener.onLoaded(item.getLoaded());
                    // update cache ready
                    cacheReady = true;
                    VideoAdCacheManager.getInstance(slotId).checkAndStart();
                } else {
                    // Without a listener the item is a preload asset, and its unit goes into
                    // adCache, which makes later requests take the loadFromCache path.
                    preloading = false;
                    // 素材下载缓存
                    if (item.getUnit() != null) {
                        msg = "add to cache; " + url;
                        adCache.add(item.getUnit());
                    }
                }

                // 尝试继续下载
                VideoAdCacheManager.getInstance(slotId).checkPreload();
                downloadingTasks.remove(item);
                // 延迟后继续下载
                scheduleNextDownload();
            }
        });
    }
}
