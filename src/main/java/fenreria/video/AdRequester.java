package fenreria.video;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.fenreria.sdk.AdvertData;
import com.fenreria.sdk.AdvertDataTypeAdapter;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import fenreria.init.AdSdk;
import fenreria.init.HostManager;
import fenreria.init.SdkState;
import fenreria.init.UidStore;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The SDK's requests to its server. Every URL goes through the host override setting
 * ({@link fenreria.init.HostConfig#hosts}, original host -> "host[:port]" or "scheme://host[:port]").
 * Answers are JSON objects whose "code" (or "ret") is 0 on success, the payload in "data".
 */
public class AdRequester {
    public static final String CONFIG_URL = "https://api.adsdk.example/api/sdk/config";

    public static final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(AdvertData.class, new AdvertDataTypeAdapter())
            .create();

    public interface Parser<T> {
        T parse(JsonElement data);
    }

    public static AdRequestHandle requestConfig(String appKey, String appSecret, String advertiserId, AdRequestCallback<AdConfig> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appKey", appKey);
        params.put("advertiserId", advertiserId);
        params.putAll(deviceParams());
        params.put("signature", sign(params, appSecret));
        return get(CONFIG_URL, params, data -> gson.fromJson(data, AdConfig.class), callback);
    }

    public static Map<String, String> deviceParams() {
        Map<String, String> params = new LinkedHashMap<>();
        Context context = AdSdk.getInstance().getContext();
        params.put("uid", context != null ? UidStore.getUid(context) : "");
        params.put("nonce", RandomUtil.randomString(6));
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("sdkVersion", SdkState.getInstance().sdkVersion);
        params.put("os_ver", SdkState.getInstance().osVersion);
        params.put("platform", "android");
        params.put("device_model", Build.MODEL);
        params.put("package", context != null ? context.getPackageName() : "");
        params.put("network", context != null ? RandomUtil.getNetworkName(context) : "");
        return params;
    }

    // SHA-1 over the sorted "key=value" pairs, the app secret among them under "appSecret"
    public static String sign(Map<String, String> params, String appSecret) {
        Map<String, Object> signMap = new HashMap<String, Object>(params);
        signMap.put("appSecret", appSecret);
        return SignUtils.signParams(signMap);
    }

    public static String resolveUrl(String url) {
        String dest = HostManager.getInstance().resolveHost(url);
        if (TextUtils.isEmpty(dest)) {
            return url;
        }
        try {
            URL original = new URL(url);
            String authority = original.getAuthority();
            int start = url.indexOf(authority);
            String rest = url.substring(start + authority.length());
            if (dest.contains("://")) {
                return dest + rest;
            }
            return original.getProtocol() + "://" + dest + rest;
        } catch (Exception e) {
            return url;
        }
    }

    public static String buildUrl(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(resolveUrl(url));
        boolean first = !url.contains("?");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(first ? '?' : '&');
            first = false;
            sb.append(HttpRequest.encode(entry.getKey())).append('=').append(HttpRequest.encode(entry.getValue()));
        }
        return sb.toString();
    }

    public static <T> AdRequestHandle get(String url, Map<String, String> params, Parser<T> parser, AdRequestCallback<T> callback) {
        return send(new HttpRequest.RequestBuilder(buildUrl(url, params)).build(), parser, callback);
    }

    public static <T> AdRequestHandle postJson(String url, JsonObject body, Parser<T> parser, AdRequestCallback<T> callback) {
        HttpRequest request = new HttpRequest.RequestBuilder(resolveUrl(url))
                .addHeader("Content-Type", "application/json;charset=UTF-8")
                .setBody(body.toString().getBytes(StandardCharsets.UTF_8))
                .build();
        return send(request, parser, callback);
    }

    public static <T> AdRequestHandle send(final HttpRequest request, final Parser<T> parser, final AdRequestCallback<T> callback) {
        final Disposable disposable = Single.<HttpRequest.HttpResult<String>>create(emitter -> {
            emitter.setCancellable(request::cancel);
            try {
                emitter.onSuccess(request.execute());
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onResult(result, parser, callback),
                        error -> onFailure(null, error, callback));
        return new AdRequestHandle() {
            @Override
            public void cancel() {
                disposable.dispose();
            }
        };
    }

    public static <T> void onResult(HttpRequest.HttpResult<String> result, Parser<T> parser, AdRequestCallback<T> callback) {
        if (result.code != 200) {
            onFailure(result, null, callback);
            return;
        }
        String json = result.body;
        JsonObject root;
        int ret = -1000;
        try {
            root = JsonParser.parseString(json).getAsJsonObject();
            if (root.has("code")) {
                ret = root.get("code").getAsInt();
            } else if (root.has("ret")) {
                ret = root.get("ret").getAsInt();
            }
        } catch (Exception e) {
            callback.onError(-1000, "Gửi yêu cầu thất bại", json);
            return;
        }
        if (ret != 0) {
            callback.onError(ret, errorMessage(root), json);
            return;
        }
        T data;
        try {
            JsonElement payload = root.has("data") ? root.get("data") : root;
            data = payload != null && !payload.isJsonNull() ? parser.parse(payload) : null;
        } catch (Exception e) {
            callback.onError(-1004, "json parse error: " + e.getMessage(), json);
            return;
        }
        if (data == null) {
            callback.onError(-1004, "no data", json);
            return;
        }
        callback.onSuccess(data);
    }

    public static String errorMessage(JsonObject root) {
        for (String key : new String[]{"user_msg", "message", "msg", "error"}) {
            try {
                if (root.has(key) && !TextUtils.isEmpty(root.get(key).getAsString())) {
                    return root.get(key).getAsString();
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    public static <T> void onFailure(HttpRequest.HttpResult<String> result, Throwable error, AdRequestCallback<T> callback) {
        int statusCode = result != null ? result.code : -1;
        String response = result != null ? result.body : null;
        if (statusCode >= 400 && statusCode < 500) {
            callback.onError(-1005, "http " + statusCode, response);
        } else if (statusCode >= 500 && statusCode < 600) {
            callback.onError(-1002, "http " + statusCode, response);
        } else if (error != null && error.getMessage() != null && error.getMessage().toLowerCase().contains("timeout")) {
            callback.onError(-1003, error.getMessage(), response);
        } else {
            callback.onError(-1001, error != null ? error.getMessage() : "http " + statusCode, response);
        }
    }
}
