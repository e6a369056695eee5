package com.fenreria.sdk.core;

import android.util.Log;
import android.webkit.URLUtil;

import com.fenreria.sdk.core.net.base.HttpObservables;
import com.fenreria.sdk.core.net.base.HttpSchedulers;
import com.fenreria.sdk.core.net.http.Http;
import com.fenreria.sdk.core.utils.SerializeObject;

import i.a.e_2;
import i.a.f_2;
import i.a.g_2;
import i.a.k_2;
import i.a.s.d_2;
import i.a.v.a_2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AdTrackersManager {

    public static final String OBJECT_REPORT_FAILED_TRACKERS = "fenreria.report_failed_trackers";

    private static final String TAG = "AdTrackersManager";

    public final List<String> reportedTrackers = new ArrayList<String>();
    public final List<String> failedTrackers = new ArrayList<String>();
    public interface TrackerReportCallback {
        void onTackerReportSuccessed(String url);

        void onTackerReportFailed(String url);
    }

    public final List<TrackerReportCallback> trackerReportCallbacks = new LinkedList<>();

    public static class InstanceHolder {
        public static final AdTrackersManager INSTANCE = new AdTrackersManager();
    }

    public static synchronized AdTrackersManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public AdTrackersManager() {
        // loadPersisted
        e_2
        .c(new g_2<String[]>() {
            @Override
            public void subscribe(f_2<String[]> emitter) {
                String[] persisted = SerializeObject.loadDataFromLocal(
                        FenreRiaSdk.getInstance().getApplication(),
                        OBJECT_REPORT_FAILED_TRACKERS, String[].class);

                if (persisted != null) {
                    emitter.c(persisted);
                }
                emitter.onComplete();
            }
        })
        .o(a_2.c())
        .h(i.a.p.b.a_2.a())
        .k(new d_2<String[]>() {
            @Override
            public void accept(String[] urls) {
                for (String url : urls) {
                    if (URLUtil.isNetworkUrl(url)) {
                        failedTrackers.add(url);
                    }
                }
                reportFailedTrackers();
            }
        });

        // reportFailedTrackers
        AppLifecycle appLifecycle = FenreRiaSdk.getInstance().getAppLifecycle();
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
        final String[] trackers = failedTrackers.toArray(new String[0]);
        e_2
        .c(new g_2<String[]>() {
            @Override
            public void subscribe(f_2<String[]> emitter) {
                failedTrackers.clear();
                emitter.c(failedTrackers.toArray(new String[0]));
                emitter.onComplete();
            }
        })
        .o(i.a.p.b.a_2.a())
        .h(a_2.c())
        .k(new d_2<String[]>() {
            @Override
            public void accept(String[] strings) {
                saveFailedTrackers(AdTrackersManager.this, strings);
            }
        });

        reportTrackers(trackers);
    }

    public static void saveFailedTrackers(AdTrackersManager manager, final String[] trackers) {
        SerializeObject.saveDataToLocal(FenreRiaSdk.getInstance().getApplication(),
                OBJECT_REPORT_FAILED_TRACKERS, (String[])trackers);
    }

    public void addTrackerReportCallback(TrackerReportCallback callback) {
        trackerReportCallbacks.add(callback);
    }

    public void removeTrackerReportCallback(TrackerReportCallback callback) {
        trackerReportCallbacks.remove(callback);
    }

    public final void notifyReportFailed(String url) {
        TrackerReportCallback[] callbacks =
                trackerReportCallbacks.toArray(new TrackerReportCallback[0]);
        for (TrackerReportCallback callback : callbacks) {
            callback.onTackerReportFailed(url);
        }
    }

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
            e_2.c(new g_2<Object>() {
                @Override
                public void subscribe(f_2<Object> emitter) {
                    if (!reportedTrackers.contains(url)) {
                        reportedTrackers.add(url);
                    }
                    emitter.onComplete();
                }
            })
                    .o(i.a.p.b.a_2.a())
                    .j();

            reportTracker(url);
        }
    }

    public final void reportTracker(final String url) {

        k_2.b(HttpObservables.getString(url, null))
        .j(HttpSchedulers.http())
        .g(i.a.p.b.a_2.a())
        .h(new d_2<Http.HttpResult>() {
            @Override
            public void accept(Http.HttpResult result) {
                int code = result.code;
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
                    addFailedTracker(url);
                    notifyReportFailed(url);
                }
            }
        }, new d_2<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                handleReportError(url, throwable);
            }
        });
    }

    private void handleReportError(final String url, Throwable throwable) {
        addFailedTracker(url);
        notifyReportFailed(url);
    }

    public final void addFailedTracker(final String url) {
        // addFailed
        e_2
        .c(new g_2<String[]>() {
            @Override
            public void subscribe(f_2<String[]> emitter) {
                if (!failedTrackers.contains(url)) {
                    failedTrackers.add(url);

                    String[] trackers = failedTrackers.toArray(
                            new String[failedTrackers.size()]);
                    emitter.c(trackers);
                    emitter.onComplete();
                }
            }
        })
        .o(i.a.p.b.a_2.a())
        .h(a_2.c())
        .k(new d_2<String[]>() {
            @Override
            public void accept(String[] trackers) {
                saveFailedTrackers(AdTrackersManager.this, trackers);
            }
        });
    }

    public static void markTrackerReported(final AdTrackersManager manager, final String url) {
        e_2
        .c(new g_2<String[]>() {
            @Override
            public void subscribe(f_2<String[]> emitter) {
                manager.failedTrackers.remove(url);
                emitter.c(manager.failedTrackers.toArray(new String[0]));
                emitter.onComplete();
            }
        })
        .o(i.a.p.b.a_2.a())
        .h(a_2.c())
        .e(new d_2<String[]>() {
            @Override
            public void accept(String[] trackers) {
                saveFailedTrackers(manager, trackers);
            }
        })
        .h(i.a.p.b.a_2.a())
        .l(trackers -> {
                },
                throwable -> {
                },
                () -> {
                });
    }
}
