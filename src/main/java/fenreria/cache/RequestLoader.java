/*
 * Contract for starting a preload, a single load or a batch load by key. Each call returns a
 * Cancellable, which RequestQueue.RequestItem keeps so it can stop the request.
 */
package fenreria.cache;

import java.util.List;

import fenreria.video.ExpiringStringSet;

/**
 * 请求加载器接口
 */
public interface RequestLoader {
    Cancellable preload(String key, PreloadCallback callback);

    Cancellable loadAds(String unitStr, List<ExpiringStringSet> units, LoadListener listener);

    Cancellable loadAdWithListener(String key, LoadListener listener);
}
