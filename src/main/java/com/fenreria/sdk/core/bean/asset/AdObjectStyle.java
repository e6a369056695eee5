/*
 * Maps style id strings to the AdObject subclass used for each style. Each constant pairs an id
 * with a class. The static lookups scan values() in declaration order and return null when nothing
 * matches.
 */
package com.fenreria.sdk.core.bean.asset;

import android.text.TextUtils;

public enum AdObjectStyle {

    REWARDED_VIDEO("8", RewardedVideoAdObject.class),
    REWARDED_VIDEO1("9", RewardedVideo1AdObject.class),
    REWARDED_VIDEO2("10", RewardedVideo2AdObject.class),
    REWARDED_VIDEO3("11", RewardedVideo3AdObject.class),
    REWARDED_VIDEO4("12", RewardedVideo4AdObject.class);


    public final String styleId;
    public final Class<? extends AdObject> adObjectCls;

    AdObjectStyle(String styleId, Class<? extends AdObject> adObjectCls) {
        this.styleId = styleId;
        this.adObjectCls = adObjectCls;
    }

    /**
     * Compares the ids as exact strings, so "9" returns RewardedVideo1AdObject.class while "09"
     * returns null. A null argument matches no constant and also yields null.
     */
    public static Class<? extends AdObject> clsOfStyle(String styleId) {
        for (AdObjectStyle objectStyle : values()) {
            if (objectStyle.styleId.equals(styleId)) {
                return objectStyle.adObjectCls;
            }
        }
        return null;
    }

    /**
     * Same scan as clsOfStyle, but it returns the constant itself; an unknown or null id yields
     * null.
     */
    public static AdObjectStyle fromStyleId(String styleId) {
        for (AdObjectStyle objectStyle : values()) {
            if (objectStyle.styleId.equals(styleId)) {
                return objectStyle;
            }
        }
        return null;
    }

    public boolean isEqualsStyleId(String styleId) {
        // TextUtils.equals accepts null, so passing null returns false instead of throwing.
        return TextUtils.equals(this.styleId, styleId);
    }
}
