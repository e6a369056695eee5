/*
 * Receives a preload result: slot configuration and asset entries to download, or an error.
 */
package fenreria.cache;

import java.util.List;

import fenreria.video.AdSlotInfo;
import fenreria.video.ExpiringStringSet;
import fenreria.init.AdError;

public interface PreloadCallback {

    void onPreloaded(AdSlotInfo info, List<ExpiringStringSet> urlList);

    void onPreloadFailed(AdError error);

}
