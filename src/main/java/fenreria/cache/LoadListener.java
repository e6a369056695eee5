/*
 * Callback for one ad load, receiving either the loaded ad or an AdError.
 */
package fenreria.cache;

import fenreria.init.AdError;

/**
 * 加载监听接口
 */
public interface LoadListener {
    void onLoaded(LoadedAd loadedAd);

    void onError(AdError error);
}
