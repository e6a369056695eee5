/*
 * Receives lifecycle events for one LoadedAd, and error callbacks also carry the AdError.
 */
package fenreria.cache;

import fenreria.init.AdError;

public interface VideoAdEventListener {

    void onLoaded(LoadedAd ad);

    void onCached(LoadedAd ad);

    void onError(LoadedAd ad, AdError error);

    void onClicked(LoadedAd ad);

    void onClosed(LoadedAd ad);
}
