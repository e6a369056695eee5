/*
 * Shares one VideoAdLoaderManager, built from a fresh AdConfig and fixed slot settings, through a
 * lazily created instance. Adding a listener requests an ad for the unit, and removing one cancels
 * that listener's load.
 */
package ad.rewarded;

import fenreria.cache.LoadListener;
import fenreria.cache.VideoAdLoaderManager;
import fenreria.video.AdSlotInfo;

public class AdEventBus  {
    public final VideoAdLoaderManager adManager;

    public AdEventBus() {
        AdSlotInfo adSlotInfo = new AdSlotInfo(2, 1, 60);
        adManager = new VideoAdLoaderManager(new AdConfig(), adSlotInfo);
    }

    public static AdEventBus getInstance() {
        return InstanceHolder.getInstance();
    }

    public void addListener(String unitId, LoadListener listener) {
        adManager.requestAd(unitId, listener);
    }

    public void removeListener(String unitId, LoadListener listener) {
        adManager.cancelLoad(unitId, listener);
    }

    /**
     * Java initializes the holder class, and so creates INSTANCE, only when getInstance first
     * touches it.
     */
    public static class InstanceHolder {
        public static final AdEventBus INSTANCE = new AdEventBus();

        public static AdEventBus getInstance() {
            return AdEventBus.InstanceHolder.INSTANCE;
        }
    }
}
