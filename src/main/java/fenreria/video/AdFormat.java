/*
 * Maps the string format codes sent for ads to the AdObject subclass that handles each format.
 * getHandlerClass scans the constants in declaration order and returns the handler of the first
 * code that matches exactly, or null when none does. A handler class may serve more than one code.
 */
package fenreria.video;

import com.fenreria.sdk.AdObject;
import com.fenreria.sdk.FlowImgBAdObject;
import com.fenreria.sdk.FlowImgSThreeAdObject;
import com.fenreria.sdk.FlowVastVideoAdObject;
import com.fenreria.sdk.FlowVideoAdObject;
import com.fenreria.sdk.InterstitialAdObject;
import com.fenreria.sdk.RewardedVideo1AdObject;
import com.fenreria.sdk.RewardedVideo201AdObject;
import com.fenreria.sdk.RewardedVideo2AdObject;
import com.fenreria.sdk.RewardedVideo3AdObject;
import com.fenreria.sdk.RewardedVideo4AdObject;
import com.fenreria.sdk.RewardedVideoAdObject;
import com.fenreria.sdk.SplashImgAdObject;
import com.fenreria.sdk.SplashVideoAdObject;
import com.fenreria.sdk.WebVideoAdObject;

/**
 * Enumeration for ad formats.
 */
public enum AdFormat {
    /**
     * Shares FlowImgBAdObject with NATIVE_IMG_B, so codes "23" and "3" resolve to the same
     * handler.
     */
    NATIVE_IMG_S_ONE("23", FlowImgBAdObject.class),
    NATIVE_IMG_S_THREE("2", FlowImgSThreeAdObject.class),
    NATIVE_IMG_B("3", FlowImgBAdObject.class),
    NATIVE_VIDEO("5", FlowVideoAdObject.class),
    INTERSTITIAL("7", InterstitialAdObject.class),
    REWARDED_VIDEO("8", RewardedVideoAdObject.class),
    REWARDED_VIDEO1("9", RewardedVideo1AdObject.class),
    REWARDED_VIDEO2("10", RewardedVideo2AdObject.class),
    REWARDED_VIDEO3("11", RewardedVideo3AdObject.class),
    REWARDED_VIDEO4("12", RewardedVideo4AdObject.class),
    REWARDED_VIDEO201("201", RewardedVideo201AdObject.class),
    SPLASH_IMG("19", SplashImgAdObject.class),
    SPLASH_VIDEO("21", SplashVideoAdObject.class),
    FLOW_VAST_VIDEO("29", FlowVastVideoAdObject.class),
    WEB_VIDEO("67", WebVideoAdObject.class);

    /**
     * Case-sensitive key that getHandlerClass compares against; each constant's code is distinct.
     */
    public final String code;
    public final Class<? extends AdObject> handlerClass;

    AdFormat(String code, Class<? extends AdObject> handlerClass) {
        this.code = code;
        this.handlerClass = handlerClass;
    }

    /**
     * Linear search over values(); for example "8" returns RewardedVideoAdObject.class. A null
     * code also falls through, because String.equals(null) is false.
     */
    public static Class<? extends AdObject> getHandlerClass(String code) {
        for (AdFormat adFormat : values()) {
            if (adFormat.code.equals(code))
                return adFormat.handlerClass;
        }
        // Unknown code such as "4", so callers must handle a null handler.
        return null;
    }
}
