/*
 * Keeps one VideoAdLoader and one AdItemList per slot id, each created on first use and registered
 * with that slot's VideoAdCacheManager. Both getters are synchronized, and getLoader gets its list
 * from getAdCache, so the loader and the cache manager share the same list. requestAd and
 * cancelLoad pass the listener to the slot's loader and create one if it does not exist yet.
 */
package fenreria.cache;

import java.util.HashMap;
import java.util.Map;

import fenreria.video.AdSlotInfo;

public class VideoAdLoaderManager {

    public final RequestLoader requestLoader;
    public final Map<String, AdItemList> adCaches = new HashMap<>();
    public final Map<String, VideoAdLoader> loaders = new HashMap<>();
    public AdSlotInfo slotInfo;

    public VideoAdLoaderManager(RequestLoader requestLoader, AdSlotInfo info) {
        this.requestLoader = requestLoader;
        this.slotInfo = info;
    }

    public final synchronized AdItemList getAdCache(String slotId) {
        AdItemList cache = this.adCaches.get(slotId);
        if (cache == null) {
            cache = new AdItemList();
            this.adCaches.put(slotId, cache);

            VideoAdCacheManager.getInstance(slotId).setCache(cache);
        }
        return cache;
    }

    public final synchronized VideoAdLoader getLoader(String slotId) {
        VideoAdLoader loader = loaders.get(slotId);
        if (loader == null) {
            loader = new VideoAdLoader(slotId, requestLoader);
            AdItemList cache = getAdCache(slotId);
            loader.setAdCache(cache);

            this.loaders.put(slotId, loader);

            // slotInfo is copied into the config only when a loader is first created, and only if
            // it is non-null; later changes to slotInfo do not reach loaders that already exist.
            if (this.slotInfo != null) {
                VideoAdCacheManager.getInstance(slotId).setConfig(this.slotInfo);
            }
            VideoAdCacheManager.getInstance(slotId).setLoader(loader);
        }
        return loader;
    }

    public void cancelLoad(String slotId, LoadListener callback) {
        VideoAdLoader loader = getLoader(slotId);
        loader.cancelLoad(callback);
    }

    public void requestAd(String slotId, LoadListener callback) {
        VideoAdLoader loader = getLoader(slotId);
        loader.requestAd(callback);
    }
}
