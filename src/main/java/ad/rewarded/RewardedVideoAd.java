/*
 * Wraps one rewarded-video ad unit from load through playback. loadAd starts a load: if the SDK is
 * not yet initialized it first waits on initListener, then subscribes adLoadListener through the
 * shared AdEventBus, and a 120-second timer guards either wait. The first loaded ad is kept in ad,
 * gets adEventListener as its callback, and is reported through notifyLoaded; errors and timeouts
 * go through onLoadFailed. showAd checks the SDK, the global showing flag and the ad state, fills
 * entry ids into the ad's tracking strings and calls launchActivity. That method starts the player
 * activity and a VideoAdController. Load and show results go to the RewardedVideoListener and, as
 * timed events, to EventBus.
 */
package ad.rewarded;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fenreria.sdk.AdAsset;
import com.fenreria.sdk.AdObject;
import com.fenreria.sdk.AdvertData;
import com.fenreria.sdk.DialogHelper;
import com.fenreria.sdk.FullScreenAdObject;
import com.fenreria.sdk.RewardedVideo1AdObject;
import com.fenreria.sdk.RewardedVideo201AdObject;
import com.fenreria.sdk.RewardedVideo2AdObject;
import com.fenreria.sdk.RewardedVideo3AdObject;
import com.fenreria.sdk.RewardedVideo4AdObject;
import com.fenreria.sdk.RewardedVideoAdObject;
import com.fenreria.sdk.rewardedvideo.RewardedVideoCacheActivity;
import com.fenreria.sdk.core.videoad.VideoAdController;

import java.io.File;
import java.util.concurrent.TimeUnit;

import fenreria.cache.LoadListener;
import fenreria.cache.LoadedAd;
import fenreria.cache.VideoAdEventListener;
import fenreria.init.AdError;
import fenreria.init.AdLog;
import fenreria.init.AdSdk;
import fenreria.init.AppLifecycle;
import fenreria.init.SdkListener;
import fenreria.init.SdkState;
import fenreria.video.AdEvent;
import fenreria.video.AssetCache;
import fenreria.video.EventBus;
import fenreria.video.OfflineManager;
import fenreria.video.RewardVideoLoad;
import fenreria.video.RewardVideoPlayEvent;
import fenreria.video.RewardVideoShow;
import fenreria.init.TrackingReporter;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class RewardedVideoAd implements Ad {
    /**
     * The held ad. It is null before the first load, during a load, and after the ad is cached or
     * fails to show.
     */
    public LoadedAd ad;
    public final AdUnit adUnit;
    public RewardedVideoListener listener;
    /**
     * Result events are posted only when these start times are above zero, and their elapsed time
     * is measured from them.
     */
    public long showStartTime;
    public long loadStartTime;

    /**
     * Handle of the pending load timeout; null when none is scheduled.
     */
    public Disposable timeoutDisposable;
    /**
     * True from startLoading until the first result, error or timeout. loadAd skips while it is
     * set, and adLoadListener ignores results that arrive when it is false.
     */
    public boolean loading = false;
    /**
     * Controller for the ad on screen; replaced on each launch and released when the ad is cached
     * or fails.
     */
    public VideoAdController videoAd;

    public RewardedVideoAd(String unitId) {
        adUnit = new AdUnit(unitId);
    }

    /**
     * Returns a new, unshared instance on each call, so every caller gets its own load and show
     * state.
     */
    public static RewardedVideoAd getInstance(String unitId) {
        return new RewardedVideoAd(unitId);
    }

    /**
     * Runs once the 120-second timer fires. It ends the load and detaches both listeners, so a
     * late result is dropped. LOAD_TIMEOUT is reported only when no ad arrived in the meantime.
     */
    private void onLoadTimeout(Long l) {
        String message = "load timeout, isLoading " + isLoading();
        if (!isLoading()) {
            return;
        }

        loading = false;
        timeoutDisposable = null;
        AdSdk.getInstance().removeListener(initListener);
        AdEventBus.getInstance().removeListener(adUnit.getId(), adLoadListener);
        if (!hasAd()) {
            onLoadFailed(RewardedVideoError.LOAD_TIMEOUT);
        }
    }

    /**
     * Reports to the listener, then posts a failed load event. The event carries the error's code
     * and message, or 0 and null for a null error, and the time since loadStartTime; a load
     * started 1500 ms earlier gives takeMs 1500.
     */
    public void onLoadFailed(RewardedVideoError error) {
        if (listener != null) {
            listener.onLoadFailed(adUnit, error);
        }
        if (null != this.adUnit && loadStartTime > 0) {
            long takeMs = System.currentTimeMillis() - loadStartTime;
            int code = null != error ? error.getErrorCode() : 0;
            String msg = null != error ? error.getMessage() : null;
            RewardVideoLoad event = new RewardVideoLoad(this.adUnit.getId(), new RewardVideoLoad.LoadResult(false, code, msg, takeMs));
            EventBus.post(new AdEvent[]{event});
        }
    }

    /**
     * Same pattern as onLoadFailed, timed from showStartTime.
     */
    public void onShowFailed(RewardedVideoError error) {
        if (listener != null) {
            listener.onShowFailed(adUnit, error);
        }
        if (null != adUnit&& showStartTime > 0) {
            long takeMs = System.currentTimeMillis() - showStartTime;
            int code = null != error ? error.getErrorCode() : 0;
            String msg = null != error ? error.getMessage() : null;
            RewardVideoShow event = new RewardVideoShow(adUnit.getId(), new RewardVideoShow.ShowResult(false, code, msg, takeMs));
            EventBus.post(new AdEvent[]{event});
        }
    }

    public void notifyLoaded() {
        if (listener != null) {
            listener.onLoaded(adUnit);
        }
        if (null != adUnit && loadStartTime > 0) {
            long takeMs = System.currentTimeMillis() - loadStartTime;
            RewardVideoLoad event = new RewardVideoLoad(adUnit.getId(), new RewardVideoLoad.LoadResult(true, 0, null, takeMs));
            EventBus.post(new AdEvent[]{event});
        }
    }

    public void notifyAdShown() {
        if (listener != null) {
            listener.onShown(adUnit);
        }
        if (null != adUnit && showStartTime > 0) {
            long takeMs = System.currentTimeMillis() - showStartTime;
            RewardVideoShow event = new RewardVideoShow(adUnit.getId(), new RewardVideoShow.ShowResult(true, 0, null, takeMs));
            EventBus.post(new AdEvent[]{event});
        }
    }

    public final boolean isLoading() {
        return this.loading;
    }

    /**
     * Disposing stops the timer, so onLoadTimeout does not fire for this load.
     */
    public final void cancelTimeout() {
        if (null != timeoutDisposable) {
            timeoutDisposable.dispose();
            timeoutDisposable = null;
        }
    }

    /**
     * Refuses with code 5009 while the current ad is on screen, because continuing would drop that
     * ad. When the SDK is uninitialized it starts initialization and waits for initListener, which
     * calls this method again. On that second pass the SDK is ready, so the timeout is re-armed
     * and adLoadListener is subscribed for the unit.
     */
    public final void startLoading() {
        if (ad != null && ad.isShown()) {
            onLoadFailed(new RewardedVideoError(5009, "Video is showing"));
            return;
        }
        // Clearing the old ad makes hasAd false, so adLoadListener accepts the next result.
        this.ad = null;
        this.loading = true;
        if (!AdSdk.isInitialized()) {
            AdSdk.getInstance().initialize();
            scheduleTimeout();
            AdSdk.getInstance().addListener(initListener);
            return;
        }
        scheduleTimeout();
        AdEventBus.getInstance().addListener(adUnit.getId(), adLoadListener);
    }

    /**
     * Cancelling first keeps at most one timer alive, and each call restarts the full 120-second
     * window.
     */
    public final void scheduleTimeout() {
        cancelTimeout();
        timeoutDisposable = Observable.timer(120L, TimeUnit.SECONDS).subscribe(this::onLoadTimeout);
    }

    /**
     * Reads ad without a null check; showAd only calls it after hasAd and isBusy pass.
     */
    public final void launchActivity() {
        Context context = AdSdk.getInstance().getContext();
        if (context == null) {
            onShowFailed(new RewardedVideoError(5003, "Sdk initialize error, context is null."));
            return;
        }
        // Prefers the tracked Activity context, then the lifecycle's context, and falls back to
        // the SDK context.
        Context lastContext = ActivityHolder.getContext();
        if (lastContext == null) {
            AppLifecycle lifecycle = AdSdk.getInstance().getAppLifecycle();
            if (lifecycle != null) {
                lastContext = lifecycle.getContext();
            }
        }
        if (lastContext != null) {
            context = lastContext;
        }
        AdvertData advertData = ad.getAd();
        if (advertData.getAdObject() == null) {
            return;
        }
        AdAsset.Video video = ad.getVideoAsset();
        if (video == null) {
            onShowFailed(RewardedVideoError.LAUNCH_FAILED);
            return;
        }
        String url = video.getUrl();
        String cover = video.getCover();
        // Countdown interval from the ad object's time count, 0 when it has none
        int timeCount = 0;
        if (advertData.getAdObject() instanceof RewardedVideoAdObject && ((RewardedVideoAdObject) advertData.getAdObject()).getTimeCount() != null) {
            timeCount = ((RewardedVideoAdObject) advertData.getAdObject()).getTimeCount().getInterval();
        } else if (advertData.getAdObject() instanceof RewardedVideo1AdObject && ((RewardedVideo1AdObject) advertData.getAdObject()).getTimeCount() != null) {
            timeCount = ((RewardedVideo1AdObject) advertData.getAdObject()).getTimeCount().getInterval();
        } else if (advertData.getAdObject() instanceof RewardedVideo2AdObject && ((RewardedVideo2AdObject) advertData.getAdObject()).getTimeCount() != null) {
            timeCount = ((RewardedVideo2AdObject) advertData.getAdObject()).getTimeCount().getInterval();
        } else if (advertData.getAdObject() instanceof RewardedVideo3AdObject && ((RewardedVideo3AdObject) advertData.getAdObject()).getTimeCount() != null) {
            timeCount = ((RewardedVideo3AdObject) advertData.getAdObject()).getTimeCount().getInterval();
        } else if (advertData.getAdObject() instanceof RewardedVideo4AdObject && ((RewardedVideo4AdObject) advertData.getAdObject()).getTimeCount() != null) {
            timeCount = ((RewardedVideo4AdObject) advertData.getAdObject()).getTimeCount().getInterval();
        } else if (advertData.getAdObject() instanceof RewardedVideo201AdObject && ((RewardedVideo201AdObject) advertData.getAdObject()).getTimeCount() != null) {
            timeCount = ((RewardedVideo201AdObject) advertData.getAdObject()).getTimeCount().getInterval();
        } else if (advertData.getAdObject() instanceof DialogHelper && ((DialogHelper) advertData.getAdObject()).getTimeCount() != null) {
            timeCount = ((DialogHelper) advertData.getAdObject()).getTimeCount().getInterval();
        } else if (advertData.getAdObject() instanceof FullScreenAdObject && ((FullScreenAdObject) advertData.getAdObject()).getTimeCount() != null) {
            timeCount = ((FullScreenAdObject) advertData.getAdObject()).getTimeCount().getInterval();
        }
        // A video that needs downloading is played from its cached file as a file URI, and the
        // show fails if that file is absent. Other videos play straight from the remote url.
        String path = null;
        if (video.isNeedDownload()) {
            File cachedFile = AssetCache.getInstance(context).getCachedFile(url);
            if (cachedFile != null) {
                path = Uri.fromFile(cachedFile).toString();
            }
        } else {
            path = url;
        }
        if (null == path) {
            onShowFailed(RewardedVideoError.LAUNCH_FAILED);
            return;
        }
        Intent intent = RewardedVideoCacheActivity.createIntent(context, null, null, "sharp", url, path, cover, timeCount, advertData);
        if (intent == null) {
            onShowFailed(RewardedVideoError.LAUNCH_FAILED);
            return;
        }

        // The ad and the global controller are marked as showing before the activity starts, so
        // showAd and isReady refuse a second show.
        intent.putExtra("extra.unitid", adUnit.getId());
        ad.setShown(true);
        VideoAdController.setShowing(true);
        // Only one controller is kept: the previous one is released before a new one starts for
        // this ad.
        if (videoAd != null) {
            videoAd.release();
        }
        videoAd = new VideoAdController(context.getApplicationContext(), ad);
        videoAd.start();

        EventBus.post(new AdEvent[]{new RewardVideoPlayEvent(true, advertData.getType(), null, advertData.getSid())});
        // Needed because context may be the application context rather than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Records showStartTime first, so even the early failures below report an elapsed time. The
     * checks run in order: SDK initialized, no ad showing anywhere (5009), an ad held (5003), and
     * the ad ready (BUSY). Only after all of them pass are entry ids filled in, the entry-play URL
     * tracked and the activity launched.
     */
    public void showAd(String entryId) {
        showStartTime = System.currentTimeMillis();
        if (!AdSdk.isInitialized()) {
            onShowFailed(RewardedVideoError.NOT_INITIALIZED);
            return;
        }
        if (VideoAdController.isShowing()) {
            onShowFailed(new RewardedVideoError(5009, "Ad is already showing."));
            return;
        }
        if (!hasAd()) {
            onShowFailed(new RewardedVideoError(5003, "Ad is not loaded."));
            return;
        }  if (isBusy()) {
            onShowFailed(RewardedVideoError.BUSY);
        } else {
            replaceEntryId(entryId);
            AdvertData advertData = ad.getAd();
            // Tracked after replaceEntryId, so the URL carries the substituted entry id.
            if (advertData.getEntryStat() != null && !TextUtils.isEmpty(advertData.getEntryStat().getEntryPlay())) {
                TrackingReporter.getInstance().track(new String[]{advertData.getEntryStat().getEntryPlay()});
            }
            launchActivity();
        }
    }

    @Override
    public void show() {
        // Passes no entry id, so the XB_ENTRY_ID placeholders stay as they are.
        showAd(null);
    }

    @Override
    public synchronized void loadAd() {
        loadStartTime = System.currentTimeMillis();
        String message = "loadAd: " + this.hashCode();
        if (null != SdkState.getInstance().loadChecker && !SdkState.getInstance().loadChecker.canLoad(adUnit.getId())) {
            RewardedVideoError error = RewardedVideoError.LOAD_BLOCKED;
            AdLog.log("RewardedVideoAd", "loadAd fail: " + error);
            onLoadFailed(error);
            return;
        }
        if (isLoading()) {
            AdLog.log("RewardedVideoAd", "loadAd, is loading, skip.");
            return;
        }
        startLoading();
    }

    @Override
    public boolean isReady() {
        // hasAd comes first, so isBusy is only reached with a non-null ad.
        return hasAd() && !isBusy() && !VideoAdController.isShowing();
    }

    @Override
    public void setListener(RewardedVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Receives this unit's result from AdEventBus. Results are dropped once an ad is held or the
     * load has ended, so only the first result of an active load counts.
     */
    public final LoadListener adLoadListener = new LoadListener() {
        @Override
        public void onLoaded(LoadedAd ad) {
            if (hasAd()) {
                return;
            }
            if (!isLoading()) {
                return;
            }
            loading = false;
            cancelTimeout();
            RewardedVideoAd.this.ad = ad;
            // From here on, the ad's playback callbacks go to adEventListener.
            RewardedVideoAd.this.ad.setCallback(adEventListener);
            AdvertData advertData = ad.getAd();
            AdObject adObject = advertData.getAdObject();
            // For this ad type the popup page is prefetched into the offline cache, so it is ready
            // when the ad shows.
            if (adObject instanceof RewardedVideo201AdObject) {
                AdAsset.Link link = ((RewardedVideo201AdObject)adObject).getPopupLink();

                Context context = AdSdk.getInstance().getContext();
                if (context != null && link != null && !TextUtils.isEmpty(link.getLink())) {
                    OfflineManager.getInstance(context).prefetchHtml(link.getLink(), null);
                }
            }

            // Both listeners are removed so no further init or load callback reaches this load.
            AdSdk.getInstance().removeListener(initListener);
            AdEventBus.getInstance().removeListener(adUnit.getId(), adLoadListener);
            notifyLoaded();
        }

        @Override
        public void onError(AdError error) {
            if (hasAd()) {
                return;
            }
            if (!isLoading()) {
                return;
            }

            loading = false;
            cancelTimeout();

            AdSdk.getInstance().removeListener(initListener);
            AdEventBus.getInstance().removeListener(adUnit.getId(), adLoadListener);
            onLoadFailed(new RewardedVideoError(error));
        }
    };

    /**
     * Playback callbacks for the held ad. Each one ignores calls when no ad is held or when the
     * call is for a different ad, such as one replaced by a newer load. Its onLoaded is treated as
     * the ad being shown.
     */
    public final VideoAdEventListener adEventListener = new VideoAdEventListener() {
        @Override
        public void onLoaded(LoadedAd ad) {
            if (!hasAd()) {
                return;
            }
            if (RewardedVideoAd.this.ad != ad) {
                return;
            }
            RewardedVideoAd.this.notifyAdShown();
        }

        @Override
        public void onCached(LoadedAd ad) {
            if (!hasAd()) {
                return;
            }
            if (RewardedVideoAd.this.ad != ad) {
                return;
            }
            // The cached ad is used up. Clearing it makes hasAd false, so a new load is needed,
            // and the player controller is released.
            RewardedVideoAd.this.ad = null;
            videoAd.release();
            if (null != listener) {
                listener.onCached(adUnit);
            }
        }

        @Override
        public void onError(LoadedAd ad, AdError error) {
            if (!hasAd()) {
                return;
            }
            if (RewardedVideoAd.this.ad != ad) {
                return;
            }
            String message = "onRewardedAdShowError: " + error;
            // Dropping the ad makes hasAd false, so later callbacks for it are ignored.
            RewardedVideoAd.this.ad = null;
            videoAd.release();
            onShowFailed(new RewardedVideoError(error));
        }

        @Override
        public void onClicked(LoadedAd ad) {
            if (!hasAd()) {
                return;
            }
            if (RewardedVideoAd.this.ad != ad) {
                return;
            }
            if (null != listener) {
                listener.onClicked(adUnit);
            }
        }

        @Override
        public void onClosed(LoadedAd ad) {
            if (!hasAd()) {
                return;
            }
            if (RewardedVideoAd.this.ad != ad) {
                return;
            }
            if (null != listener) {
                listener.onClosed(adUnit);
            }
        }
    };

    /**
     * Resumes a load that was waiting for SDK initialization, and does nothing if the timeout
     * already ended it. The waiting timeout is cancelled, and startLoading runs again on the
     * initialized path.
     */
    public final SdkListener initListener = new SdkListener() {
        @Override
        public void onInitialized() {
            if (!isLoading()) {
                return;
            }
            cancelTimeout();
            startLoading();
        }
    };

    /**
     * Replaces each XB_ENTRY_ID placeholder with the trimmed entry id, in place, in the entry-play
     * URL, each impression tracker URL, each click tracker and the ad object's link URL. A null or
     * empty id, or a missing ad, ad data or entry stat, leaves everything unchanged. For example,
     * entryId " home " turns "e=XB_ENTRY_ID" into "e=home". Because the strings are overwritten, a
     * later call with another id finds no placeholder left.
     */
    public final void replaceEntryId(String entryId) {
        if (TextUtils.isEmpty(entryId)) {
            return;
        }
        if (ad == null) {
            return;
        }
        AdvertData advertData = ad.getAd();
        if (null == advertData) {
            return;
        }

        AdvertData.EntryStat entryStat = advertData.getEntryStat();
        if (entryStat == null) {
            return;
        }
        entryId = entryId.trim();
        String play = entryStat.getEntryPlay();
        if (play != null) {
            play = play.replace("XB_ENTRY_ID", entryId);
            entryStat.setEntryPlay(play);
        }

        AdvertData.AdImpTracker[] adImpTrackers = advertData.getImpTrackers();
        if (adImpTrackers != null) {
            for (AdvertData.AdImpTracker adImpTracker : adImpTrackers) {
                String[] urls = adImpTracker.getUrls();
                if (urls != null) {
                    for (int i = 0; i < urls.length; i++) {
                        String url = urls[i];
                        if (url != null) {
                            url = url.replace("XB_ENTRY_ID", entryId);
                            urls[i] = url;
                        }
                    }
                }
            }
        }

        String[] clickTrackers = advertData.getClickTrackers();
        if (clickTrackers != null) {
            for (int i = 0; i < clickTrackers.length; i++) {
                String clickTracker = clickTrackers[i];
                if (clickTracker != null) {
                    clickTracker = clickTracker.replace("XB_ENTRY_ID", entryId);
                    clickTrackers[i] = clickTracker;
                }
            }
        }

        AdObject adObject = advertData.getAdObject();
        if (adObject != null && adObject.getLink() != null) {
            String url = adObject.getLink().getUrl();
            if (url != null) {
                url = url.replace("XB_ENTRY_ID", entryId);
                adObject.getLink().setUrl(url);
            }
        }
    }

    /**
     * Requires a held ad; callers check hasAd before this.
     */
    public boolean isBusy() {
        return !ad.isReady();
    }

    public boolean hasAd() {
        return ad != null;
    }
}
