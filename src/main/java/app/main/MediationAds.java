package app.main;

import android.app.Activity;
import android.widget.FrameLayout;

import platform.PlatformApi;

public interface MediationAds {
    void init(Activity activity, PlatformApi bridge, FrameLayout container, boolean autoLoad);

    boolean isRewardReady();

    void showRewarded(Callback cb);

    // shows the app-open ad
    void preload(Callback cb);

    void setEnabled(boolean enabled);

    boolean isFullscreenEnabled();

    void showFullscreen(Callback cb);

    void onPause();

    void onResume();

    interface Callback {
        // success: a rewarded ad was watched to its end, another ad was shown
        void onResult(boolean success, boolean shown);
    }
}
