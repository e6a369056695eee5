package ad.rewarded;

import fenreria.init.AdError;

public interface RewardedVideoListener {
    void onLoaded(AdUnit ad);

    void onLoadFailed(AdUnit ad, AdError error);

    void onShown(AdUnit ad);

    void onShowFailed(AdUnit ad, AdError error);

    // the video was watched to the end: the reward is due
    void onCached(AdUnit ad);

    void onClicked(AdUnit ad);

    void onClosed(AdUnit ad);
}
