/*
 * Sends VAST tracking pings. Each report method picks a set of URLs: impressions, click trackers,
 * creative trackers, or the URLs for one TrackingEvent from a map. Every URL then goes out as its
 * own GET request. The requests run on the io scheduler and their results come back on the Android
 * main thread. No result is returned to callers, and a non-200 status or a failed request is only
 * logged.
 */
package fenreria.video;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class VastReporter {
    public static void reportImpressions(VastAd vastAd) {
        if (vastAd == null || vastAd.getInLine() == null) {
            return;
        }
        reportUrls(vastAd.getInLine().getImpressions());
    }

    /**
     * Only exactly 200 counts as success, so a 204 reply is logged as an error even though it is a
     * 2xx.
     */
    public static void checkResponseStatus(HttpLoader.HttpResult result) {
        if (result.status != HttpURLConnection.HTTP_OK) {
            AppLog.logError("VastReporter", "report error : status = " + result.status);
        }
    }

    /**
     * Null or empty URLs are logged and skipped, so one bad entry does not stop the others in a
     * list.
     */
    public static void reportUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            AppLog.logError("VastReporter", "report null url");
            return;
        }
        AppLog.logDebug("VastReporter", "report url = " + url);
        sendReport(url);
    }

    public static void logReportError(String url, Throwable throwable) {
        AppLog.logError("VastReporter", "report error: " + url + "\n" + throwable.getMessage());
    }

    /**
     * A null collection is a no-op, and each entry is sent separately, so a URL listed twice is
     * requested twice.
     */
    public static void reportUrls(Collection<String> urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            reportUrl(url);
        }
    }

    public static void reportCloseLinear(HashMap<TrackingEvent, List<String>> events) {
        reportEvent(events, TrackingEvent.closeLinear);
    }

    /**
     * An event missing from the map gives a null list and sends nothing.
     */
    public static void reportEvent(HashMap<TrackingEvent, List<String>> events, TrackingEvent event) {
        if (events == null) {
            return;
        }
        reportUrls(events.get(event));
    }

    public static void reportUrlList(List<String> urls) {
        if (urls == null) {
            return;
        }
        reportUrls(urls);
    }

    public static void reportClickTrackers(VastAd vastAd) {
        if (vastAd == null) {
            return;
        }
        reportUrls(vastAd.getClickTrackers());
    }

    /**
     * Fire and forget: the subscription is not kept, so a sent request cannot be cancelled from
     * here.
     */
    public static void sendReport(final String url) {
        Single.create(HttpRequest.get(url, null))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> checkResponseStatus(result), error -> logReportError(url, error));
    }

    /**
     * Sends the URLs listed under the complete tracking event.
     */
    public static void reportComplete(HashMap<TrackingEvent, List<String>> events) {
        reportEvent(events, TrackingEvent.complete);
    }

    public static void reportCreativeTrackers(VastAd vastAd) {
        if (vastAd == null) {
            return;
        }
        reportUrls(vastAd.getCreativeTrackers());
    }

    public static void reportFirstQuartile(HashMap<TrackingEvent, List<String>> events) {
        reportEvent(events, TrackingEvent.firstQuartile);
    }

    public static void reportMidpoint(HashMap<TrackingEvent, List<String>> events) {
        reportEvent(events, TrackingEvent.midpoint);
    }

    public static void reportMute(HashMap<TrackingEvent, List<String>> events) {
        reportEvent(events, TrackingEvent.mute);
    }

    public static void reportPause(HashMap<TrackingEvent, List<String>> events) {
        reportEvent(events, TrackingEvent.pause);
    }

    public static void reportResume(HashMap<TrackingEvent, List<String>> events) {
        reportEvent(events, TrackingEvent.resume);
    }

    public static void reportStart(HashMap<TrackingEvent, List<String>> events) {
        reportEvent(events, TrackingEvent.start);
    }

    public static void reportSkip(HashMap<TrackingEvent, List<String>> events) {
        reportEvent(events, TrackingEvent.skip);
    }

    public static void reportThirdQuartile(HashMap<TrackingEvent, List<String>> events) {
        reportEvent(events, TrackingEvent.thirdQuartile);
    }

    public static void reportUnmute(HashMap<TrackingEvent, List<String>> events) {
        reportEvent(events, TrackingEvent.unmute);
    }
}
