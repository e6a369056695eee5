/*
 * Sends the rewarded video requests to the ad server and turns their answers into callbacks.
 * preload posts to the preload path and hands back the slot config with the creative sets. loadAds
 * and loadAdWithListener post to the ad path, and loadAds also adds a "cached" array of the
 * creatives already held. Every body starts from requestBody, every URL comes from apiUrl, and
 * each call returns a Cancellable that wraps the request handle.
 */
package ad.rewarded;

import android.text.TextUtils;

import com.fenreria.sdk.AdAsset;
import com.fenreria.sdk.AdObject;
import com.fenreria.sdk.AdvertData;
import com.fenreria.sdk.asset.VideoAsset;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.bind.ViewId;
import fenreria.cache.AdErrorImpl;
import fenreria.cache.Cancellable;
import fenreria.cache.LoadListener;
import fenreria.cache.LoadedAd;
import fenreria.cache.PreloadCallback;
import fenreria.cache.RequestLoader;
import fenreria.init.AdSdk;
import fenreria.init.SdkState;
import fenreria.video.AdRequestCallback;
import fenreria.video.AdRequestHandle;
import fenreria.video.AdRequester;
import fenreria.video.AdSlotInfo;
import fenreria.video.ExpiringStringSet;
import fenreria.video.JsonConverter;

/**
 * The rewarded video requests to the ad server (SdkState.apiHost from the config):
 * one ad, one ad among the cached creatives, and the creatives worth preloading.
 */
public class AdConfig implements RequestLoader {
    /**
     * Used when SdkState has no apiHost, either null or empty.
     */
    public static final String DEFAULT_API_HOST = "https://apia.adsdk.example";
    public static final String AD_PATH = "/advert/rewarded_video";
    public static final String PRELOAD_PATH = "/advert/rewarded_video/preload";

    /**
     * The preload answer, parsed by JsonConverter from the member "data".
     */
    public static class PreloadData {
        public AdSlotInfo config;
        public List<ExpiringStringSet> assets;
    }

    @Override
    public Cancellable preload(String key, final PreloadCallback callback) {
        AdRequestHandle handle = AdRequester.postJson(apiUrl(PRELOAD_PATH), requestBody(key),
                new JsonConverter<>(PreloadData.class, "data"),
                new AdRequestCallback<PreloadData>() {
                    @Override
                    public void onSuccess(PreloadData model) {
                        // A missing asset list is passed on as an empty list, so the callback
                        // never receives null assets.
                        callback.onPreloaded(model.config, model.assets != null ? model.assets : new ArrayList<>());
                    }

                    @Override
                    public void onError(int code, String message, String json) {
                        callback.onPreloadFailed(new AdErrorImpl(code, message));
                    }
                });
        // Cancelling the returned Cancellable cancels the underlying request handle.
        return handle::cancel;
    }

    @Override
    public Cancellable loadAds(String unitStr, List<ExpiringStringSet> units, LoadListener listener) {
        // The base body is keyed by unitStr, and the "cached" array is added to it.
        JsonObject body = requestBody(unitStr);
        JsonArray cached = new JsonArray();
        // When units is null, an empty "cached" array is still sent.
        if (units != null) {
            for (ExpiringStringSet unit : units) {
                JsonObject item = new JsonObject();
                JsonArray keys = new JsonArray();
                // A unit whose keys are null is sent with an empty "keys" array and its url.
                if (unit.keys != null) {
                    for (String k : unit.keys) {
                        keys.add(k);
                    }
                }
                item.add("keys", keys);
                item.addProperty("url", unit.url);
                cached.add(item);
            }
        }
        body.add("cached", cached);
        return requestAd(body, listener);
    }

    @Override
    public Cancellable loadAdWithListener(String key, LoadListener listener) {
        return requestAd(requestBody(key), listener);
    }

    /**
     * Shared by loadAds and loadAdWithListener: it posts the body to AD_PATH and converts the
     * "data" payload to AdvertData.
     */
    public final Cancellable requestAd(JsonObject body, final LoadListener listener) {
        AdRequestHandle handle = AdRequester.postJson(apiUrl(AD_PATH), body,
                new JsonConverter<>(AdvertData.class, "data"),
                new AdRequestCallback<AdvertData>() {
                    @Override
                    public void onSuccess(AdvertData model) {
                        // A model that fails isValid reaches the listener as error 4002, and
                        // onLoaded is not called.
                        if (!model.isValid()) {
                            listener.onError(new AdErrorImpl(4002, "Invalid ad."));
                            return;
                        }
                        AdAsset.Video video = findVideo(model.getAdObject());
                        // The LoadedAd carries a null video asset when findVideo finds no marked,
                        // non-null video field.
                        listener.onLoaded(new LoadedAd(model, video != null ? new VideoAsset(video) : null));
                    }

                    @Override
                    public void onError(int code, String message, String json) {
                        listener.onError(new AdErrorImpl(code, message));
                    }
                });
        return handle::cancel;
    }

    public static String apiUrl(String path) {
        String host = SdkState.getInstance().apiHost;
        if (TextUtils.isEmpty(host)) {
            host = DEFAULT_API_HOST;
        }
        if (!host.contains("://")) {
            host = "https://" + host;
        }
        // Every trailing slash is removed, so a path that starts with "/" is never doubled.
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host + path;
    }

    /**
     * A wid of "12" is sent as the number 12, and "abc" fails the parse and is sent as a string.
     */
    public static JsonObject requestBody(String wid) {
        JsonObject body = new JsonObject();
        try {
            body.addProperty("wid", Integer.parseInt(wid));
        } catch (Exception e) {
            body.addProperty("wid", wid);
        }
        body.addProperty("source", "self");
        body.addProperty("appKey", AdSdk.getInstance().getAppKey());
        body.addProperty("advertiser_id", SdkState.getInstance().advertiserId);
        // The device parameters bring a fresh nonce and timestamp into every body.
        for (Map.Entry<String, String> entry : AdRequester.deviceParams().entrySet()) {
            body.addProperty(entry.getKey(), entry.getValue());
        }
        // publisher_flag is sent only when SdkState holds one.
        if (SdkState.getInstance().publisherFlag != null) {
            body.add("publisher_flag", SdkState.getInstance().publisherFlag);
        }
        return body;
    }

    // the ad object's field marked as a video asset
    public static AdAsset.Video findVideo(AdObject adObject) {
        if (adObject == null) {
            return null;
        }
        // Walks from the concrete class up through its superclasses, stopping before Object.
        // Fields of the subclass are checked before inherited ones.
        for (Class<?> c = adObject.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // The field's declared type must be exactly AdAsset.Video, and the field must
                // carry @ViewId.
                if (field.getType() == AdAsset.Video.class && field.getAnnotation(ViewId.class) != null) {
                    try {
                        // setAccessible lets private fields be read. If the read throws
                        // IllegalAccessException, that field is skipped.
                        field.setAccessible(true);
                        AdAsset.Video video = (AdAsset.Video) field.get(adObject);
                        // A null field value does not end the search; the next matching field is
                        // tried.
                        if (video != null) {
                            return video;
                        }
                    } catch (IllegalAccessException ignored) {
                    }
                }
            }
        }
        return null;
    }
}
