/*
 * Process-wide static settings shared by the SDK; InnerContext reads publisherFlag to turn custom
 * hosts off.
 */
package com.fenreria.sdk.core;

import com.google.gson.JsonElement;

public class Config {

    public static final String TAG = "FenreRia";
    public static String ADVERTISER_ID;
    public static String VERSION;
    public static String CLIENT;
    public static String COUNTRY;

    public static String ANDROID_ID = "";
    public static String MAC = "";

    public static JsonElement publisherFlag;
}
