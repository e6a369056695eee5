// Stand-in for the ad networks behind the game's mediation layer, an ad service that can't be had here.
// It keeps honest state: each format (rewarded, fullscreen, app-open) is ready once it has loaded, which takes
// LOAD_MILLIS; showing an ad puts a plain view with a close button over the game, uses the ad up and loads the
// next one. The ad closes by itself after AD_MILLIS; a rewarded ad pays only when it ran that long before it was
// closed. setEnabled is the networks' banner switch, which has no view here and does not decide fullscreen ads;
// the networks serve fullscreen ads at all times. While the activity is paused the ad on screen does not run.
package app.main;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import platform.PlatformApi;

public class AdMediationSdk implements MediationAds {
    public static final long LOAD_MILLIS = 1000;
    public static final long AD_MILLIS = 15000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Format rewarded = new Format(), fullscreen = new Format(), appOpen = new Format();
    private Activity activity;
    private FrameLayout container;
    // the ad on screen
    public View adView;
    private long remainingMillis, startedAt;
    private Runnable ending;

    private class Format {
        boolean ready, loading;

        void load() {
            if (ready || loading) return;
            loading = true;
            handler.postDelayed(() -> {
                loading = false;
                ready = true;
            }, LOAD_MILLIS);
        }
    }

    @Override
    public void init(Activity activity, PlatformApi bridge, FrameLayout container, boolean autoLoad) {
        this.activity = activity;
        this.container = container;
        if (autoLoad) {
            rewarded.load();
            fullscreen.load();
            appOpen.load();
        }
    }

    @Override
    public boolean isRewardReady() {
        return rewarded.ready;
    }

    @Override
    public void showRewarded(Callback cb) {
        show(rewarded, true, cb);
    }

    @Override
    public void preload(Callback cb) {
        show(appOpen, false, cb);
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public boolean isFullscreenEnabled() {
        return true;
    }

    @Override
    public void showFullscreen(Callback cb) {
        show(fullscreen, false, cb);
    }

    @Override
    public void onPause() {
        if (ending == null) return;
        handler.removeCallbacks(ending);
        remainingMillis -= SystemClock.uptimeMillis() - startedAt;
    }

    @Override
    public void onResume() {
        if (ending == null) return;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(ending, Math.max(0, remainingMillis));
    }


    private void show(Format format, boolean rewardedAd, Callback cb) {
        if (!format.ready || adView != null) {
            format.load();
            cb.onResult(false, false);
            return;
        }
        format.ready = false;
        FrameLayout view = new FrameLayout(activity);
        view.setBackgroundColor(Color.BLACK);
        Button close = new Button(activity);
        close.setText("X");
        view.addView(close, new FrameLayout.LayoutParams(120, 120));
        container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        adView = view;
        remainingMillis = AD_MILLIS;
        startedAt = SystemClock.uptimeMillis();
        ending = () -> close(format, true, cb);
        close.setOnClickListener(v -> close(format, !rewardedAd, cb));
        handler.postDelayed(ending, AD_MILLIS);
    }

    private void close(Format format, boolean success, Callback cb) {
        handler.removeCallbacks(ending);
        ending = null;
        container.removeView(adView);
        adView = null;
        format.load();
        cb.onResult(success, true);
    }
}
