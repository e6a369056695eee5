/*
 * Contract between the shared game code and each platform build: ads and video, analytics logging,
 * store links, asset and pack loading, remote settings and device services. Where the platform
 * answers later, results come back through ResultCallback, OpenCallback or Platform.Callback
 * rather than return values; getters such as isVideoReady, getInt and getRemoteString answer at
 * once. Only requestExtraPlay has a default, so each implementation must supply every other
 * method.
 */
package platform;

import com.badlogic.gdx.graphics.Texture;

import app.ui.Platform;

public interface PlatformApi {
    boolean isVideoReady();
    void trackEvent(String event);
    void loadPacks(String[] packs, ResultCallback<Float> progress, Runnable done);
    void log(String message);
    void setUserProperty(String key, String value);
    void openStore();
    void openStorePage();
    void loadAsset(String url, ResultCallback<Texture> cb);
    void logPlayTime(long ms);
    void logLevelSkip(int level);
    void logMaxLevel(int level, boolean custom);
    void logLevelStart(int level);
    void logLevelComplete(int level, int time, boolean video, boolean custom);
    void logCustomLevelError(int level);
    void logLevelFailed(int level, int pieces, boolean video, boolean custom);
    void logScreen(String screen);
    void logSpend(String name, double value, String currency);
    void logRevenue(double revenue, String currency, String orderId);
    void submitScore(int score);
    void setBannerVisible(Boolean visible);
    boolean isBannerVisible();
    void setMediationEnabled(boolean enable);
    void showFullscreenIfDue();
    void placeBanner(Boolean visible, float x, float y);
    void requestPermission(ResultCallback<Boolean> cb);
    void showAppOpen(OpenCallback cb);
    void showRewardedVideo(ResultCallback<Boolean> cb);
    void requestPack(String name, Platform.Callback<Integer> progress);
    void vibrate(int ms);
    void openStoreUrl(String url);
    int getInt(String name, int fallback);
    String getRemoteString(String name, String fallback);
    void hideSplash();
    void registerSerializers();
    void logEvent(String event);
    String getLocale();

    // playing with friends is offered on the web build only
    default void requestExtraPlay(ResultCallback<Boolean> cb) {
        // Answers false at once on the caller's thread, so callers see no extra play unless a
        // platform overrides this.
        cb.accept(false);
    }

    /**
     * Generic single-value callback, used here for booleans, textures and progress floats.
     */
    interface ResultCallback<T> {
        void accept(T value);
    }

    /**
     * Like ResultCallback<Boolean> but with a primitive boolean; only showAppOpen uses it.
     */
    interface OpenCallback {
        void onResult(boolean value);
    }
}
