/*
 * Keeps prepared resources in a process-wide map, reached through a lazily created singleton and
 * looked up by URL after UrlUtils.stripQuery. Callers can read an entry's lock and readiness, and
 * takeStream hands out the entry's stream once by removing the entry. Each lookup returns null for
 * a null or empty URL or when no entry exists.
 */
package fenreria.video;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A simple cache which stores objects like InputStream or boolean temporally, for further use.
 */
public class OfflineCache {

    public static OfflineCache instance;

    public static final Object lock = new Object();

    /**
     * Double-checked creation: the unlocked test skips locking once the instance exists, and the
     * test inside the lock stops two threads that both saw null from creating two instances.
     */
    public static OfflineCache getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new OfflineCache();
                }
            }
        }
        return instance;
    }

    public Map<String, PreparedResource> cache = new HashMap<>();

    public Object getLock(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        url = UrlUtils.stripQuery(url);
        PreparedResource item = cache.get(url);
        if (item != null) {
            return item.getLock();
        }
        return null;
    }

    /**
     * The Boolean is nullable, so callers can tell no entry (null) apart from an entry that is not
     * ready (false).
     */
    public Boolean isReady(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        url = UrlUtils.stripQuery(url);
        PreparedResource item = cache.get(url);
        if (item != null) {
            return item.isReady();
        }
        return null;
    }

    public InputStream takeStream(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        InputStream stream = null;
        url = UrlUtils.stripQuery(url);
        PreparedResource item = cache.get(url);
        if (item != null) {
            stream = item.getStream();
            // Removing the entry makes a second call for the same URL return null, so each stream
            // is handed out once.
            cache.remove(url);
        }
        return stream;
    }


}
