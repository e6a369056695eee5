/*
 * Downloads the video asset of rewarded SSP adverts into URLDiskCache and reports the result to
 * listeners registered per URL. getSspAssetUrl takes the video URL from whichever rewarded ad
 * object type the advert carries. downloadSspAdvert records listeners and starts a download only
 * when the URL is not already a key in callbacksByUrl. startDownload serves a cached file straight
 * away or streams the URL through HttpObservables, SaveAssetFunction and DownloadSuccessAction on
 * RxJava schedulers. The notify methods call the listeners and then remove the URL key, which is
 * what ends the in-flight state that isSspDownloading reports.
 */
package com.fenreria.sdk.core.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.fenreria.sdk.core.bean.SspAdvert;
import com.fenreria.sdk.core.bean.asset.AdObject;
import com.fenreria.sdk.core.bean.asset.RewardedVideo1AdObject;
import com.fenreria.sdk.core.bean.asset.RewardedVideo2AdObject;
import com.fenreria.sdk.core.bean.asset.RewardedVideo3AdObject;
import com.fenreria.sdk.core.bean.asset.RewardedVideo4AdObject;
import com.fenreria.sdk.core.bean.asset.RewardedVideoAdObject;
import com.fenreria.sdk.core.net.base.HttpObservables;
import com.fenreria.sdk.core.utils.NetworkUtils;

import sdk.internal.core.rx.download.DownloadSuccessAction;
import sdk.internal.core.rx.download.SaveAssetFunction;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SspAssetCache {

    /**
     * Created lazily by getInstance on first use and shared afterwards.
     */
    public static SspAssetCache instance;

    /**
     * A present key means a download for that URL is in flight. The value is null when the caller
     * that started the download gave no callback, so every reader null-checks it.
     */
    public Map<String, List<SspAssetLoadCallback>> callbacksByUrl;

    public SspAssetCache() {
        this.callbacksByUrl = new HashMap<>();
    }

    public static SspAssetCache getInstance() {
        if (instance == null) {
            instance = new SspAssetCache();
        }
        return instance;
    }

    /**
     * Returns null for a null advert, a missing or structurally invalid ad object, an unlisted ad
     * object type, or an empty video URL.
     */
    public static String getSspAssetUrl(SspAdvert sspAdvert) {
        if (sspAdvert == null) {
            return null;
        }

        AdObject adObject = sspAdvert.getAdObject();
        if (adObject == null || !adObject.isStructAvalid()) {
            return null;
        }
        // Each rewarded variant is a separate class needing its own cast, so a new variant yields
        // null until a branch for it is added here.
        if (adObject instanceof RewardedVideoAdObject) {
            RewardedVideoAdObject rewardedAdObject = (RewardedVideoAdObject) adObject;
            if (TextUtils.isEmpty(rewardedAdObject.getVideo().getUrl())) {
                return null;
            }
            return rewardedAdObject.getVideo().getUrl();
        } else if (adObject instanceof  RewardedVideo1AdObject) {
            RewardedVideo1AdObject rewardedAdObject = (RewardedVideo1AdObject) adObject;
            if (TextUtils.isEmpty(rewardedAdObject.getVideo().getUrl())) {
                return null;
            }
            return rewardedAdObject.getVideo().getUrl();
        } else if (adObject instanceof  RewardedVideo2AdObject) {
            RewardedVideo2AdObject rewardedAdObject = (RewardedVideo2AdObject) adObject;
            if (TextUtils.isEmpty(rewardedAdObject.getVideo().getUrl())) {
                return null;
            }
            return rewardedAdObject.getVideo().getUrl();
        } else if (adObject instanceof  RewardedVideo3AdObject) {
            RewardedVideo3AdObject rewardedAdObject = (RewardedVideo3AdObject) adObject;
            if (TextUtils.isEmpty(rewardedAdObject.getVideo().getUrl())) {
                return null;
            }
            return rewardedAdObject.getVideo().getUrl();
        } else if (adObject instanceof  RewardedVideo4AdObject) {
            RewardedVideo4AdObject rewardedAdObject = (RewardedVideo4AdObject) adObject;
            if (TextUtils.isEmpty(rewardedAdObject.getVideo().getUrl())) {
                return null;
            }
            return rewardedAdObject.getVideo().getUrl();
        }
        return null;
    }

    /**
     * Returns null both when there is no URL and when nothing is cached yet. A hit also refreshes
     * the file's last-modified time, which delays its LRU eviction.
     */
    public static File getSspAssetCacheFile(Context context, SspAdvert sspAdvert) {
        String sspAssetUrl = getSspAssetUrl(sspAdvert);
        if (sspAssetUrl == null) {
            return null;
        }
        return URLDiskCache.getInstance(context).loadCacheFile(sspAssetUrl);
    }

    /**
     * Prefetches only on Wi-Fi and passes no callback, so the URL is registered with a null list.
     */
    public static void downloadAdvertVideo(Context context, SspAdvert sspAdvert) {
        if (!NetworkUtils.isWifiNetwork(context)) {
            return;
        }

        SspAssetCache.getInstance().downloadSspAdvert(context, sspAdvert, null);
    }

    public void downloadSspAdvert(Context context, SspAdvert sspAdvert, final SspAssetLoadCallback callback) {
        downloadSspAdvert(context, sspAdvert, getSspAssetUrl(sspAdvert), callback);
    }


    /**
     * A null or invalid URL returns silently, and the callback is never called.
     */
    public void downloadSspAdvert(Context context, SspAdvert sspAdvert, String resUrl, final SspAssetLoadCallback callback) {
        if (resUrl == null || !URLUtil.isValidUrl(resUrl)) {
            return;
        }

        List<SspAssetLoadCallback> callbacks = null;
        if (callbacksByUrl.containsKey(resUrl)) {
            // already downloading: only register the callback
            if (callback != null) {

                // The stored list can be null if the first caller had no callback, so a fresh list
                // is created and stored back. Copy-on-write lets listeners be added or removed
                // while a notify loop iterates.
                callbacks = callbacksByUrl.get(resUrl);
                if (callbacks == null) {
                    callbacks = new CopyOnWriteArrayList<>();
                }
                // Registering the same listener twice still yields a single notification.
                if (!callbacks.contains(callback)) {
                    callbacks.add(callback);
                }
                callbacksByUrl.put(resUrl, callbacks);
            }
        } else {
            if (callback != null) {
                callbacks = new CopyOnWriteArrayList<>();
                callbacks.add(callback);
            }
            // The key is stored even with a null list, so later callers see the download as in
            // flight rather than starting another one.
            callbacksByUrl.put(resUrl, callbacks);

            startDownload(context, resUrl);
        }
    }

    /**
     * True from registration until a notify method removes the key.
     */
    public boolean isSspDownloading(SspAdvert sspAdvert) {
        String sspAssetUrl = getSspAssetUrl(sspAdvert);
        if (sspAssetUrl == null) {
            return false;
        }
        return callbacksByUrl.containsKey(sspAssetUrl);
    }

    /**
     * This may notify synchronously on a cache hit, so the URL must already be registered in
     * callbacksByUrl before it is called.
     */
    public final void startDownload(Context context, final String urlString) {
        URLDiskCache diskCache = URLDiskCache.getInstance(context);

        File cacheFile = diskCache.loadCacheFile(urlString);
        if (cacheFile != null) {
            notifyCallbacksSuccess(urlString, cacheFile.getAbsolutePath());
            return;
        }

        // isValidUrl earlier also accepts non-network schemes, and only http(s) URLs get past this
        // check.
        if (!URLUtil.isNetworkUrl(urlString)) {
            Log.e("SspAssetCache", "invalid url: " + urlString);
            notifyCallbacksError(urlString);
            return;
        }

        // The partial file sits in the cache dir under the hashed name plus ".tmp", so
        // loadCacheFile, which looks up the name without the suffix, never treats an unfinished
        // download as cached.
        String saveFileName = URLDiskCache.convertUrlToFilename(urlString) + ".tmp";
        File saveFile = new File(diskCache.getCacheDir(), saveFileName);
        final String savePath = saveFile.getAbsolutePath();

        // Opening and saving the stream run on the io scheduler. Results are observed on the main
        // thread, so the error handler's map updates and listener calls happen there.
        Single.create(HttpObservables.getStream(urlString)).subscribeOn(Schedulers.io()).flatMap(new SaveAssetFunction(this, savePath, diskCache, urlString)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DownloadSuccessAction(this, urlString), throwable -> handleDownloadError(urlString, savePath, throwable));
    }

    /**
     * After the key is removed, a later request for the same URL starts a new download, which then
     * normally hits the disk cache.
     */
    public final void notifyCallbacksSuccess(String urlString, String filePath) {
        List<SspAssetLoadCallback> callbacks = this.callbacksByUrl.get(urlString);
        if (callbacks != null) {
            for (SspAssetLoadCallback callback : callbacks) {
                callback.onSuccess(urlString, filePath);
            }
        }

        this.callbacksByUrl.remove(urlString);
    }

    public final void notifyCallbacksError(String urlString) {
        List<SspAssetLoadCallback> callbacks = this.callbacksByUrl.get(urlString);
        if (callbacks != null) {
            for (SspAssetLoadCallback callback : callbacks) {
                callback.onError(urlString);
            }
        }

        this.callbacksByUrl.remove(urlString);
    }

    /**
     * Deletes the partial .tmp file so a failed download leaves no fragment behind, then reports
     * the error.
     */
    private void handleDownloadError(String url, String savePath, Throwable throwable) {
        File file = new File(savePath);
        if (file.exists()) {
            file.delete();
        }
        notifyCallbacksError(url);
    }

    /**
     * Only detaches the listener. The download keeps running, and the URL key stays until a notify
     * method removes it.
     */
    public void removeCallback(SspAdvert sspAdvert, SspAssetLoadCallback callback) {
        String sspAssetUrl = getSspAssetUrl(sspAdvert);
        if (sspAssetUrl == null || !URLUtil.isValidUrl(sspAssetUrl)) {
            return;
        }

        if (!callbacksByUrl.containsKey(sspAssetUrl)) {
            return;
        }

        List<SspAssetLoadCallback> callbacks = callbacksByUrl.get(sspAssetUrl);
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }

    /**
     * Copies the stream to savePath in 8192-byte chunks. If the subscriber disposes, the loop
     * stops and neither success nor error is emitted.
     */
    public static SingleOnSubscribe<File> stream2File(InputStream inputStream, String savePath) {
        return new SingleOnSubscribe<File>() {
            @Override
            public void subscribe(SingleEmitter<File> e) {
                File file = new File(savePath);
                byte[] data = new byte[8192];
                FileOutputStream fos = null;

                try {
                    try {
                        fos = new FileOutputStream(file);
                        // Checking disposal before each read stops the copy within one chunk of
                        // cancellation.
                        while (!e.isDisposed()) {
                            int i = inputStream.read(data);
                            if (i == -1) {
                                break;
                            }
                            fos.write(data, 0, i);
                        }
                        fos.flush();
                        if (!e.isDisposed()) {
                            e.onSuccess(file);

                        }
                    } catch (Exception e2) {
                        e.onError(e2);
                    }

                } finally {
                    // Both streams are closed on every path, and close failures are ignored so
                    // they cannot replace the result already emitted.
                    try {
                        inputStream.close();
                    } catch (Exception ignored) {
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        };
    }

    /**
     * Listener for one URL's download: it receives the local file path on success, or only the URL
     * on failure.
     */
    public interface SspAssetLoadCallback {

        void onSuccess(String url, String filePath);

        void onError(String url);
    }
}
