/*
 * Holds the ad configuration that Gson fills from JSON, with each @SerializedName key mapped onto
 * a private field that is read only through getters. Nested classes describe the logging endpoint,
 * the lists of placement ids for each ad format, and settings for each format. WidGroups checks
 * whether an id belongs to a format by a linear search. PlacementConfig reads optional per-id
 * style objects out of a raw JsonObject and returns a fixed default whenever a level of that JSON
 * is absent. Numeric fields missing from the JSON keep Java's default of 0, and object or array
 * fields stay null, so callers must check for null.
 */
package fenreria.video;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class AdConfig  {

    @SerializedName("apiHost")
    private String apiHost;

    @SerializedName("uid")
    private String uid;

    @SerializedName("easyLogInfo")
    private ServerEndpoint easyLogInfo;

    /**
     * Kept as a raw JsonElement, so an object, array or primitive under this key is accepted
     * without a typed mapping.
     */
    @SerializedName("publisher_flag")
    private JsonElement publisherFlag;

    /**
     * 0 when the key is absent, because Gson leaves the primitive at its default.
     */
    @SerializedName("interstitial_skip_time")
    private int interstitialSkipTime;

    @SerializedName("publisherName")
    private String publisherName;

    /**
     * Like the other int fields, this reads as 0 when the JSON omits it.
     */
    @SerializedName("ad_expire_time")
    private int adExpireTime;

    @SerializedName("styleWids")
    private WidGroups styleWids;

    @SerializedName("feature_config")
    private FeatureConfig featureConfig;

    public String getApiHost() {
        return apiHost;
    }

    public String getUid() {
        return uid;
    }

    public ServerEndpoint getEasyLogInfo(){
        return easyLogInfo;
    }

    public FeatureConfig getFeatureConfig() {
        return featureConfig;
    }

    public JsonElement getPublisherFlag() {
        return publisherFlag;
    }

    public int getInterstitialSkipTime() {
        return interstitialSkipTime;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public WidGroups getStyleWids() {
        return styleWids;
    }

    public int getAdExpireTime(){
        return adExpireTime;
    }

    /**
     * Connection details for the logging endpoint, read from the "easyLogInfo" object; any field
     * is null when its key is missing.
     */
    public static class ServerEndpoint {

        @SerializedName("host")
        private String host;

        @SerializedName("key")
        private String key;

        @SerializedName("path")
        private String path;

        @SerializedName("scheme")
        private String scheme;

        @SerializedName("secret")
        private String secret;

        public String getHost() {
            return host;
        }

        public String getKey() {
            return key;
        }

        public String getPath() {
            return path;
        }

        public String getScheme() {
            return scheme;
        }

        public String getSecret() {
            return secret;
        }

        /**
         * Returns the same value as getSecret.
         */
        public String getSignKey() {
            return getSecret();
        }
    }


    /**
     * Each array holds the placement ids for one ad format, and any array is null when its key is
     * missing from the JSON.
     */
    public static class WidGroups {

        @SerializedName("bannerWids")
        private String[] bannerWids;

        @SerializedName("mrecWids")
        private String[] mrecWids;

        @SerializedName("nativeWids")
        private String[] nativeWids;

        @SerializedName("interstitialWids")
        private String[] interstitialWids;

        @SerializedName("rewardedVideoWids")
        private String[] rewardedVideoWids;

        @SerializedName("popupBannerWids")
        private String[] popupBannerWids;

        @SerializedName("floatIconWids")
        private String[] floatIconWids;

        @SerializedName("landingPageWids")
        private String[] landingPageWids;

        @SerializedName("splashWids")
        private String[] splashWids;

        /**
         * Returns false for a null array, otherwise scans in order and stops at the first match.
         * TextUtils.equals treats two nulls as equal, so a null id matches a null element.
         * Example: ["a","b"] with "b" returns true on the second element, and with "c" returns
         * false after the full scan.
         */
        public static boolean containsWid(String[] widArray, String widToFind) {
            if (widArray == null) {
                return false;
            }
            for (String targetWid : widArray) {
                if (TextUtils.equals(targetWid, widToFind)) {
                    return true;
                }
            }
            return false;
        }

        public String[] getBannerWids() {
            return bannerWids;
        }

        public String[] getFloatIconWids() {
            return floatIconWids;
        }

        public String[] getMrecWids() {
            return mrecWids;
        }

        public String[] getInterstitialWids() {
            return interstitialWids;
        }

        public String[] getNativeWids() {
            return nativeWids;
        }

        public String[] getLandingPageWids() {
            return landingPageWids;
        }

        public String[] getPopupBannerWids() {
            return popupBannerWids;
        }

        public String[] getRewardedVideoWids() {
            return rewardedVideoWids;
        }

        public String[] getSplashWids() {
            return splashWids;
        }

        /**
         * Membership test against the rewarded-video list through containsWid, so it is false when
         * that list is absent.
         */
        public boolean isRewardedVideoWid(String targetWid) {
            return containsWid(rewardedVideoWids, targetWid);
        }

        public boolean isFloatIconWid(String targetWid) {
            return containsWid(floatIconWids, targetWid);
        }

        // interactive ads are the floating icons
        public String[] getInteractives() {
            return floatIconWids;
        }

        /**
         * The short-name getters from here down return the same array fields as the matching
         * get...Wids getters above, not separate data.
         */
        public String[] getPopupBanners() {
            return popupBannerWids;
        }

        public String[] getLandingPages() {
            return landingPageWids;
        }

        public String[] getRewards() {
            return rewardedVideoWids;
        }

        public String[] getInterstitials() {
            return interstitialWids;
        }

        public String[] getNatives() {
            return nativeWids;
        }

        public String[] getBanners() {
            return bannerWids;
        }

        public String[] getMrecs() {
            return mrecWids;
        }

        public String[] getSplashs() {
            return splashWids;
        }
    }

    /**
     * Per-format settings; each member is null when its key is absent.
     */
    public static class FeatureConfig {

        @SerializedName("reward_video")
        private PlacementConfig rewardVideo;

        @SerializedName("interstitial")
        private PlacementConfig interstitial;

        @SerializedName("splash_ad")
        private SplashConfig splashAd;

        public PlacementConfig getInterstitial() {
            return interstitial;
        }

        public PlacementConfig getRewardVideo() {
            return rewardVideo;
        }

        /**
         * styles is a JsonObject keyed by placement id, and each value is an object of style
         * options. The lookups below walk styles, then the id's entry, then the option key, and
         * return their default at the first level that is missing or is not an object.
         */
        public static class PlacementConfig {

            @SerializedName("styles")
            private JsonObject styles;

            @SerializedName("general")
            private GeneralConfig general;

            public GeneralConfig getGeneral() {
                return general;
            }

            /**
             * Returns null when styles is absent, the id has no entry, or the entry is not an
             * object (for example a string); otherwise the "click_areas" value is read through
             * ParamUtils.
             */
            public String[] getClickAreas(String targetWid) {
                if (styles == null) {
                    return null;
                }
                JsonElement widElement = styles.get(targetWid);
                if (widElement == null || !widElement.isJsonObject()) {
                    return null;
                }
                JsonObject widObj = widElement.getAsJsonObject();
                return ParamUtils.getStringArray(widObj, "click_areas");
            }

            /**
             * Uses -1 as the "not configured" result at every missing level and as the ParamUtils
             * default for a missing "close_icon_show_time".
             */
            public int getCloseIconShowTime(String targetWid) {
                if (styles == null) {
                    return -1;
                }
                JsonElement widElement = styles.get(targetWid);
                if (widElement == null || !widElement.isJsonObject()) {
                    return -1;
                }
                JsonObject widObj = widElement.getAsJsonObject();
                return ParamUtils.getInt(widObj, "close_icon_show_time", -1);
            }

            public JsonObject getStyles() {
                return styles;
            }

            /**
             * Goes one level deeper than the other lookups, into the id's "last_overlay_ad"
             * object, and returns null if that object or its "position" is missing.
             */
            public String getLastOverlayPosition(String targetWid) {
                if (styles == null) {
                    return null;
                }
                JsonElement widElement = styles.get(targetWid);
                if (widElement == null || !widElement.isJsonObject()) {
                    return null;
                }
                JsonObject widObj = widElement.getAsJsonObject();
                JsonObject lastOverlay = ParamUtils.getJsonObject(widObj, "last_overlay_ad");
                if (lastOverlay == null) {
                    return null;
                }
                return ParamUtils.getString(lastOverlay, "position", null);
            }

            /**
             * Defaults to true at every missing level, so the play area stays clickable unless
             * "play_area_clickable" is given for this id.
             */
            public boolean isPlayAreaClickable(String targetWid) {
                if (styles == null) {
                    return true;
                }
                JsonElement widElement = styles.get(targetWid);
                if (widElement == null || !widElement.isJsonObject()) {
                    return true;
                }
                JsonObject widObj = widElement.getAsJsonObject();
                JsonObject lastOverlay = ParamUtils.getJsonObject(widObj, "last_overlay_ad");
                if (lastOverlay == null) {
                    return true;
                }
                return ParamUtils.getBoolean(lastOverlay, "play_area_clickable", true);
            }

            public static class GeneralConfig {

                @SerializedName("neg_feedback")
                private NegativeFeedback negFeedback;

                public NegativeFeedback getNegFeedback() {
                    return negFeedback;
                }

                /**
                 * Both thresholds read as 0 when absent from the JSON.
                 */
                public static class NegativeFeedback {

                    @SerializedName("close_times_threshold")
                    private int closeTimesThreshold;

                    @SerializedName("total_show_times")
                    private int totalShowTimes;

                    public int getCloseTimesThreshold() {
                        return closeTimesThreshold;
                    }

                    public int getTotalShowTimes() {
                        return totalShowTimes;
                    }
                }
            }
        }

        public static class SplashConfig {

            @SerializedName("skip_ad_interval")
            private int skipAdInterval;
        }
    }
}
