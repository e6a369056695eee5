/*
 * Stat type reporting the shared rewarded-video module with the fixed event name
 * "rewardVideoFinish", so every instance reports identically.
 */
package com.fenreria.sdk.rewardedvideo.event;

import com.fenreria.sdk.core.event.BaseStat;

public class RewardedVideoCompleteEvent extends BaseStat {
    public RewardedVideoCompleteEvent(String adFormat, String offerId, long showTimestamp, String impressionId, String appId) {
    }

    @Override
    public String getModule() {
        return "adflysdk_rewarded_video";
    }


    @Override
    public String getEventName() {
        return "rewardVideoFinish";
    }
}
