package fenreria.video;

import java.io.InputStream;

/**
 * A page's HTML prepared ahead of its WebView in {@link OfflineCache}: the stream once it is ready, and the lock
 * its reader waits on until then.
 */
public class PreparedResource {
    public final Object lock = new Object();
    public volatile boolean ready;
    public InputStream stream;

    public Object getLock() {
        return lock;
    }

    public Boolean isReady() {
        return ready;
    }

    public InputStream getStream() {
        return stream;
    }
}
