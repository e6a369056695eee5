/*
 * Stat type returning the shared rewarded-video module and the fixed event name "rewardVideoPlay",
 * plus a nested enum of places a video can be launched from.
 */
package com.fenreria.sdk.rewardedvideo.event;

import com.fenreria.sdk.core.event.BaseStat;

public class RewardedVideoToShowEvent extends BaseStat {

    public RewardedVideoToShowEvent(boolean fromGroupLink, String adFormat, String offerId, String adImpressionId) {
    }

    @Override
    public String getModule() {
        return "adflysdk_rewarded_video";
    }

    @Override
    public String getEventName() {
        return "rewardVideoPlay";
    }



    public enum RewardedVideoPlace {
        DEEPLINK("deep_link"),  // deeplink
        RECOMMEND("recommend"),   // 推荐流
        JS("js"); // 来自h5的直接点击

        /**
         * Public reporting string for each place, e.g. DEEPLINK holds "deep_link" rather than its
         * constant name.
         */
        public String vaule;

        RewardedVideoPlace(String vaule) {
            this.vaule = vaule;
        }

    }
}
