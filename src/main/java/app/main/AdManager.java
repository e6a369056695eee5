/*
 * Runs the game's Android ads from two sources: a mediation layer (MediationAds) and the Fenreria
 * SDK, which supplies a banner and a rewarded video. init must run first: it records the session
 * start and sets up mediation, and on API 25 and later it starts Fenreria. Fenreria's init
 * callback loads the banner and video only when the remote flag useFenreria is 1. Rewarded
 * requests are split between the two sources by a remote percentage that depends on install age,
 * and each source falls back to the other when it is not ready. Remote values are read through
 * bridge.getInt, and view changes are posted to the UI thread.
 */
package app.main;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fenreria.sdk.interactive.InteractiveAdView;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;

import fenreria.init.AdError;
import fenreria.init.AdSdk;
import fenreria.init.AdConfigLoader;
import fenreria.init.SdkListener;

import ad.rewarded.AdUnit;
import ad.rewarded.RewardedVideoAd;
import ad.rewarded.RewardedVideoListener;

import platform.PlatformApi;

public class AdManager {
    public Activity activity;
    public PlatformApi bridge;
    public FrameLayout container;

    /**
     * Set once in init; it is both this session's reference point for install age and the
     * timestamp saved on the very first run.
     */
    public long startTimeMillis;
    /**
     * Starting at 0 lets the first showFullscreenIfDue call pass its interval check, since the
     * current time minus 0 exceeds any interval.
     */
    public long lastFullscreenMillis;
    public MediationAds mediation;
    /**
     * Stays 0 until the Fenreria init callback reads useFenreria; any nonzero value sends
     * showRewardedVideo into the percentage split, though only 1 loads the banner and video.
     */
    public int fenreriaMode;

    public InteractiveAdView bannerAd;
    public RewardedVideoAd videoAd;

    /**
     * Holds the last requested visibility even while no banner exists, so showBanner can apply it
     * once the view is created.
     */
    public boolean bannerVisible;
    public boolean bannerReady;
    /**
     * Set only when a Fenreria video is about to be shown, then paid and cleared in onCached; the
     * mediation fallback clears it so an earlier callback is not paid later.
     */
    public RewardCallback pendingReward;
    /**
     * Only ever incremented, in onLoadFailed, where it also sets the retry delay.
     */
    public int retryCount;

    public AdManager() {
        lastFullscreenMillis = 0;
        mediation = null;
        fenreriaMode = 0;
        bannerVisible = false;
        bannerReady = false;
        pendingReward = null;
        retryCount = 0;
    }

    public void init(Activity act, PlatformApi platform, FrameLayout frame) {
        activity = act;
        bridge = platform;
        container = frame;

        // Taken before anything else, so getFirstInstallTime and getFenreriaPercent measure from
        // this launch.
        startTimeMillis = System.currentTimeMillis();

        mediation = new AdMediationSdk();
        // Mediation is created on every device, so once init has run the mediation fallbacks below
        // need no null check.
        mediation.init(activity, bridge, container, true);

        // Fenreria is started only on Android 7.1 (API 25) or later; on older devices fenreriaMode
        // stays 0 and every rewarded request goes to mediation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
            initFenreria();
    }
    public void initFenreria() {
        Log.i("ZenAds", "InitFenreRia");
        try {
            AdConfigLoader adConfig = new AdConfigLoader.Builder()
                    .withPublisherId("YOUR_FENRERIA_APP_KEY")
                    .withPlacementId("YOUR_FENRERIA_APP_SECRET")
                    .build();
            AdSdk.init(activity.getApplication(), adConfig, new SdkListener() {
                @Override
                public void onInitialized() {
                    Log.i("ZenAds", "InitFenreRia Success");
                    // Read inside the callback, after the SDK is ready, so the flag reflects
                    // remote config at that moment.
                    fenreriaMode = bridge.getInt("useFenreria", 0);
                    if (fenreriaMode == 1) {
                        showBanner();
                        loadVideoAd();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Each call builds a new RelativeLayout and InteractiveAdView, adds them to the container and
     * replaces bannerAd, so it is meant to run once per Fenreria init.
     */
    public void showBanner() {
        bannerAd = new InteractiveAdView(activity);
        RelativeLayout lay = new RelativeLayout(activity);
        container.addView(lay);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lay.addView(bannerAd, params);
        try {
            // Marked ready before showAd, so the flag is true even if showAd throws into the catch
            // below.
            bannerReady = true;
            Log.i("ZenAds", "adsflyReady: " + bannerReady);
            float w = 150, h = 150;
            // Both dimensions must fit: a 1280x720 screen gets 105x105, while 1920x1080 or
            // 1280x800 keeps 150x150.
            if (Gdx.graphics.getWidth() <= 1280 && Gdx.graphics.getHeight() <= 720) {
                w = 105;
                h = 105;
            }
            bannerAd.showAd((int) w, (int) h, false, "6226");
            // Re-applies whatever visibility was requested before the banner existed.
            setBannerVisible(bannerVisible);

        } catch (Exception e) { e.printStackTrace(); }
    }
    public void loadVideoAd() {
        Log.i("ZenAds", "InitFenreRiaVideo");
        videoAd = RewardedVideoAd.getInstance("6228");
        videoAd.setListener(new RewardedVideoListener() {
            @Override
            public void onShown(AdUnit ad) {
                Log.i("ZenAds", "InitFenreRiaVideo onRewardedAdShowed");
                // Dropping the reference once the video is shown makes isVideoReady and the show
                // paths treat Fenreria as unavailable until onClosed loads a new one.
                videoAd = null;
            }
            @Override
            public void onLoaded(AdUnit ad) {
                Log.i("ZenAds", "InitFenreRiaVideo onRewardedAdLoadSuccess");
            }
            @Override
            public void onLoadFailed(AdUnit ad, AdError adError) {
                Gdx.app.log("", "onRewardedAdLoadFailure: " + adError);
                videoAd = null;
                // retry with a growing delay, at most 7 times
                if (++retryCount > 7) return;

                // The delay in seconds is 3 to the power of retryCount: 3, 9, 27 and so on, up to
                // 2187 after the seventh failure.
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        // loadVideoAd touches SDK objects, so the retry is posted to the Android
                        // UI thread rather than run on the timer's thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadVideoAd();
                            }
                        });
                    }
                }, (float) Math.pow(3, retryCount));
            }
            @Override
            public void onCached(AdUnit ad) {
                Log.i("ZenAds", "InitFenreRiaVideo onRewardedAdCompleted");
                // The reward for a Fenreria video is delivered from this callback through the
                // callback stored by showFenreriaVideo; clearing the field means it is paid once.
                if (pendingReward != null) {
                    pendingReward.onReward(true);
                    pendingReward = null;
                }
            }
            @Override
            public void onShowFailed(AdUnit ad, AdError adError) {
                Log.i("ZenAds", "InitFenreRiaVideo onRewardedAdShowError: " + adError);
            }
            @Override
            public void onClicked(AdUnit ad) {
                Log.i("ZenAds", "onRewardedAdClick");
            }
            @Override
            public void onClosed(AdUnit ad) {
                Log.i("ZenAds", "onRewardedAdClosed");
                // Loading a fresh video after each close keeps one ready for the next request.
                loadVideoAd();
            }
        });
        videoAd.loadAd();
    }
    /**
     * True when either source can show a rewarded video right now.
     */
    public boolean isVideoReady() {
        return mediation.isRewardReady() ||
                (videoAd!= null && videoAd.isReady());
    }

    /**
     * Posts to the UI thread, then shows Fenreria when it is ready; otherwise it hands the same
     * callback to mediation.
     */
    public final void showFenreriaVideo(RewardCallback cb) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoAd != null && videoAd.isReady()) {
                    Log.i("ZenAds", "ShowFenreriaVideo show");
                    // Stored before show so the listener can pay it from onCached.
                    pendingReward = cb;
                    videoAd.show();
                }
                // else try mediation
                else {
                    Log.i("ZenAds", "ShowFenreriaVideo not ready, mediation instead");
                    pendingReward = null;
                    mediation.showRewarded((success, shown) -> cb.onReward(success));
                }
            }
        });
    }
    /**
     * Adapts the two-flag mediation result to a single-flag callback and drops the shown flag.
     */
    public void preloadMediation(MediationCallback cb) {
        mediation.preload(new MediationAds.Callback() {
            @Override
            public void onResult(boolean success, boolean shown) {
                cb.onResult(success);
            }
        });
    }

    public void setMediationEnabled(boolean enable) {
        mediation.setEnabled(enable);
    }

    /**
     * Records the request first, so it is kept even when there is no banner yet or the update
     * throws.
     */
    public void setBannerVisible(boolean vis) {
        bannerVisible = vis;
        try {
            if (bannerAd != null) {
                // The remote switch isShowFenreria overrides the request: at 0, which is also the
                // fallback value, the banner is hidden whatever vis is.
                if (bridge.getInt("isShowFenreria", 0) == 0)
                    bannerAd.setVisibility(InteractiveAdView.GONE);

                else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (vis) bannerAd.setVisibility(InteractiveAdView.VISIBLE);
                            else bannerAd.setVisibility(InteractiveAdView.GONE);
                        }
                    });
                }
            }
        }
        catch (Exception e) { }
    }

    /**
     * Unlike setBannerVisible, this moves the banner and leaves bannerVisible unchanged; hiding
     * also resets the banner's position to 0,0.
     */
    public void placeBanner(boolean vis, float x, float y) {
        try {
            if (bannerAd != null) {
                if (bridge.getInt("isShowFenreria", 0) == 0)
                    bannerAd.setVisibility(InteractiveAdView.GONE);

                else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (vis) {
                                bannerAd.setVisibility(InteractiveAdView.VISIBLE);
                                bannerAd.setX(x);
                                bannerAd.setY(y);
                            } else {
                                bannerAd.setVisibility(InteractiveAdView.GONE);
                                bannerAd.setX(0);
                                bannerAd.setY(0);
                            }
                        }
                    });
                }
            }
        }
        catch (Exception e) { }
    }

    public void showFullscreenIfDue() {
        if (!mediation.isFullscreenEnabled()) return;
        // Interval in milliseconds from remote config, with a fallback of 100000 (100 seconds).
        long time = bridge.getInt("fullscreenTime", 100000);
        if (System.currentTimeMillis() - lastFullscreenMillis > time) {
            mediation.showFullscreen(new MediationAds.Callback() {
                @Override
                public void onResult(boolean success, boolean shown) {
                }
            });
            // The timestamp is taken when the ad is requested, not when it finishes, and the
            // result callback is ignored.
            lastFullscreenMillis = System.currentTimeMillis();
        }
    }

    public void showRewardedVideo(RewardCallback cb) {
        // With the SDK not initialized or fenreriaMode at 0, every request goes to mediation.
        if (!AdSdk.isInitialized() || fenreriaMode == 0) {
            Log.i("ZenAds", "ShowVideoReward Mediation");
            mediation.showRewarded((success, shown) -> cb.onReward(success));
            return;
        }

        int percent = getFenreriaPercent();
        Log.i("ZenAds", "ShowVideoReward percentFenreRia " + percent);
        // MathUtils.random(1, 100) is inclusive, so a percent of 30 picks Fenreria for 30 of 100
        // draws, 0 never picks it and 100 always does.
        if (MathUtils.random(1, 100) <= percent) {
            Log.i("ZenAds", "ShowVideoReward Fenreria ");
            // Fenreria is preferred here and mediation is the fallback; if neither is ready, cb is
            // not called.
            if (videoAd!= null && videoAd.isReady())
                showFenreriaVideo(cb);

            else if(mediation.isRewardReady()) {
                mediation.showRewarded((success, shown) -> cb.onReward(success));
            }
        }
        else {
            Log.i("ZenAds", "ShowVideoReward Mediation");
            // Mirrors the branch above, with mediation first.
            if (mediation.isRewardReady())
                mediation.showRewarded((success, shown) -> cb.onReward(success));

            else if(videoAd != null && videoAd.isReady()) {
                showFenreriaVideo(cb);
            }
        }
    }

    /**
     * Returns the stored first-launch time; if none is stored (-1), this session's start is saved
     * and returned.
     */
    public long getFirstInstallTime() {
        SharedPreferences prefs = activity.getSharedPreferences("ZenAds", Activity.MODE_PRIVATE);
        long firstInstallTime = prefs.getLong("firstInstallTime", -1);
        if (firstInstallTime == -1) {
            firstInstallTime = startTimeMillis;
            saveFirstInstallTime(firstInstallTime);
            Log.i("ZenAds", "firstInstall");
        }
        return firstInstallTime;
    }

    /**
     * Install age is this session's start minus the stored first launch, so on the first run it is
     * 0 and the "new" value applies.
     */
    public int getFenreriaPercent() {
        long time = startTimeMillis - getFirstInstallTime();
        long seconds = time / 1000;
        // installs younger than a day use the "new" percentage
        if (seconds < 24 * 60 * 60) {
            Log.i("ZenAds", "getPercentFenreria new " + seconds);
            return bridge.getInt("fenreria_percent_new", 0);
        }
        Log.i("ZenAds", "getPercentFenreria old " + seconds);
        return bridge.getInt("fenreria_percent_old", 0);
    }

    public boolean isBannerVisible() {
        return bannerVisible;
    }
    /**
     * mediation is null until init runs, so calls made earlier do nothing.
     */
    public void pauseAds() {
        if (mediation != null)
            mediation.onPause();
    }
    public void resumeAds() {
        if (mediation != null)
            mediation.onResume();
    }
    /**
     * commit writes synchronously, so the value is stored before getFirstInstallTime returns.
     */
    public void saveFirstInstallTime(long time) {
        activity.getSharedPreferences("ZenAds", Activity.MODE_PRIVATE)
                .edit().putLong("firstInstallTime", time).commit();
    }

    /**
     * Receives true when the user earned the reward.
     */
    public static interface RewardCallback {
        void onReward(boolean success);
    }

    public static interface MediationCallback {
        void onResult(boolean success);
    }

}
