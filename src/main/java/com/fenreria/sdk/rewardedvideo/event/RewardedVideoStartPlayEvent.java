/*
 * Stat type reporting the shared rewarded-video module with the fixed event name
 * "rewardVideoPlayBegin", so every instance reports identically.
 */
package com.fenreria.sdk.rewardedvideo.event;

import com.fenreria.sdk.core.event.BaseStat;

public class RewardedVideoStartPlayEvent extends BaseStat {


    public RewardedVideoStartPlayEvent(String adFormat, String offerId, String impressionId, String appId) {
    }

    @Override
    public String getModule() {
        return "adflysdk_rewarded_video";
    }

    @Override
    public String getEventName() {
        return "rewardVideoPlayBegin";
    }
}
