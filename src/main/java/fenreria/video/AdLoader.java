/*
 * Serves an asset URL from AssetCache when the file is already there; otherwise it downloads the
 * URL once on a two-thread pool and saves it into the cache. For each URL being downloaded, the
 * listeners map holds every caller waiting on it. The first caller starts fetch, and later callers
 * join its list. fetch streams into a temp file and hands it to the cache, then removes the URL's
 * list and posts the same outcome to every listener on the main thread.
 */
package fenreria.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads ad assets into {@link AssetCache}. Listeners of one URL share one download and are
 * called on the main thread.
 */
public class AdLoader {
    private static final AdLoader instance = new AdLoader();

    /**
     * Guarded by synchronizing on the map itself. A URL is a key only while its download is
     * running.
     */
    public final Map<String, List<AdLoadListener>> listeners = new HashMap<>();
    public final ExecutorService executor = Executors.newFixedThreadPool(2);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface AdLoadListener {
        void onSuccess(String url, String path);

        void onFailure(String message);
    }

    public static AdLoader getInstance() {
        return instance;
    }

    public void load(Context context, final String url, AdLoadListener listener) {
        final AssetCache cache = AssetCache.getInstance(context.getApplicationContext());
        File cached = cache.getCachedFile(url);
        // A cache hit is still posted, so the listener always runs on the main thread and never
        // inside load.
        if (cached != null) {
            final String path = cached.getAbsolutePath();
            mainHandler.post(() -> listener.onSuccess(url, path));
            return;
        }
        synchronized (listeners) {
            List<AdLoadListener> list = listeners.get(url);
            // A caller that joins a running download shares its result, and no second fetch is
            // started.
            if (list != null) {
                list.add(listener);
                return;
            }
            list = new ArrayList<>();
            list.add(listener);
            listeners.put(url, list);
        }
        executor.execute(() -> fetch(cache, url));
    }

    /**
     * A listener that is removed is not called. If it was the last one, the download still runs to
     * its end and its result goes to no one.
     */
    public void removeListener(String url, AdLoadListener listener) {
        synchronized (listeners) {
            List<AdLoadListener> list = listeners.get(url);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    public final void fetch(AssetCache cache, String url) {
        File saved = null;
        String error = null;
        // The temp file in the cache directory is named from the URL's hash, and the finally block
        // deletes it after saveFile has had it.
        File tmp = new File(cache.getCacheDirPath(), "download-" + Integer.toHexString(url.hashCode()) + ".tmp");
        HttpRequest request = new HttpRequest.RequestBuilder(url).setTimeout(60000).build();
        try {
            HttpRequest.HttpResult<InputStream> result = request.executeStream();
            // A non-200 status or a missing body becomes the message "http" plus the code, such as
            // "http 404".
            if (result.code != HttpURLConnection.HTTP_OK || result.body == null) {
                error = "http " + result.code;
            } else {
                try (InputStream in = result.body; OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                saved = cache.saveFile(url, tmp);
                if (saved == null) {
                    error = "save failed";
                }
            }
        } catch (Exception e) {
            // An exception without a message is reported by its toString.
            error = e.getMessage() != null ? e.getMessage() : e.toString();
        } finally {
            // Disconnects the connection whether or not the download succeeded.
            request.cancel();
            if (tmp.exists()) {
                tmp.delete();
            }
        }
        final List<AdLoadListener> list;
        synchronized (listeners) {
            // The list is removed under the lock, so a load arriving after this point starts a new
            // download instead of joining a finished one.
            list = listeners.remove(url);
        }
        if (list == null) {
            return;
        }
        // path is non-null only when the cache saved the file. Every listener then gets onSuccess;
        // otherwise each gets the same error message.
        final String path = saved != null ? saved.getAbsolutePath() : null;
        final String message = error;
        mainHandler.post(() -> {
            for (AdLoadListener listener : list) {
                if (path != null) {
                    listener.onSuccess(url, path);
                } else {
                    listener.onFailure(message);
                }
            }
        });
    }
}
