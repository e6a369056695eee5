/*
 * Implements PlatformApi for Android. Ad calls go to an AdManager, game analytics go to Firebase
 * Analytics, and log lines and custom keys go to Crashlytics. Tunable numbers and strings come
 * from Firebase Remote Config through getInt and getRemoteString. attachView must run once the
 * game view exists: it builds the container, starts analytics and remote config, then initializes
 * ads, the update manager and the helpers. Most calls catch every exception, so one made before
 * setup does nothing or returns its default.
 */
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

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import platform.PlatformApi;

public class PlatformBridge implements PlatformApi {
    public AndroidLauncher launcher;
    public FirebaseAnalytics analytics;
    public InAppUpdateManager updateManager;
    public FrameLayout container;
    public DialogHelper dialogHelper;
    public RatingPrompt assetPacks;
    /**
     * Starts as landscape and is replaced by onConfigChanged.
     */
    public int orientation = Configuration.ORIENTATION_LANDSCAPE;

    public AdManager ads;
    /**
     * Time of the last app-open check that passed its interval; starting at 0 lets the first check
     * through.
     */
    public long lastAdTime;
    public FirebaseRemoteConfig remoteConfig;

    public boolean adsDisabled;
    public GoogleSignInAccount signInAccount = null;

    public PlatformBridge(AndroidLauncher activity) {
        ads = new AdManager();
        lastAdTime = 0;
        signInAccount = null;
        adsDisabled = false;
        launcher = activity;
    }

    @Override public boolean isVideoReady() {
        return ads.isVideoReady();
    }

    @Override
    public void trackEvent(String event) {
        // Goes to the Crashlytics log, not to Analytics.
        FirebaseCrashlytics.getInstance().log(event);
    }

    @Override
    public void loadPacks(String[] packs, PlatformApi.ResultCallback<Float> cb, Runnable done) {
    }

    @Override
    public void log(String message) {
        Gdx.app.log("", message);
    }

    @Override
    public void setUserProperty(String key, String value) {
        // Stored as a Crashlytics custom key rather than an Analytics user property.
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    @Override
    public void openStore() {
        openStorePage();
    }

    @Override
    public void loadAsset(String url, PlatformApi.ResultCallback<Texture> cb) {
        // Reads and decodes on a background thread; if readBytes returns null or anything throws,
        // cb is never called.
        new Thread(() -> {
            try {
                byte[] data = ResourceLoader.readBytes(url);
                if (data != null) {
                    Pixmap pixmap = new Pixmap(data, 0, data.length);
                    FileTextureData textureData = new FileTextureData(null, pixmap, null, true);
                    // The Texture is created on the libGDX thread through postRunnable, since GL
                    // textures need the GL context.
                    Platform.postRunnable(() -> {
                        cb.accept(new Texture(textureData));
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

            // Levels 1, 10 and 50 also pass a fixed string to logPlacement.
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
    public void submitScore(int score) {
        // leaderboards need Google sign-in, which this build leaves out
    }

    /**
     * The ad methods below only forward to AdManager.
     */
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
        // Always grants at once, on the caller's thread.
        cb.accept(true);
    }

    @Override
    public void showAppOpen(PlatformApi.OpenCallback cb) {
        // Milliseconds that must pass between app-open checks, with a fallback of 10000.
        long delay = getInt("appOpenTime", 10000);
        // Local count kept by Platform; it shares its key name with the remote threshold below,
        // but the two are read from different stores.
        int count = Platform.getInt("appOpenCount", 0);

        if (System.currentTimeMillis() - lastAdTime > delay) {
            // Example with the remote threshold at 2 and isShowAppOpen at 1: counts 0, 1 and 2
            // take the else branch and become 1, 2 and 3; from count 3 on, mediation is preloaded
            // and the count stops growing.
            if (count > getInt("appOpenCount", 2) && getInt("isShowAppOpen", 0) == 1) {
                ads.preloadMediation(new AdManager.MediationCallback() {
                    @Override
                    public void onResult(boolean success) {
                        // The mediation result is posted to the libGDX thread before cb runs.
                        Gdx.app.postRunnable(() -> cb.onResult(success));
                    }
                });
            }
            else {
                // Here and in the outer else, cb gets true at once on the caller's thread.
                cb.onResult(true);
                Platform.saveInt("appOpenCount", count + 1);
            }
            // Set in both branches, so a check that only counts still restarts the interval.
            lastAdTime = System.currentTimeMillis();
        } else {
            cb.onResult(true);
        }
    }

    @Override
    public void showRewardedVideo(PlatformApi.ResultCallback<Boolean> cb) {
        ads.showRewardedVideo(new AdManager.RewardCallback() {
            @Override
            public void onReward(boolean success) {
                // Posted so the game receives the reward result on its own thread.
                Gdx.app.postRunnable(() -> cb.accept(success));
            }
        });
    }

    @Override
    public void requestPack(String name, Platform.Callback<Integer> progress) {
        assetPacks.request(name, progress, result -> {
            GameAssets.registerFolder(name, result);
            // 101 is reported only after the folder is registered with GameAssets.
            progress.accept(101);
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
            // url is used as the package id in a market URI; any exception, such as no app
            // handling it, is swallowed.
            launcher.startActivity(
                    new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + url)));
        }
        catch (Exception e) { }
    }

    @Override
    public int getInt(String name, int def) {
        try {
            // Remote Config returns an empty string for a key with no value, which yields def;
            // "15000" yields 15000, while "abc" fails parsing and yields def. Before
            // initRemoteConfig, remoteConfig is null and the catch also returns def.
            String s = remoteConfig.getString(name);
            if (s.equals("")) return def;
            int v = Integer.parseInt(s);
            Log.i("test", name + "=" + v + " str:" + s);
            return v;
        } catch (Exception e) { e.printStackTrace(); return def; }
    }

    @Override
    public String getRemoteString(String name, String def) {
        try {
            // Same rules as getInt, without parsing.
            String str = remoteConfig.getString(name);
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
            // If this fails, analytics stays null, and the log methods throw inside their own try
            // and drop the event.
            analytics = FirebaseAnalytics.getInstance(launcher);
        } catch (Exception e) { }
    }
    public void initRemoteConfig() {
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            // Fetched values are cached for at least 3600 seconds before a new fetch.
            FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(60 * 60L)
                    .build();
            // Until fetchAndActivate completes, reads see these XML defaults or the last activated
            // values.
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
            remoteConfig.setConfigSettingsAsync(settings);
            remoteConfig.fetchAndActivate()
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
        // The game view is wrapped in a FrameLayout so that ad views can be layered over it in the
        // same container.
        container = new FrameLayout(launcher);
        container.addView(v);
        launcher.setContentView(container);

        // Analytics and remote config start before ads.init, because AdManager reads remote values
        // through this bridge.
        initBeforeViews();
        initAnalytics();
        initListeners();
        initRemoteConfig();
        initAfterViews();

        ads.init(launcher, this, container);

        updateManager = new InAppUpdateManager(launcher);
        // The fetch above is asynchronous, so this check sees defaults or previously activated
        // values, not this launch's fetch.
        if (getInt("hasNewVersion", 0) == 1)
            updateManager.checkForUpdate();

        dialogHelper = new DialogHelper(launcher);
        assetPacks = new RatingPrompt(launcher);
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
        // Texture assets are loaded through JsonSerializerFactory with the asset manager's own
        // resolver, so GameAssets.assets must already exist.
        GameAssets.assets.setLoader(Texture.class,
                new JsonSerializerFactory(GameAssets.assets.getFileHandleResolver()));
    }

    public void handleActivityResult(int code, int result, Intent data) {
    }

    @Override
    public void logEvent(String event) {
        try {
            Bundle b = new Bundle();
            analytics.logEvent(event, b);
        } catch (Exception e) { }
    }

    @Override
    public String getLocale() {
        // Joins language and country with an underscore, for example "en_US"; with no country set,
        // the result ends in "_".
        return Locale.getDefault().getLanguage() + "_" +
                Locale.getDefault().getCountry();
    }
}
