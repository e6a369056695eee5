package app.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.ui.GameAssets;
import app.ui.Platform;

import com.game.AndroidLauncher;
import com.game.InAppUpdateManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.noithu.R;

import java.util.Locale;

import k.e.a.i_2;
import k.e.a.u.k_2;
import k.e.a.u.m_2;
import k.h.g.d0.n_2;
import k.h.g.d0.o_2;

import platform.PlatformApi;

public class PlatformBridge implements PlatformApi {
    public AndroidLauncher launcher;
    public FirebaseAnalytics analytics;
    public InAppUpdateManager updateManager;
    public FrameLayout container;
    public DialogHelper dialogHelper;
    public RatingPrompt ratingPrompt;
    public int orientation = Configuration.ORIENTATION_LANDSCAPE;

    public AdManager ads;
    public long lastAdTime;
    public n_2 remoteConfig;

    public boolean adsDisabled;
    public GoogleSignInAccount signInAccount = null;

    public PlatformBridge(AndroidLauncher a) {
        ads = new AdManager();
        lastAdTime = 0;
        signInAccount = null;
        adsDisabled = false;
        launcher = a;
    }

    @Override public boolean isVideoReady() {
        return ads.isVideoReady();
    }

    @Override
    public void trackEvent(String s) {
        k.h.g.q.g.a().c(s);
    }

    @Override
    public void loadPacks(String[] packs, PlatformApi.ResultCallback<Float> cb, Runnable done) {
    }

    @Override
    public void log(String s) {
        i_2.a.log("", s);
    }

    @Override
    public void setUserProperty(String s, String s1) {
        k.h.g.q.g.a().d(s, s1);
    }

    @Override
    public void openStore() {
        openStorePage();
    }

    @Override
    public void loadAsset(String bin, PlatformApi.ResultCallback<m_2> cb) {
        new Thread(() -> {
            try {
                byte[] data = ResourceLoader.readBytes(bin);
                if (data != null) {
                    k_2 input = new k_2(data, 0, data.length);
                    k.e.a.u.u.b m = new k.e.a.u.u.b(null, input, null, true);
                    Platform.postRunnable(() -> {
                        cb.accept(new m_2(m));
                    });
                }

            } catch (Exception e) { }
        }).start();
    }

    @Override
    public void logPlayTime(long ms) {
        logTimePlayed("", ms);
    }
    public void logTimePlayed(String s, long ms) {
    }

    @Override
    public void logLevelSkip(int level) {
    }

    @Override
    public void logMaxLevel(int level, boolean custom) {
        try {
            Bundle b = new Bundle();
            b.putInt("level", level);
            b.putBoolean("isCustomLevel", custom);
            analytics.logEvent("MaxLevelComplete", b);
        } catch (Exception e) { }
    }

    @Override
    public void logLevelStart(int level) {
        try {
            Bundle b = new Bundle();
            analytics.logEvent("level_start_" + level, b);
        } catch (Exception e) { }
    }

    @Override
    public void logLevelComplete(int level, int time, boolean video, boolean custom) {
        try {
            Bundle b = new Bundle();
            b.putInt("duration", time);
            b.putBoolean("useVideo", video);
            b.putBoolean("isCustomLevel", custom);
            analytics.logEvent("level_completed_" + level, b);

            switch (level) {
                case 1: logPlacement("by8cui"); break;
                case 10: logPlacement("9gwuyp"); break;
                case 50: logPlacement("xfv32w"); break;
            }
        } catch (Exception e) { }
    }
    public void logPlacement(String s) {
    }

    @Override
    public void logCustomLevelError(int level) {
        try {
            Bundle b = new Bundle();
            b.putInt("level", level);
            analytics.logEvent("CustomLevelError", b);
        } catch (Exception e) { }
    }

    @Override
    public void logLevelFailed(int level, int pieces, boolean video, boolean custom) {
        try {
            Bundle b = new Bundle();
            b.putInt("pieces", pieces);
            b.putBoolean("useVideo", video);
            b.putBoolean("isCustomLevel", custom);
            analytics.logEvent("level_failed_" + level, b);
        } catch (Exception e) { }
    }

    @Override
    public void logScreen(String screen) {
        logEvent(screen);
    }

    @Override
    public void logSpend(String name, double val, String cur) {
        try {
            Bundle b = new Bundle();
            b.putString("item_name", name);
            b.putDouble("value", val);
            b.putString("virtual_currency_name", cur);
            analytics.logEvent("spend_virtual_currency", b);

        } catch (Exception e) { }
    }

    @Override
    public void logRevenue(double rev, String cur, String ad) {

    }

    @Override
    public void setBannerVisible(Boolean vis) {
        ads.setBannerVisible(vis);
    }

    @Override
    public boolean isBannerVisible() {
        return ads.isBannerVisible();
    }

    @Override
    public void setMediationEnabled(boolean enable) {
        ads.setMediationEnabled(enable);
    }

    @Override
    public void showFullscreenIfDue() {
        ads.showFullscreenIfDue();
    }

    @Override
    public void placeBanner(Boolean vis, float x, float y) {
        ads.placeBanner(vis, x, y);
    }

    @Override
    public void requestPermission(PlatformApi.ResultCallback<Boolean> cb) {

    }

    @Override
    public void showAppOpen(PlatformApi.OpenCallback cb) {
        long delay = getInt("appOpenTime", 10000);
        int count = Platform.getInt("appOpenCount", 0);

        if (System.currentTimeMillis() - lastAdTime > delay) {
            if (count > getInt("appOpenCount", 2) && getInt("isShowAppOpen", 0) == 1) {
                ads.preloadMediation(new AdManager.MediationCallback() {
                    @Override
                    public void onResult(boolean f) {
                        i_2.a.m(() -> cb.onResult(f));
                    }
                });
            }
            else {
                cb.onResult(true);
                Platform.saveInt("appOpenCount", count + 1);
            }
            lastAdTime = System.currentTimeMillis();
        } else {
            cb.onResult(true);
        }
    }

    @Override
    public void showRewardedVideo(PlatformApi.ResultCallback<Boolean> cb) {
        ads.showRewardedVideo(new AdManager.RewardCallback() {
            @Override
            public void onReward(boolean f) {
                cb.accept(f);
            }
        });
    }

    @Override
    public void requestPack(String name, Platform.Callback<Integer> progress) {
        ratingPrompt.request(name, progress, result -> {
            GameAssets.registerPack(name, result);
            progress.call(101);
        });
    }

    public void pauseAds() {
        try {
            if (ads != null)
                ads.pauseAds();
        } catch (Exception e) { }
    }

    public void resumeAds() {
        try {
            if (ads != null)
                ads.resumeAds();
        } catch (Exception e) { }
    }

    @Override
    public void vibrate(int ms) {
        Platform.vibrate(ms);
    }

    @Override
    public void openStoreUrl(String url) {
        try {
            launcher.startActivity(
                    new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + url)));
        }
        catch (Exception e) { }
    }

    @Override
    public int getInt(String name, int def) {
        try {
            String s = remoteConfig.f(name);
            if (s.equals("")) return def;
            int v = Integer.parseInt(s);
            Log.i("test", name + "=" + v + " str:" + s);
            return v;
        } catch (Exception e) { e.printStackTrace(); return def; }
    }

    @Override
    public String getRemoteString(String s, String def) {
        try {
            String str = remoteConfig.f(s);
            if (str.equals("")) return def;
            return str;
        } catch (Exception e) { return def; }
    }
    // -------------------------------- ANDROID SPECIFIC ---------------------------------

    public void initBeforeViews() {}
    public void initAfterViews() {}
    public void initListeners() {}

    @Override
    public void hideSplash() {
    }

    public void initAnalytics() {
        try {
            analytics = FirebaseAnalytics.getInstance(launcher);
        } catch (Exception e) { }
    }
    public void initRemoteConfig() {
        try {
            remoteConfig = n_2.d();
            o_2 settings = new o_2.b()
                    .d(60 * 60L)
                    .c();
            remoteConfig.t(R.xml.remote_config_defaults);
            remoteConfig.r(settings);
            remoteConfig.c()
                    .addOnCompleteListener(launcher, new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(@NonNull Task<Boolean> task) {
                            if (task.isSuccessful()) {
                                boolean updated = task.getResult();
                                Log.i("remoteconfig", "ok");
                            } else {
                                Log.i("remoteconfig", "false");
                            }
                        }
                    });
        } catch (Exception e) { }
    }

    public void attachView(View v) {
        container = new FrameLayout(launcher);
        container.addView(v);
        launcher.setContentView(container);

        initBeforeViews();
        initAnalytics();
        initListeners();
        initRemoteConfig();
        initAfterViews();

        ads.init(launcher, this, container);

        updateManager = new InAppUpdateManager(launcher);
        if (getInt("hasNewVersion", 0) == 1)
            updateManager.checkForUpdate();

        dialogHelper = new DialogHelper(launcher);
        ratingPrompt = new RatingPrompt(launcher);
    }

    public void onBackHook() {
    }

    public void openStorePage() {
        try {
            Context context = launcher.getApplicationContext();
            String pkgName = context.getPackageName();
            launcher.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + pkgName)));
        }
        catch (Exception e) { }
    }

    public void onConfigChanged(Configuration newConfig) {
        orientation = newConfig.orientation;
    }

    @Override
    public void registerSerializers() {
        GameAssets.assets.b0(m_2.class,
                new JsonSerializerFactory(GameAssets.assets.O()));
    }

    public void handleActivityResult(int code, int result, Intent data) {
    }

    @Override
    public void logEvent(String s) {
        try {
            Bundle b = new Bundle();
            analytics.logEvent(s, b);
        } catch (Exception e) { }
    }

    @Override
    public String getLocale() {
        return Locale.getDefault().getLanguage() + "_" +
                Locale.getDefault().getCountry();
    }
}
