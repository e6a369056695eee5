/*
 * Sends ad tracker URLs as HTTP GET requests and keeps a retry list of the ones that failed, saved
 * to local storage under OBJECT_REPORT_FAILED_TRACKERS. reportTrackers filters URLs and fires each
 * through reportTracker, whose result routes the URL to markTrackerReported or addFailedTracker;
 * these change the retry list and rewrite the saved copy. The shared lists are changed on the
 * Android main thread, while saves run on the IO scheduler. The constructor reloads the saved list
 * and retries it, and retries again each time AppLifecycle reports the app coming to the
 * foreground.
 */
package com.fenreria.sdk.core;

import android.util.Log;
import android.webkit.URLUtil;

import com.fenreria.sdk.core.net.base.HttpObservables;
import com.fenreria.sdk.core.net.base.HttpSchedulers;
import com.fenreria.sdk.core.net.http.Http;
import com.fenreria.sdk.core.utils.SerializeObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AdTrackersManager {

    public static final String OBJECT_REPORT_FAILED_TRACKERS = "fenreria.report_failed_trackers";

    private static final String TAG = "AdTrackersManager";

    /**
     * URLs that reportTrackers has already sent at least once; used to skip repeat sends.
     */
    public final List<String> reportedTrackers = new ArrayList<String>();
    /**
     * URLs whose last request failed and that wait for a retry; each change is followed by saving
     * the list.
     */
    public final List<String> failedTrackers = new ArrayList<String>();
    /**
     * Receives outcomes on the main thread: success only for 2xx responses, failure for 5xx-style
     * codes and request errors, and nothing for 3xx or 4xx.
     */
    public interface TrackerReportCallback {
        void onTackerReportSuccessed(String url);

        void onTackerReportFailed(String url);
    }

    public final List<TrackerReportCallback> trackerReportCallbacks = new LinkedList<>();

    /**
     * Holder class, so the single instance, and with it the loading of saved trackers, is created
     * on first use of getInstance.
     */
    public static class InstanceHolder {
        public static final AdTrackersManager INSTANCE = new AdTrackersManager();
    }

    public static synchronized AdTrackersManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public AdTrackersManager() {
        // loadPersisted
        Observable
        .create(new ObservableOnSubscribe<String[]>() {
            @Override
            public void subscribe(ObservableEmitter<String[]> emitter) {
                // Runs on the IO scheduler; a null result means nothing was saved, and the stream
                // completes without emitting.
                String[] persisted = SerializeObject.loadDataFromLocal(
                        FenreRiaSdk.getInstance().getApplication(),
                        OBJECT_REPORT_FAILED_TRACKERS, String[].class);

                if (persisted != null) {
                    emitter.onNext(persisted);
                }
                emitter.onComplete();
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<String[]>() {
            @Override
            public void accept(String[] urls) {
                for (String url : urls) {
                    // Only http and https URLs are restored; anything else in the saved data is
                    // dropped.
                    if (URLUtil.isNetworkUrl(url)) {
                        failedTrackers.add(url);
                    }
                }
                // Retries the restored URLs as soon as they are loaded.
                reportFailedTrackers();
            }
        });

        // reportFailedTrackers
        AppLifecycle appLifecycle = FenreRiaSdk.getInstance().getAppLifecycle();
        // Without an AppLifecycle no foreground retry is registered, so retries happen only after
        // loading or on explicit calls.
        if (appLifecycle != null) {
            appLifecycle.addAppLifecycleListener(new AppLifecycleListener() {
                @Override
                public void onForeground() {
                    reportFailedTrackers();
                }

                @Override
                public void onBackground() {
                }
            });
        }
    }

    public void reportFailedTrackers() {

        if (failedTrackers.size() == 0) {
            return;
        }
        // Snapshot taken before the list is cleared, so the URLs to resend survive the clear
        // below.
        final String[] trackers = failedTrackers.toArray(new String[0]);
        Observable
        .create(new ObservableOnSubscribe<String[]>() {
            @Override
            public void subscribe(ObservableEmitter<String[]> emitter) {
                // Clears the retry list on the main thread and saves the empty list; each resent
                // URL that fails again is put back by addFailedTracker.
                failedTrackers.clear();
                emitter.onNext(failedTrackers.toArray(new String[0]));
                emitter.onComplete();
            }
        })
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(Schedulers.io())
        .subscribe(new Consumer<String[]>() {
            @Override
            public void accept(String[] strings) {
                saveFailedTrackers(AdTrackersManager.this, strings);
            }
        });

        reportTrackers(trackers);
    }

    /**
     * The manager argument is unused; the write happens on the calling thread, which is why
     * callers first move to the IO scheduler.
     */
    public static void saveFailedTrackers(AdTrackersManager manager, final String[] trackers) {
        SerializeObject.saveDataToLocal(FenreRiaSdk.getInstance().getApplication(),
                OBJECT_REPORT_FAILED_TRACKERS, trackers);
    }

    public void addTrackerReportCallback(TrackerReportCallback callback) {
        trackerReportCallbacks.add(callback);
    }

    public void removeTrackerReportCallback(TrackerReportCallback callback) {
        trackerReportCallbacks.remove(callback);
    }

    /**
     * Iterates a copy so a callback can add or remove callbacks while being notified.
     */
    public final void notifyReportFailed(String url) {
        TrackerReportCallback[] callbacks =
                trackerReportCallbacks.toArray(new TrackerReportCallback[0]);
        for (TrackerReportCallback callback : callbacks) {
            callback.onTackerReportFailed(url);
        }
    }

    /**
     * A URL already sent is skipped unless it is still in the retry list; non-http(s) URLs are
     * logged and skipped.
     */
    public void reportTrackers(String[] urls) {
        for (final String url : urls) {
            // already reported and not waiting for a retry
            if (reportedTrackers.contains(url) && !failedTrackers.contains(url)) {
                continue;
            }
            if (!URLUtil.isNetworkUrl(url)) {
                Log.e(TAG, "invalid tracker: " + url);
                continue;
            }
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> emitter) {
                    // Recording is posted to the main thread, where the shared lists are changed;
                    // the request below starts without waiting for it.
                    if (!reportedTrackers.contains(url)) {
                        reportedTrackers.add(url);
                    }
                    emitter.onComplete();
                }
            })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe();

            reportTracker(url);
        }
    }

    public final void reportTracker(final String url) {

        // The GET runs on the HTTP scheduler; its result is handled on the main thread.
        Single.create(HttpObservables.getString(url, null))
        .subscribeOn(HttpSchedulers.http())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Http.HttpResult>() {
            @Override
            public void accept(Http.HttpResult result) {
                int code = result.code;
                // Integer division picks the status class, e.g. 204/100 = 2 counts as success.
                if (code/100 == 2) {
                    markTrackerReported(AdTrackersManager.this, url);
                    TrackerReportCallback[] callbacks =
                            trackerReportCallbacks.toArray(new TrackerReportCallback[0]);
                    for (TrackerReportCallback callback : callbacks) {
                        callback.onTackerReportSuccessed(url);
                    }
                } else if (code/100 == 3 || code/100 == 4) {
                    // 30x, 40x
                    markTrackerReported(AdTrackersManager.this, url);
                } else {
                    // Any other class, e.g. 503/100 = 5, keeps the URL for a retry and notifies
                    // failure; 3xx and 4xx codes such as 404 are treated as final and removed from
                    // the retry list with no callback.
                    addFailedTracker(url);
                    notifyReportFailed(url);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // Errors thrown by the request are handled like a failing status code.
                handleReportError(url, throwable);
            }
        });
    }

    private void handleReportError(final String url, Throwable throwable) {
        addFailedTracker(url);
        notifyReportFailed(url);
    }

    /**
     * The add happens on the main thread and the whole list is saved on the IO scheduler; a URL
     * already in the list is not added twice, and then nothing is saved.
     */
    public final void addFailedTracker(final String url) {
        // addFailed
        Observable
        .create(new ObservableOnSubscribe<String[]>() {
            @Override
            public void subscribe(ObservableEmitter<String[]> emitter) {
                if (!failedTrackers.contains(url)) {
                    failedTrackers.add(url);

                    String[] trackers = failedTrackers.toArray(
                            new String[failedTrackers.size()]);
                    emitter.onNext(trackers);
                    emitter.onComplete();
                }
            }
        })
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(Schedulers.io())
        .subscribe(new Consumer<String[]>() {
            @Override
            public void accept(String[] trackers) {
                saveFailedTrackers(AdTrackersManager.this, trackers);
            }
        });
    }

    /**
     * Removes the URL from the retry list on the main thread, then saves the rest on the IO
     * scheduler; a URL not in the list still causes the saved copy to be rewritten.
     */
    public static void markTrackerReported(final AdTrackersManager manager, final String url) {
        Observable
        .create(new ObservableOnSubscribe<String[]>() {
            @Override
            public void subscribe(ObservableEmitter<String[]> emitter) {
                manager.failedTrackers.remove(url);
                emitter.onNext(manager.failedTrackers.toArray(new String[0]));
                emitter.onComplete();
            }
        })
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(Schedulers.io())
        .doOnNext(new Consumer<String[]>() {
            @Override
            public void accept(String[] trackers) {
                saveFailedTrackers(manager, trackers);
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(trackers -> {
                },
                throwable -> {
                },
                () -> {
                });
    }
}
