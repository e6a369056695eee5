/*
 * Same click statistic shape under its own event name, where the nested enum splits clicks into
 * just two kinds, each carrying its reporting label.
 */
package com.fenreria.sdk.rewardedvideo.event;

import com.fenreria.sdk.core.event.BaseStat;

public class RewardedVideoAssetClickEvent2 extends BaseStat {
    public RewardedVideoAssetClickEvent2(RewardedVideoClickArea area, String impression,
                                         long showTimestamp, String offerId,
                                         String appid) {
        RewardedVideoClickArea.getLabel(area);
    }

    @Override
    public String getModule() {
        return "adflysdk_rewarded_video";
    }

    @Override
    public String getEventName() {
        return "rewardVideoClickTest";
    }

    public enum RewardedVideoClickArea {
        EXPECTED("expected"),    // 期望点击
        NON_EXPECTED("non-expected");  // 非期望点击

        public String label;

        RewardedVideoClickArea(String label) {
            this.label = label;
        }

        /**
         * Returns the label as stored, so NON_EXPECTED yields "non-expected" with a hyphen; a null
         * argument throws NullPointerException.
         */
        public static String getLabel(RewardedVideoClickArea type) {
            return type.label;
        }
    }
}
