/*
 * Tracks the controller on screen in the static current field and the static showing flag. start
 * sets both, and release clears them only while this controller is still current, so an older
 * controller can't reset a newer one. Instance flags make notifyShown and notifyClosed act once
 * each. notifyCompleted only records completion for notifyClosed to act on. Both notifyClosed and
 * notifyError clear showing only for the current controller.
 */
package com.fenreria.sdk.core.videoad;

import android.content.Context;

import com.fenreria.sdk.AdvertData;

import java.util.ArrayList;
import java.util.List;

import fenreria.cache.LoadedAd;
import fenreria.cache.VideoAdEventListener;
import fenreria.init.AdError;
import fenreria.init.AdMediationSdk;
import fenreria.init.TrackingReporter;

/**
 * The rewarded video being shown: the player screen reports to it, it sends the trackers,
 * opens the ad's link and passes the events on to the ad's {@link VideoAdEventListener}
 * (onLoaded = shown, onCached = watched to the end).
 */
public class VideoAdController {
    public static boolean showing;
    public static VideoAdController current;

    public final Context context;
    public final LoadedAd ad;
    public boolean shown;
    public boolean completed;
    public boolean closed;

    public VideoAdController(Context context, LoadedAd ad) {
        this.context = context;
        this.ad = ad;
    }

    public static void setShowing(boolean isShowing) {
        showing = isShowing;
    }

    public static boolean isShowing() {
        return showing;
    }

    public static VideoAdController getCurrent() {
        return current;
    }

    public void start() {
        current = this;
        showing = true;
    }

    public void release() {
        if (current == this) {
            current = null;
            showing = false;
        }
    }

    public AdvertData getAdvertData() {
        return ad.getAd();
    }

    public void notifyShown() {
        // A repeated call returns early, so impression trackers and onLoaded fire once per
        // controller.
        if (shown) {
            return;
        }
        shown = true;
        AdvertData data = ad.getAd();
        if (data != null && data.getImpTrackers() != null) {
            // Collects every URL of every impression tracker, skipping null trackers and null URL
            // lists, and sends them together in one track call.
            List<String> urls = new ArrayList<>();
            for (AdvertData.AdImpTracker tracker : data.getImpTrackers()) {
                if (tracker != null && tracker.getUrls() != null) {
                    for (String url : tracker.getUrls()) {
                        urls.add(url);
                    }
                }
            }
            TrackingReporter.getInstance().track(urls.toArray(new String[0]));
        }
        VideoAdEventListener callback = ad.getCallback();
        if (callback != null) {
            callback.onLoaded(ad);
        }
    }

    public void notifyCompleted() {
        // Only records completion; the reward callback waits for notifyClosed.
        completed = true;
    }

    public void notifyClicked(Context activity) {
        AdvertData data = ad.getAd();
        if (data != null) {
            TrackingReporter.getInstance().track(data.getClickTrackers());
            // Uses the passed context when it is non-null, and otherwise the controller's own
            // context. onClicked still fires below even when the ad data is null.
            AdMediationSdk.openAd(activity != null ? activity : context, data);
        }
        VideoAdEventListener callback = ad.getCallback();
        if (callback != null) {
            callback.onClicked(ad);
        }
    }

    // closed first, then the reward when the video was watched to the end
    public void notifyClosed() {
        if (closed) {
            return;
        }
        closed = true;
        if (current == this) {
            // showing is cleared on close, but current stays set until release is called.
            showing = false;
        }
        VideoAdEventListener callback = ad.getCallback();
        if (callback != null) {
            callback.onClosed(ad);
            // The reward callback onCached comes after onClosed, and only when notifyCompleted ran
            // before the close. A completion reported after closing gives no reward.
            if (completed) {
                callback.onCached(ad);
            }
        }
    }

    public void notifyError(AdError error) {
        // Unlike notifyClosed, this method has no once-only guard, so every call reaches the
        // callback.
        if (current == this) {
            showing = false;
        }
        VideoAdEventListener callback = ad.getCallback();
        if (callback != null) {
            callback.onError(ad, error);
        }
    }
}
