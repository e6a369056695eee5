/*
 * Builds the query for an interactive ad and passes it to BaseRequest.getContent, which parses the
 * response into an InteractiveAdBean for the caller's callback. loadAdRequest reads the app key
 * and secret from the SDK configuration, adds nonce, time, device, network and version parameters,
 * and returns the HttpRequest that getContent creates.
 */
package com.fenreria.sdk.interactive.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenreria.sdk.core.FenreRiaSdk;
import com.fenreria.sdk.core.Config;
import com.fenreria.sdk.core.net.UrlBuilder;
import com.fenreria.sdk.core.net.base.BaseRequest;
import com.fenreria.sdk.core.net.base.GsonResultParse;
import com.fenreria.sdk.core.net.base.HttpRequest;
import com.fenreria.sdk.core.net.base.RequestCallback;
import com.fenreria.sdk.core.utils.AppInfoUtils;
import com.fenreria.sdk.interactive.bean.InteractiveAdBean;

/**
 * 封装请求广告的 request 拼接和返回解析
 */
public class AdRequestInfo {
    /**
     * Sent to the server as the sdkVersion parameter.
     */
    public final static String SDK_VERSION = "2.1";

    public static final String LOAD_AD_URL = "https://api.adsdk.example/api/ig/sdk/query";

    public static HttpRequest loadAdRequest(Context context, String adspot, RequestCallback<InteractiveAdBean> requestCallback) {
        String appKey = FenreRiaSdk.getInstance().getSdkConfiguration().getAppKey();
        String appSecret = FenreRiaSdk.getInstance().getSdkConfiguration().getAppSecret();
        // Missing credentials are only logged; the request is still built and sent with the empty
        // values.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            Log.e("AdSdk", "error: appKey or appSecret is empty");
        }
        // The nonce is 6 random characters and the timestamp is the current epoch milliseconds;
        // Config.ADVERTISER_ID is sent under both deviceId and advertiserId.
        UrlBuilder urlBuilder = new UrlBuilder(LOAD_AD_URL)
                .addParams("appKey", appKey)
                .addParams("nonce", AppInfoUtils.getRandomString(6))
                .addParams("timestamp", System.currentTimeMillis())
                .addParams("deviceId", Config.ADVERTISER_ID)
                .addParams("network", AppInfoUtils.getAPNTypeToString(context))
                .addParams("sdkVersion", SDK_VERSION)
                .addParams("advertiserId", Config.ADVERTISER_ID);
        // adspot must be a decimal integer; text such as "abc" makes parseInt throw, the exception
        // is swallowed, and the request goes out without widgetId.
        if (!TextUtils.isEmpty(adspot)) {
            try {
                urlBuilder.addParams("widgetId", Integer.parseInt(adspot));
            } catch (Exception ignored) {

            }
        }

        // appSecret is handed to getContent on its own rather than added as a URL parameter.
        return BaseRequest.getContent(urlBuilder.getUrl(), urlBuilder.getParamsforString(), appSecret,
                new GsonResultParse<>(InteractiveAdBean.class), requestCallback);
    }

}
