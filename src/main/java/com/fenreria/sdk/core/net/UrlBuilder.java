/*
 * Builds request URLs and parameter sets for network calls. The constructor swaps the host for a
 * configured one, if any, and fills a shared map with device, SDK and user fields. Callers can add
 * more fields with addParams, then read the map as a query string, a JSON object or plain maps.
 * Keys are unique, so a later addParams with the same key overwrites the earlier value.
 */
package com.fenreria.sdk.core.net;

import android.app.Application;
import android.os.Build;

import com.fenreria.sdk.core.FenreRiaSdk;
import com.fenreria.sdk.core.Config;
import com.fenreria.sdk.core.ConfigHelp;
import com.fenreria.sdk.core.InnerContext;
import com.fenreria.sdk.core.utils.NetworkUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UrlBuilder {
    public final String baseUrl;
    public final Map<String, Object> params = new HashMap<>();

    /**
     * Each common field is added here, before any caller can add its own. uid, publisher_flag and
     * country_code appear only when their source is non-null.
     */
    public UrlBuilder(String url) {
        baseUrl = replaceHost(url);

        addParams("network", NetworkUtils.getNetworkType(FenreRiaSdk.getInstance().getApplication()));
        addParams("manufacturer", Build.MANUFACTURER);
        addParams("device_model", Build.MODEL);
        addParams("utc", System.currentTimeMillis());
        addParams("version", Config.VERSION);
        addParams("app_ver", Config.VERSION);
        addParams("client", Config.CLIENT);
        addParams("os_ver", Config.CLIENT);
        addParams("flavor", "adflysdk");
        addParams("product", "adflysdk");
        addParams("advertiser_id", Config.ADVERTISER_ID);
        addParams("platform", "android");

        // Add UID
        Application application = FenreRiaSdk.getInstance().getApplication();
        if (application != null) {
            String uid = ConfigHelp.getUid(application);
            addParams("uid", uid);
        }

        // Add publisher flag
        JsonElement publisherFlag = Config.publisherFlag;
        if (publisherFlag != null) {
            addParams("publisher_flag", publisherFlag);
        }

        String country = Config.COUNTRY;
        if (country != null) {
            addParams("country_code", country);
        }
    }

    // Replace the host with a custom one if configured
    public static String replaceHost(String baseUrl) {
        if (baseUrl == null) {
            return null;
        }

        final String customHost = InnerContext.getCustomHost(baseUrl);
        if (customHost == null) {
            return baseUrl;
        }

        try {
            final URL url = new URL(baseUrl);
            final String originalHost = url.getHost();
            return baseUrl.replaceFirst(originalHost, customHost);
        } catch (Exception e) {
            e.printStackTrace();
            return baseUrl;
        }
    }

    public UrlBuilder addParams(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public String createUrl() {
        StringBuilder stringBuilder = new StringBuilder(2048);
        stringBuilder.append(baseUrl);
        if (!baseUrl.contains("?")) {
            stringBuilder.append("?");
        } else if (!baseUrl.endsWith("&")) {
            stringBuilder.append("&");
        }
        Iterator<Map.Entry<String, Object>> entryIterator = params.entrySet().iterator();
        boolean first = true;
        while (entryIterator.hasNext()) {
            if (!first) {
                stringBuilder.append("&");
            }
            Map.Entry<String, Object> entry = entryIterator.next();
            try {
                stringBuilder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                stringBuilder.append("=");
                stringBuilder.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue().toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            first = false;
        }

        return stringBuilder.toString();
    }

    /**
     * Keeps types in the JSON: strings, characters, booleans and numbers become primitives, and a
     * JsonElement such as publisher_flag is nested as is. Null values and any other type are left
     * out.
     */
    public JsonObject getJsonParams() {

        JsonObject jsonParams = new JsonObject();

        for (Map.Entry<String, Object> header : params.entrySet()) {
            if (header.getValue() instanceof String) {
                jsonParams.addProperty(header.getKey(), (String) header.getValue());

            } else if (header.getValue() instanceof Character) {
                jsonParams.addProperty(header.getKey(), (Character) header.getValue());

            } else if (header.getValue() instanceof Boolean) {
                jsonParams.addProperty(header.getKey(), (Boolean) header.getValue());

            } else if (header.getValue() instanceof Number) {
                jsonParams.addProperty(header.getKey(), (Number) header.getValue());

            } else if (header.getValue() instanceof JsonElement) {
                jsonParams.add(header.getKey(), (JsonElement) header.getValue());
            }
        }

        return jsonParams;
    }

    /**
     * Returns a new map holding the same value objects, so adding to or removing from it does not
     * change this builder.
     */
    public Map<String, Object> getParams() {
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> header : params.entrySet()) {
            map.put(header.getKey(), header.getValue());
        }
        return map;
    }

    /**
     * Entries with null values are skipped, and every other value is turned into a string with
     * toString.
     */
    public Map<String, String> getParamsforString() {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, Object> header : params.entrySet()) {
            if (header.getValue() != null) {
                map.put(header.getKey(), header.getValue().toString());
            }
        }
        return map;
    }

    public String getUrl() {
        return baseUrl;
    }
}
