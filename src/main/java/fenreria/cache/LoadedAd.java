/*
 * Holds one fetched ad together with its video or image asset, the listener and event callback
 * attached to it, a shown flag and its load time. isReady combines the ad's validity with an age
 * check against the SDK-wide expiry setting read from SdkState. getAssetUrl prefers the video URL
 * over the first image URL.
 */
package fenreria.cache;

import com.fenreria.sdk.AdvertData;
import com.fenreria.sdk.asset.ImagesAsset;
import com.fenreria.sdk.asset.VideoAsset;

import fenreria.init.SdkState;

/**
 * 加载的广告
 */
public class LoadedAd {
    public AdvertData ad;
    public VideoAsset videoAsset;
    public ImagesAsset imagesAsset;
    public LoadListener listenerRef;
    public VideoAdEventListener callbackRef;
    /**
     * Wall-clock milliseconds at construction; isExpired measures the ad's age from here.
     */
    public final long loadedTime;
    public boolean shown;
    public LoadedAd(AdvertData data, VideoAsset video) {
        ad = data;
        videoAsset = video;
        loadedTime = System.currentTimeMillis();
    }

    public AdvertData getAd() {
        return ad;
    }

    public void setListener(LoadListener listener) {
        listenerRef = listener;
    }

    public void setCallback(VideoAdEventListener callback) {
        callbackRef = callback;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public LoadListener getListener() {
        return listenerRef;
    }

    public String getAssetUrl() {
        if (videoAsset != null) {
            return videoAsset.getUrl();
        }
        // Guards against a null or empty image array so only an existing first image is read; the
        // constructor never sets imagesAsset, so it stays null unless assigned directly.
        if (imagesAsset != null && imagesAsset.getImages() != null && imagesAsset.getImages().length > 0) {
            return imagesAsset.getImages()[0].getUrl();
        }
        return null;
    }

    public VideoAdEventListener getCallback() {
        return callbackRef;
    }

    public VideoAsset getVideoAsset() {
        return videoAsset;
    }

    public boolean isReady() {
        return ad != null && ad.isValid() && !isExpired();
    }

    public boolean needsDownload() {
        // An ad without a video asset is treated as needing a download.
        return videoAsset == null || videoAsset.isNeedDownload();
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isExpired() {
        int expiredTimeS = SdkState.getInstance().adExpireTime;
        // Values under 60 seconds, including 0, fall back to 3000 seconds. For example,
        // adExpireTime 30 gives 3,000,000 ms and 120 gives 120,000 ms.
        if (expiredTimeS < 60) {
            expiredTimeS = 3000;
        }
        // The 1000L multiplier keeps the product in long arithmetic.
        long expiredTime = expiredTimeS * 1000L;
        long currentTime = System.currentTimeMillis();
        long spendTime = currentTime - loadedTime;
        return spendTime > expiredTime;
    }
}
