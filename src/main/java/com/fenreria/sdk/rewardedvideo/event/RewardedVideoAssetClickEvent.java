/*
 * Defines a rewarded-video click statistic whose module and event name are fixed strings. The
 * nested enum names each clickable area of the ad together with the label string that stands for
 * it.
 */
package com.fenreria.sdk.rewardedvideo.event;

import com.fenreria.sdk.core.event.BaseStat;

public class RewardedVideoAssetClickEvent extends BaseStat {
    public RewardedVideoAssetClickEvent(RewardedVideoClickArea area, String impression,
                                        long showTimestamp, String adFormat, String offerId,
                                        String appid) {
        RewardedVideoClickArea.getLabel(area);
    }

    @Override
    public String getModule() {
        return "adflysdk_rewarded_video";
    }

    @Override
    public String getEventName() {
        return "rewardVideoClick";
    }

    /**
     * Labels differ in case from the constant names (BBANNER maps to "Bbanner", BBANNERBUTTON to
     * "bBannerButton"), so use the label, not name(), when the text matters.
     */
    public enum RewardedVideoClickArea {
        ALL("all"),
        BBANNER("Bbanner"),
        BBANNERBUTTON("bBannerButton"),
        FBBANNER("fbBanner"),
        FBBANNERBUTTON("fbBannerButton"),
        FINISHBANNER("finishBanner"),
        FINISHBANNERBUTTON("finishBannerButton");

        public String label;

        RewardedVideoClickArea(String label) {
            this.label = label;
        }

        /**
         * Returns the public label field, so a null argument throws NullPointerException.
         */
        public static String getLabel(RewardedVideoClickArea type) {
            return type.label;
        }
    }
}
