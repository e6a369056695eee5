/*
 * Builds the SDK's server requests. requestConfig signs form parameters. postForm and postJson
 * send a form or a JSON body after resolveUrl has applied any host override. send runs the request
 * on the SDK scheduler and delivers the answer on the main thread. A 200 answer goes to
 * ResponseHandler.onResponse; any other status, or a thrown error, goes to onFailure. The returned
 * handle wraps the Rx subscription so the caller can cancel it.
 */
package fenreria.video;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import fenreria.init.AdSdk;
import fenreria.init.HostManager;
import fenreria.init.SdkState;
import fenreria.init.UidStore;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The SDK's requests to its server, made by its request stack: {@link HttpRequests} sends them on the pool of
 * {@link Schedulers}, {@link ResponseHandler} checks the answer's "code" (or "ret", 0 on success) and hands it to a
 * {@link ResultParser} (a {@link JsonConverter} of the payload under "data"), {@link CancelableDisposable} cancels.
 * Every URL goes through the host override setting ({@link fenreria.init.HostConfig#hosts}, original host ->
 * "host[:port]" or "scheme://host[:port]").
 */
public class AdRequester {
    public static final String CONFIG_URL = "https://api.adsdk.example/api/sdk/config";

    /**
     * The signature covers every parameter put before it, and the app secret is used only inside
     * sign, never as a posted parameter.
     */
    public static AdRequestHandle requestConfig(String appKey, String appSecret, String advertiserId, AdRequestCallback<AdConfig> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appKey", appKey);
        params.put("advertiserId", advertiserId);
        params.putAll(deviceParams());
        params.put("signature", sign(params, appSecret));
        return postForm(CONFIG_URL, params, new JsonConverter<>(AdConfig.class, "data"), callback);
    }

    /**
     * Each call yields a new nonce and timestamp, so two requests never carry the same pair unless
     * made in the same millisecond with the same random string.
     */
    public static Map<String, String> deviceParams() {
        Map<String, String> params = new LinkedHashMap<>();
        Context context = AdSdk.getInstance().getContext();
        // Without a context, uid, package and network are sent as empty strings.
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
        // Works on a copy, so adding appSecret for the signature leaves the posted params without
        // it.
        Map<String, Object> signMap = new HashMap<String, Object>(params);
        signMap.put("appSecret", appSecret);
        return SignUtils.signParams(signMap);
    }

    public static String resolveUrl(String url) {
        String dest = HostManager.getInstance().resolveHost(url);
        // With no override for the host, either null or empty, the URL is used unchanged.
        if (TextUtils.isEmpty(dest)) {
            return url;
        }
        try {
            URL original = new URL(url);
            String authority = original.getAuthority();
            // The rest is everything after the first occurrence of the authority: the path, the
            // query and the fragment.
            int start = url.indexOf(authority);
            String rest = url.substring(start + authority.length());
            // An override that names a scheme replaces the scheme as well; otherwise the original
            // scheme is kept.
            if (dest.contains("://")) {
                return dest + rest;
            }
            return original.getProtocol() + "://" + dest + rest;
        } catch (Exception e) {
            return url;
        }
    }

    public static <T> AdRequestHandle postForm(String url, Map<String, String> params, ResultParser<T> parser, AdRequestCallback<T> callback) {
        return send(HttpRequests.postForm(resolveUrl(url), params), parser, callback);
    }

    public static <T> AdRequestHandle postJson(String url, JsonObject body, ResultParser<T> parser, AdRequestCallback<T> callback) {
        return send(HttpRequests.postText(resolveUrl(url), body.toString()), parser, callback);
    }

    public static <T> AdRequestHandle send(SingleOnSubscribe<HttpRequest.HttpResult<String>> request, ResultParser<T> parser, AdRequestCallback<T> callback) {
        final ResponseHandler<T> handler = new ResponseHandler<>(parser, callback);
        Disposable disposable = Single.create(request)
                .subscribeOn(Schedulers.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Only status 200 is parsed. Any other status, such as 204 or 500, goes to
                    // onFailure with the result and no throwable.
                    if (result.statusCode == HttpURLConnection.HTTP_OK) {
                        handler.onResponse(result.body);
                    } else {
                        handler.onFailure(result, null);
                    }
                }, error -> handler.onFailure(null, error));
        return new CancelableDisposable(disposable);
    }
}
