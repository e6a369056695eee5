/*
 * FIFO of QueueItem entries, each wrapping either a pending ExpiringStringSet unit or an already
 * loaded ad. An item's asset URL comes from the unit's describe() when a unit is present,
 * otherwise from the loaded ad. That same URL keys the AdLoader registration that load makes and
 * cancelLoad undoes, so cancelLoad only unregisters after load has stored a callback.
 */
package fenreria.cache;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;

import fenreria.video.ExpiringStringSet;
import fenreria.video.AdLoader;

/**
 * 带缓存的队列
 */
public class LoadedAdQueue {
    public final List<QueueItem> queue = new LinkedList<>();

    @Nullable
    public QueueItem poll() {
        if (queue.size() > 0) {
            QueueItem item = queue.get(0);
            queue.remove(item);
            return item;
        }
        return null;
    }

    public void offer(QueueItem item) {
        queue.add(item);
    }

    public boolean removeByListener(LoadListener listener) {
        for (QueueItem item : queue) {
            // Unit-only items have no loaded ad and are skipped. Returning right after the removal
            // keeps the for-each loop from continuing over a modified list.
            if (item.getLoaded() != null && item.getLoaded().getListener() == listener) {
                queue.remove(item);
                return true;
            }
        }
        return false;
    }

    /**
     * 待缓存或已加载的队列项
     */
    public static class QueueItem {
        public ExpiringStringSet unit;
        public AdLoader.AdLoadListener callback;
        public LoadedAd loaded;

        public QueueItem(ExpiringStringSet unit) {
            this.unit = unit;
        }

        public QueueItem(LoadedAd loaded) {
            this.loaded = loaded;
        }

        public ExpiringStringSet getUnit() {
            return unit;
        }

        public LoadListener getListener() {
            return loaded != null ? loaded.getListener() : null;
        }

        public String getAssetUrl() {
            if (unit != null) {
                return unit.describe();
            }
            return loaded != null ? loaded.getAssetUrl() : null;
        }

        public LoadedAd getLoaded() {
            return loaded;
        }

        /**
         * Clears the loaded ad's listener first so no result reaches it, then unregisters the
         * stored callback from AdLoader. If load was never called, callback is null and nothing is
         * unregistered.
         */
        public void cancelLoad() {
            if (loaded != null) {
                loaded.setListener(null);
            }
            String assetUrl = getAssetUrl();
            if (assetUrl != null && callback != null) {
                AdLoader.getInstance().removeListener(assetUrl, callback);
            }
        }

        public void load(Context ctx, AdLoader.AdLoadListener listener) {
            // Stores the listener so cancelLoad can later remove the same instance under the same
            // URL.
            callback = listener;
            AdLoader.getInstance().load(ctx, getAssetUrl(), callback);
        }
    }
}
