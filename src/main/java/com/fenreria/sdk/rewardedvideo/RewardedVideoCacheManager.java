/*
 * Keeps one cached rewarded-video ad and passes load and show events on to registered listeners.
 * loadAd checks SDK initialization and expiry, and reports success at once if the ad's video file
 * is already in the disk cache. Otherwise it posts a request whose parsed AdvertData goes to a
 * RewardedVideoCallback built on this manager. advertData, loadTime, loading and requestTime are
 * shared state read by checkExpired, hasCachedVideo and loadAd. The listener lists are guarded by
 * loadLock and showLock and copied before they are iterated.
 */
package com.fenreria.sdk.rewardedvideo;

import android.text.TextUtils;

import com.fenreria.sdk.core.FenreRiaSdk;
import com.fenreria.sdk.core.bean.AdvertData;
import com.fenreria.sdk.core.bean.asset.AdAsset;
import com.fenreria.sdk.core.bean.asset.AdObject;
import com.fenreria.sdk.core.bean.asset.RewardedVideo1AdObject;
import com.fenreria.sdk.core.bean.asset.RewardedVideo2AdObject;
import com.fenreria.sdk.core.bean.asset.RewardedVideo3AdObject;
import com.fenreria.sdk.core.bean.asset.RewardedVideo4AdObject;
import com.fenreria.sdk.core.bean.asset.RewardedVideoAdObject;
import com.fenreria.sdk.core.cache.URLDiskCache;
import com.fenreria.sdk.core.net.UrlBuilder;
import com.fenreria.sdk.core.net.base.BaseRequest;
import com.fenreria.sdk.core.net.base.GsonResultParse;

import sdk.internal.rewarded.RewardedVideoCallback;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class RewardedVideoCacheManager {

    public static final String TAG = "RewardedVideoCacheManager";

    /**
     * 广告对象数据
     */
    public AdvertData advertData;

    /**
     * Cleared to null whenever loadAd starts a new request.
     */
    public AdObject adObject;
    /**
     * 加载广告时间戳
     */
    public long loadTime;

    /**
     * -------单例相关部分 start---------
     */
    public static RewardedVideoCacheManager instance;

    /**
     * 广告请求回调.
     */
    public final List<AdLoadCallback> loadCallbacks = new LinkedList<>();

    /**
     * 广告展示回调.
     */
    public final List<AdShowCallback> showCallbacks = new LinkedList<>();

    /**
     * loadLock guards loadCallbacks and showLock guards showCallbacks; the notify methods iterate
     * over snapshot arrays taken under these locks.
     */
    public final Object loadLock = new Object();
    public final Object showLock = new Object();

    /**
     * A load listener returns true from onRewardedAdLoadSuccess to consume the event, which stops
     * notifyLoadSuccess from calling later listeners; failures reach every listener.
     */
    public interface AdLoadCallback {
        boolean onRewardedAdLoadSuccess(AdvertData advertData);

        void onRewardedAdLoadFailure(AdvertData advertData, RewardAdError error);
    }

    public interface AdShowCallback {
        void onRewardedAdShowed(AdvertData advertData);

        void onRewardedAdShowError(AdvertData advertData, RewardAdError error);

        void onRewardedAdClick(AdvertData advertData);

        void onRewardedAdClosed(AdvertData advertData);

        void onRewardedAdCompleted(AdvertData advertData);
    }

    public boolean cached;
    /**
     * While loading is true, loadAd skips new requests until 300000 ms (5 minutes) have passed
     * since requestTime, so a request that never answers is retried after that.
     */
    public boolean loading;
    public long requestTime = 0;
    /**
     * Optional numeric id sent as "wid"; a value that is not numeric is skipped.
     */
    public String widgetId;


    /**
     * Returns the value it stored, so a caller can set the flag and test it in one expression.
     */
    public static boolean setLoading(RewardedVideoCacheManager manager, boolean loading) {
        manager.loading = loading;
        return loading;
    }


    /**
     * Creates the shared instance on first use; the second null check, made under the class lock,
     * keeps two racing threads from both creating one.
     */
    public static RewardedVideoCacheManager getInstance() {
        if (instance == null) {
            synchronized (RewardedVideoCacheManager.class) {
                if (instance == null) {
                    instance = new RewardedVideoCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * 是否已缓存视频文件.
     *
     */
    public boolean hasCachedVideo() {
        // Expiry runs first, so an expired ssp ad is dropped and reported as not cached.
        checkExpired();
        if (advertData == null) {
            return false;
        }
        if (advertData.getAdObject() == null) {
            return false;
        }
        URLDiskCache diskCache;
        diskCache = URLDiskCache.getInstance(FenreRiaSdk.getInstance().getContext());

        String url = null;
        File file = null;
        // Each of the five ad object types supplies its own getVideo; an object of any other type
        // leaves file null, and a null file from the disk cache also counts as not cached.
        if(advertData.getAdObject() instanceof RewardedVideo1AdObject) {
            AdAsset.Video video = ((RewardedVideo1AdObject)advertData.getAdObject()).getVideo();
            url = video.getUrl();
           file = diskCache.loadCacheFile(url);
        } else if (advertData.getAdObject() instanceof RewardedVideo2AdObject) {
            AdAsset.Video video = ((RewardedVideo2AdObject)advertData.getAdObject()).getVideo();
            url = video.getUrl();
                file = diskCache.loadCacheFile(url);
        }else if (advertData.getAdObject() instanceof RewardedVideo3AdObject) {
            AdAsset.Video video = ((RewardedVideo3AdObject)advertData.getAdObject()).getVideo();
            url = video.getUrl();
            file = diskCache.loadCacheFile(url);
        } else if(advertData.getAdObject() instanceof RewardedVideo4AdObject) {
            AdAsset.Video video = ((RewardedVideo4AdObject)advertData.getAdObject()).getVideo();
            url = video.getUrl();
            file = diskCache.loadCacheFile(url);
        }else if(advertData.getAdObject() instanceof RewardedVideoAdObject) {
            AdAsset.Video video = ((RewardedVideoAdObject)advertData.getAdObject()).getVideo();
            url = video.getUrl();
            file = diskCache.loadCacheFile(url);
        }

        if (file == null) {
            return false;
        }
        return true;

    }


    /**
     * Drops the cached ad so that the next loadAd requests a new one; loading, loadTime and
     * requestTime keep their values.
     */
    public void reset() {
        advertData = null;
        cached = false;
    }

    /**
     * Clears loading so the next loadAd can request at once, then gives every listener null ad
     * data with the error.
     */
    public void notifyLoadFailed(RewardAdError error) {
        loading = false;
        for (AdLoadCallback callback : getLoadCallbacks()) {
            callback.onRewardedAdLoadFailure(null, error);
        }
    }

    public void notifyLoadSuccess() {
        loading = false;
        // Copying the field to a local means every listener in this pass receives the same ad,
        // even if the field changes during the loop.
        AdvertData advertData = this.advertData;
        for (AdLoadCallback callback : getLoadCallbacks()) {
            if (callback.onRewardedAdLoadSuccess(advertData)) {
                break;
            }
        }
    }

    /**
     * The snapshot lets callbacks register or unregister during notification without a
     * ConcurrentModificationException on the list.
     */
    public final AdLoadCallback[] getLoadCallbacks() {
        synchronized (loadLock) {
            return loadCallbacks.toArray(new AdLoadCallback[0]);
        }
    }

    public final AdShowCallback[] getShowCallbacks() {
        synchronized (showLock) {
            return showCallbacks.toArray(new AdShowCallback[0]);
        }
    }


    /**
     * Does nothing if the callback is absent; a callback added twice needs two calls, because each
     * remove drops only the first occurrence.
     */
    public void unregisterLoadCallback(AdLoadCallback callback) {
        synchronized (loadLock) {
            if (loadCallbacks.contains(callback)) {
                loadCallbacks.remove(callback);
                String msg = "unregisterLoadCallback, size: " + loadCallbacks.size();
            }
        }
    }
    public void unregisterShowCallback(AdShowCallback callback) {
        synchronized (showLock) {
            if (showCallbacks.contains(callback)) {
                showCallbacks.remove(callback);
                String msg = "unregisterShowCallback, size: " + showCallbacks.size();
            }
        }
    }


    /**
     * Only ads of type "ssp" expire, 3000000 ms (50 minutes) after loadTime: an ad loaded at t=0
     * is reset by a check at t=3000001. Ads of other types are never expired here.
     */
    public final void checkExpired() {
        if (advertData == null) {
            return;
        }
        if ("ssp".equals(advertData.getType())
                && System.currentTimeMillis() - loadTime > 3000000L) {
            reset();
        }
    }

    public final void loadAd() {
        if (!FenreRiaSdk.isInitialized()) {
            // When the SDK is not initialized, listeners get this failure and no request is made.
            notifyLoadFailed(RewardAdError.NOT_INITIALIZE_FINISHED);
            return;
        }

        checkExpired();
        // An ad whose video is already on disk succeeds at once, with no network request.
        if (advertData != null && hasCachedVideo()) {
            notifyLoadSuccess();
            return;
        }
        // A repeat call within 5 minutes of a request in flight returns silently and relies on
        // that request's callback to notify the listeners.
        if (loading && (System.currentTimeMillis() - requestTime < 300000)) {
            return;
        }
        // requestTime and loading are set before the post, so calls made before the response
        // arrives see the request as in flight.
        requestTime = System.currentTimeMillis();
        loading = true;
        adObject = null;
        RewardedVideoCallback fullVideoCallback = new RewardedVideoCallback(this);
        UrlBuilder builder = new UrlBuilder("https://apia.adsdk.example/advert/rewarded_video")
                .addParams("source", "self");
        if (!TextUtils.isEmpty(widgetId)) {
            try {
                builder.addParams("wid", Integer.parseInt(widgetId));
            } catch (Exception ignored) {
            }
        }
        // The JSON "data" element of the response is parsed into AdvertData and handed to
        // RewardedVideoCallback, which holds this manager.
        BaseRequest.postContent(builder.getUrl(), builder.getJsonParams().toString(),
                new GsonResultParse<AdvertData>(AdvertData.class,
                        new String[]{"data"}), fullVideoCallback);

    }
}
