/*
 * Process-wide bag of public, mutable fields reached through getInstance: SDK and device settings,
 * ad configuration and an optional load checker. Nothing here assigns them, so each starts as null
 * or zero.
 */
package fenreria.init;

import com.google.gson.JsonElement;

import fenreria.video.AdConfig;

public final class SdkState {

    public String sdkVersion;
    /**
     * Compared elsewhere by its JSON text, so a numeric 1 prints as "1" but the string "1" prints
     * with quotes.
     */
    public JsonElement publisherFlag;

    public String appKey;
    public String channel;

    public AdConfig.FeatureConfig adType;
    public AdConfig.WidGroups adSize;

    public String userAgent;

    public String region;

    public int connectTimeout;
    public int readTimeout;

    public String advertiserId;
    public String osVersion;
    public String appVersion;
    public int interstitialSkipTime;
    public int adExpireTime;
    public AdConfig.WidGroups styleWids;
    public AdConfig.FeatureConfig featureConfig;
    public String apiHost;
    public LoadChecker loadChecker;

    /**
     * Lets a caller decide, for each unit id, whether loading is allowed.
     */
    public interface LoadChecker {
        boolean canLoad(String unitId);
    }



    /**
     * The public constructor allows instances apart from the shared one returned by getInstance.
     */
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
