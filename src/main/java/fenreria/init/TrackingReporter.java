/*
 * track hands each non-empty URL to a thread pool, where send fetches it. send keeps the URL in
 * pending when the code is 500 or above or an exception is thrown. Pool threads append to pending,
 * so it is guarded by its own lock. The first track call made once the SDK lifecycle exists
 * registers a foreground listener, and only once. On each foreground, retryPending swaps out the
 * whole list and tracks it again, so a URL that fails again goes back in.
 */
package fenreria.init;

import android.text.TextUtils;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import fenreria.video.HttpRequest;

/**
 * Sends impression and click trackers (GET). A tracker that fails on the network or with a
 * server error is kept and sent again when the app returns to the foreground.
 */
public class TrackingReporter {
    private static final TrackingReporter instance = new TrackingReporter();

    /**
     * A cached pool creates threads as needed for concurrent sends and reuses idle ones.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();
    public final List<String> pending = new LinkedList<>();
    /**
     * Set once the lifecycle listener is registered; it is read and written only under the
     * reporter's monitor in listenForeground.
     */
    public boolean listening;

    public static TrackingReporter getInstance() {
        return instance;
    }

    public void track(String[] urls) {
        if (urls == null) {
            return;
        }
        // Registration happens lazily, and any track call made before the lifecycle exists retries
        // it next time.
        listenForeground();
        for (final String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    send(url);
                }
            });
        }
    }

    public final void send(String url) {
        try {
            HttpRequest.HttpResult<String> result = new HttpRequest.RequestBuilder(url).build().execute();
            // Only 5xx results are kept for retry; any other code counts as done. For example, 503
            // is kept and 404 is dropped.
            if (result.code >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
                keep(url);
            }
        } catch (Exception e) {
            Log.w("FenreRia", "tracker failed: " + url + ", " + e.getMessage());
            keep(url);
        }
    }

    public final void keep(String url) {
        synchronized (pending) {
            pending.add(url);
        }
    }

    public final void retryPending() {
        List<String> urls;
        synchronized (pending) {
            // The list is copied and cleared under the lock, so sends can keep appending while the
            // copy is tracked again.
            urls = new ArrayList<>(pending);
            pending.clear();
        }
        if (!urls.isEmpty()) {
            track(urls.toArray(new String[0]));
        }
    }

    public final synchronized void listenForeground() {
        if (listening) {
            return;
        }
        // If the SDK has no lifecycle yet, listening stays false so a later call can try again.
        AppLifecycle lifecycle = AdSdk.getInstance().getAppLifecycle();
        if (lifecycle == null) {
            return;
        }
        listening = true;
        lifecycle.addListener(new AppLifecycleListener() {
            @Override
            public void onForeground() {
                retryPending();
            }

            @Override
            public void onBackground() {
            }
        });
    }
}
