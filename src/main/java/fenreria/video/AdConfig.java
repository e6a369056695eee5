package fenreria.video;

import android.text.TextUtils;

import k.h.h.k_2;
import k.h.h.m_2;
import k.h.h.w.c;

public class AdConfig  {

    @c("apiHost")
    private String apiHost;

    @c("uid")
    private String uid;

    @c("easyLogInfo")
    private ServerEndpoint easyLogInfo;

    @c("publisher_flag")
    private k_2 publisherFlag;

    @c("interstitial_skip_time")
    private int interstitialSkipTime;

    @c("publisherName")
    private String publisherName;

    @c("ad_expire_time")
    private int adExpireTime;

    @c("styleWids")
    private WidGroups styleWids;

    @c("feature_config")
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

    public k_2 getPublisherFlag() {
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

    public static class ServerEndpoint {

        @c("host")
        private String host;

        @c("key")
        private String key;

        @c("path")
        private String path;

        @c("scheme")
        private String scheme;

        @c("secret")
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
    }


    public static class WidGroups {

        @c("bannerWids")
        private String[] bannerWids;

        @c("mrecWids")
        private String[] mrecWids;

        @c("nativeWids")
        private String[] nativeWids;

        @c("interstitialWids")
        private String[] interstitialWids;

        @c("rewardedVideoWids")
        private String[] rewardedVideoWids;

        @c("popupBannerWids")
        private String[] popupBannerWids;

        @c("floatIconWids")
        private String[] floatIconWids;

        @c("landingPageWids")
        private String[] landingPageWids;

        @c("splashWids")
        private String[] splashWids;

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

        public boolean isRewardedVideoWid(String targetWid) {
            return containsWid(rewardedVideoWids, targetWid);
        }

        public boolean isFloatIconWid(String targetWid) {
            return containsWid(floatIconWids, targetWid);
        }
    }

    public static class FeatureConfig {

        @c("reward_video")
        private PlacementConfig rewardVideo;

        @c("interstitial")
        private PlacementConfig interstitial;

        @c("splash_ad")
        private SplashConfig splashAd;

        public PlacementConfig getInterstitial() {
            return interstitial;
        }

        public PlacementConfig getRewardVideo() {
            return rewardVideo;
        }

        public static class PlacementConfig {

            @c("styles")
            private m_2 styles;

            @c("general")
            private GeneralConfig general;

            public GeneralConfig getGeneral() {
                return general;
            }

            public String[] getClickAreas(String targetWid) {
                if (styles == null) {
                    return null;
                }
                k_2 widElement = styles.t(targetWid);
                if (widElement == null || !widElement.l()) {
                    return null;
                }
                m_2 widObj = widElement.f();
                return ParamUtils.getStringArray(widObj, "click_areas");
            }

            public int getCloseIconShowTime(String targetWid) {
                if (styles == null) {
                    return -1;
                }
                k_2 widElement = styles.t(targetWid);
                if (widElement == null || !widElement.l()) {
                    return -1;
                }
                m_2 widObj = widElement.f();
                return ParamUtils.getInt(widObj, "close_icon_show_time", -1);
            }

            public m_2 getStyles() {
                return styles;
            }

            public String getLastOverlayPosition(String targetWid) {
                if (styles == null) {
                    return null;
                }
                k_2 widElement = styles.t(targetWid);
                if (widElement == null || !widElement.l()) {
                    return null;
                }
                m_2 widObj = widElement.f();
                m_2 lastOverlay = ParamUtils.getJsonObject(widObj, "last_overlay_ad");
                if (lastOverlay == null) {
                    return null;
                }
                return ParamUtils.getString(lastOverlay, "position", null);
            }

            public boolean isPlayAreaClickable(String targetWid) {
                if (styles == null) {
                    return true;
                }
                k_2 widElement = styles.t(targetWid);
                if (widElement == null || !widElement.l()) {
                    return true;
                }
                m_2 widObj = widElement.f();
                m_2 lastOverlay = ParamUtils.getJsonObject(widObj, "last_overlay_ad");
                if (lastOverlay == null) {
                    return true;
                }
                return ParamUtils.getBoolean(lastOverlay, "play_area_clickable", true);
            }

            public static class GeneralConfig {

                @c("neg_feedback")
                private NegativeFeedback negFeedback;

                public NegativeFeedback getNegFeedback() {
                    return negFeedback;
                }

                public static class NegativeFeedback {

                    @c("close_times_threshold")
                    private int closeTimesThreshold;

                    @c("total_show_times")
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

            @c("skip_ad_interval")
            private int skipAdInterval;
        }
    }
}
