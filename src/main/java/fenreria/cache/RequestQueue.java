/*
 * FIFO of pending ad requests. Each RequestItem binds a key, a type and a RequestLoader. One of
 * its start methods launches the matching loader call and keeps the returned Cancellable; cancel
 * later stops that call and clears both it and the listener.
 */
package fenreria.cache;

import androidx.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;

import fenreria.video.ExpiringStringSet;

/**
 * 请求队列
 */
public class RequestQueue {
    public final List<RequestItem> queue = new LinkedList<>();

    @Nullable
    public RequestItem poll() {
        if (queue.size() > 0) {
            RequestItem item = queue.get(0);
            queue.remove(item);
            return item;
        }
        return null;
    }

    public void offer(RequestItem item) {
        queue.add(item);
    }

    public boolean removeByListener(LoadListener listener) {
        for (RequestItem item : queue) {
            // Compares listeners by identity. The return right after removal keeps the for-each
            // loop from iterating a modified list.
            if (item.getListener() == listener) {
                queue.remove(item);
                return true;
            }
        }
        return false;
    }

    public static class RequestItem {
        public final String key;
        /**
         * Stored and read back through getType; nothing in this class interprets it.
         */
        public final int type;
        public final RequestLoader loader;
        public Cancellable cancellable;
        public LoadListener listener;

        public RequestItem(String key, RequestLoader loader, int type, LoadListener listener) {
            this.key = key;
            this.loader = loader;
            this.type = type;
            this.listener = listener;
        }

        public void cancel() {
            if (cancellable != null) {
                cancellable.cancel();
                cancellable = null;
            }
            // Nulling the listener also stops removeByListener from matching this item afterwards.
            listener = null;
        }

        public void startLoad(LoadListener listener) {
            // The argument, not the stored listener field, is what reaches the loader, so the two
            // can differ.
            cancellable = loader.loadAdWithListener(key, listener);
        }

        public void startPreload(PreloadCallback loadCallback) {
            cancellable = loader.preload(key, loadCallback);
        }

        public void startBatchLoad(List<ExpiringStringSet> units, LoadListener loadListener) {
            cancellable = loader.loadAds(key, units, loadListener);
        }

        public LoadListener getListener() {
            return listener;
        }

        public int getType() {
            return type;
        }
    }
}
