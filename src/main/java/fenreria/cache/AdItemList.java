/*
 * Keeps an ordered cache of ExpiringStringSet entries with at most one entry per describe() value.
 * add drops any earlier entry with the same describe() before appending, so a re-added item moves
 * to the tail. Entries can be removed by describe() match, by a contained key plus a matching
 * description, or directly.
 */
package fenreria.cache;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import fenreria.video.ExpiringStringSet;

/**
 * 广告缓存队列
 */
public class AdItemList {
    public final LinkedList<ExpiringStringSet> items = new LinkedList<>();
    /**
     * Removes and returns only the first match. Returns null when nothing matches, including when
     * the list is empty.
     */
    @Nullable
    public ExpiringStringSet removeSame(ExpiringStringSet item) {
        Iterator<ExpiringStringSet> it = items.iterator();
        while (it.hasNext()) {
            ExpiringStringSet cacheItem = it.next();
            // TextUtils.equals treats two null descriptions as equal.
            if (TextUtils.equals(cacheItem.describe(), item.describe())) {
                it.remove();
                return cacheItem;
            }
        }
        return null;
    }

    @Nullable
    public ExpiringStringSet removeByKey(String key, String url) {
        Iterator<ExpiringStringSet> it = items.iterator();
        while (it.hasNext()) {
            ExpiringStringSet cacheItem = it.next();
            // Both conditions must hold: the set contains the key and its describe() equals the
            // url.
            if (cacheItem.containsString(key)
                    && TextUtils.equals(cacheItem.describe(), url)) {
                it.remove();
                return cacheItem;
            }
        }
        return null;
    }

    public List<ExpiringStringSet> getAll() {
        // Returns a copy so callers can remove from the live list while looping over the snapshot,
        // as removeExpired in the cache manager does.
        return new ArrayList<>(items);
    }

    public int size() {
        return items.size();
    }

    public void add(ExpiringStringSet item) {
        removeSame(item);
        items.add(item);
    }

    public boolean remove(ExpiringStringSet item) {
        return items.remove(item);
    }
}
