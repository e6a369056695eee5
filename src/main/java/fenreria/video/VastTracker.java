/*
 * Reports VAST playback events by sending an ad's tracking URLs through VastReporter. Progress,
 * quartile and completion reporting is stateful, and that state lives in the shared
 * AdVideoPlayData: the computed progress-offset map and the "already reported" flags are kept
 * there, so each of those events fires at most once for a given state. The player is expected to
 * call trackProgress repeatedly with the current and total time. The single-shot events, such as
 * pause, mute or skip, report on every call. Event URL maps are read lazily from the ad on first
 * use.
 */
package fenreria.video;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VastTracker {

    private static final String TAG = "AdVastVideoListener";

    /**
     * Null until getEventUrls first runs with a non-null ad, after which it caches the ad's map.
     */
    public HashMap<TrackingEvent, List<String>> eventUrls;

    /**
     * Keys are the offset strings exactly as the ad gives them, for example "25%" or "00:00:10".
     * Each key maps to the URLs to ping.
     */
    public HashMap<String, List<String>> progressUrls;

    public final AdVideoPlayData state;

    public final VastAd ad;

    public VastTracker(AdVideoPlayData state, VastAd ad) {
        this.state = state;
        this.ad = ad;
    }

    // Parses an "HH:MM:SS" or "HH:MM:SS.mmm" offset into milliseconds; 0 if it can't be parsed.
    public static long parseTimeMillis(String progress) {
        if (TextUtils.isEmpty(progress)) {
            return 0L;
        }
        long offset = 0L;
        String[] time = progress.split(":");
        if (time.length == 3) {
            try {
                int hours = Integer.parseInt(time[0].trim());
                int minutes = Integer.parseInt(time[1].trim());
                if (time[2].contains(".")) {
                    // For example, "01:02:03" gives (3600+120+3)*1000 = 3723000, and
                    // "00:00:05.250" gives 5000+250 = 5250.
                    offset = (hours * 3600 + minutes * 60 + Integer.parseInt(time[2].split("\\.", -1)[0].trim())) * 1000
                            + Integer.parseInt(time[2].split("\\.", -1)[1].trim());
                } else {
                    offset = (hours * 3600 + minutes * 60 + Integer.parseInt(time[2].trim())) * 1000;
                }
            } catch (NumberFormatException e) {
                // do nothing
            }
        }
        return offset;
    }


    public final HashMap<TrackingEvent, List<String>> getEventUrls() {
        if (eventUrls == null && ad != null) {
            eventUrls = ad.getTrackingEvents();
        }
        return eventUrls;
    }

    public final Map<Long, String> getOffsetEvents(long duration) {
        if (progressUrls == null) {
            if (ad != null && ad.getOffsetTrackingEvents() != null) {
                progressUrls = ad.getOffsetTrackingEvents().get(TrackingEvent.progress);
            } else {
                return null;
            }
        }
        if (progressUrls == null) {
            return null;
        }
        // The map is built only once for each state object, so the duration passed on the first
        // call fixes every percentage offset. Later calls return the same map, which trackProgress
        // shrinks as entries are reported.
        if (state.getProgressTimes() == null) {
            state.setProgressTimes(new HashMap<Long, String>());
            for (String progress : progressUrls.keySet()) {
                long offset = 0L;
                if (progress.contains("%")) {
                    // Percentage offsets are relative to the total duration
                    try {
                        double scale = Float.parseFloat(progress.replace("%", "").trim());
                        // For example, "25%" with a duration of 30000 ms gives 7500.
                        offset = (int) ((float) duration * (float) (scale / 100));
                    } catch (NumberFormatException e) {
                        // do nothing
                    }
                } else {
                    offset = parseTimeMillis(progress);
                }
                // Two keys that resolve to the same offset overwrite each other, for example "10%"
                // and "00:00:03" with a 30000 ms duration. Only the later key is kept and
                // reported.
                state.getProgressTimes().put(offset, progress);
            }
        }

        return state.getProgressTimes();
    }

    public void trackProgress(long playTime, long totalTime) {
        if (totalTime <= 0) {
            return;
        }
        Map<Long, String> progressMap = this.getOffsetEvents(totalTime);
        if (progressMap != null) {
            // The keys are copied first so that entries can be removed from the map while looping
            // over it.
            Long[] keys = progressMap.keySet().toArray(new Long[0]);
            for (Long key : keys) {
                // Removing the entry ensures that each offset reports once. Offsets of 0, which
                // includes unparsable ones, never fire and remain in the map.
                if (key > 0 && playTime > key) {
                    String keyStr = progressMap.remove(key);
                    AppLog.logDebug(TAG, "report progress: " + keyStr);
                    VastReporter.reportUrlList(progressUrls.get(keyStr));
                }
            }
        }
        // For example, at 8000 of 30000 ms the ratio is about 0.27, so only the first quartile
        // fires. A jump straight past 0.75 fires all three quartiles in one call.
        double percentage = ((float) playTime / totalTime);
        if (percentage >= 0.25) {
            if (state != null && !state.isReportedFirstQuartile()) {
                AppLog.logDebug(TAG, "report first quartile");
                VastReporter.reportFirstQuartile(this.getEventUrls());
                state.setReportedFirstQuartile(true);
            }
        }
        if (percentage >= 0.5) {
            if (state != null && !state.isReportedMidpoint()) {
                AppLog.logDebug(TAG, "report midpoint");
                VastReporter.reportMidpoint(this.getEventUrls());
                state.setReportedMidpoint(true);
            }
        }
        if (percentage >= 0.75) {
            if (state != null && !state.isReportedThirdQuartile()) {
                AppLog.logDebug(TAG, "report third quartile");
                VastReporter.reportThirdQuartile(this.getEventUrls());
                state.setReportedThirdQuartile(true);
            }
        }
    }

    public void trackClick() {
        AppLog.logDebug(TAG, "report click");
        VastReporter.reportClickTrackers(ad);
    }

    public void trackCloseLinear() {
        AppLog.logDebug(TAG, "report closeLinear");
        VastReporter.reportCloseLinear(this.getEventUrls());
    }

    public void trackComplete() {
        // Unlike the other single events, completion is guarded by a flag, so repeated calls
        // report it once per state.
        if (state != null && !state.isReportedCompletion()) {
            AppLog.logDebug(TAG, "report complete");
            VastReporter.reportComplete(this.getEventUrls());
            state.setReportedCompletion(true);
        }
    }

    public void trackPlayError() {
        AppLog.logError(TAG, "report play error");
        VastReporter.reportError(ad);
    }

    public void trackMute() {
        AppLog.logDebug(TAG, "report mute");
        VastReporter.reportMute(this.getEventUrls());
    }

    public void trackPause() {
        AppLog.logDebug(TAG, "report pause");
        VastReporter.reportPause(this.getEventUrls());
    }

    public void trackResume() {
        AppLog.logDebug(TAG, "report resume");
        VastReporter.reportResume(this.getEventUrls());
    }

    public void trackSkip() {
        AppLog.logDebug(TAG, "report skip");
        VastReporter.reportSkip(this.getEventUrls());
    }

    public void trackUnmute() {
        AppLog.logDebug(TAG, "report unmute");
        VastReporter.reportUnmute(this.getEventUrls());
    }

    public void trackStart() {
        // Impressions are reported from the ad itself before the start event URLs, and both are
        // reported on every call.
        AppLog.logDebug(TAG, "report imp");
        VastReporter.reportImpressions(ad);
        AppLog.logDebug(TAG, "report start");
        VastReporter.reportStart(this.getEventUrls());
    }
}
