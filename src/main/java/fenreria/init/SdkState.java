package fenreria.init;

import fenreria.video.AdConfig;

public final class SdkState {

    public String sdkVersion;
    public k.h.h.k_2 appInfo;

    public String appKey;
    public String channel;

    public AdConfig.FeatureConfig adType;
    public AdConfig.WidGroups adSize;

    public String userAgent;

    public String region;

    public int connectTimeout;
    public int readTimeout;



    public SdkState() {

    }
    private static final class Holder {
        private static final SdkState instance = new SdkState();

        public static SdkState getInstance() {
            return instance;
        }

    }
    public static SdkState getInstance() {
        return Holder.getInstance();
    }
}
