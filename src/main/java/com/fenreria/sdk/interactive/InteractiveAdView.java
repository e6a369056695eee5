/*
 * showAd sizes the view from dp and calls loadAd. loadAd cancels any request in flight and posts a
 * signed form with the app key, device data and optional widget id. A successful reply goes to
 * onAdLoaded, which downloads the image through AdLoader. Only when the image decodes does the
 * view switch to the new ad, reset the impression flag and send the impression tracker. A tap
 * sends the click tracker and opens the landing page by its open type. Detaching cancels any
 * request in flight.
 */
package com.fenreria.sdk.interactive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenreria.sdk.interactive.bean.InteractiveAdBean;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.Map;

import fenreria.init.AdConfigLoader;
import fenreria.init.AdMediationSdk;
import fenreria.init.AdSdk;
import fenreria.init.SdkState;
import fenreria.init.TrackingReporter;
import fenreria.video.AdLoader;
import fenreria.video.AdRequestCallback;
import fenreria.video.AdRequestHandle;
import fenreria.video.AdRequester;
import fenreria.video.JsonConverter;

/**
 * The interactive ad (a floating icon): asks the server for the ad of a widget, shows its image
 * and opens its link by the link's open type when tapped.
 */
public class InteractiveAdView extends FrameLayout {
    public static final String TAG = "InteractiveAdView";
    public static final String LOAD_AD_URL = "https://api.adsdk.example/api/ig/sdk/query";
    /**
     * Sent as sdkVersion in every ad request.
     */
    public static final String SDK_VERSION = "2.1";

    public final ImageView imageView;
    public final TextView closeView;
    public AdRequestHandle request;
    public InteractiveAd ad;
    public String widgetId;
    public boolean impressionSent;

    public InteractiveAdView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Only taps on the image start the click path; taps elsewhere in the frame do not.
        imageView.setOnClickListener(v -> onAdClicked());
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        closeView = new TextView(context);
        closeView.setText("\u00d7");
        closeView.setVisibility(GONE);
        // The close mark hides the whole view but leaves the loaded ad and any pending request in
        // place.
        closeView.setOnClickListener(v -> setVisibility(GONE));
        addView(closeView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public static class InteractiveAd extends InteractiveAdBean {
        /**
         * Adds the open type and store URL to the bean, read from the JSON keys open_type and
         * market_url.
         */
        @SerializedName("open_type")
        public int openType;
        @SerializedName("market_url")
        public String marketUrl;
    }

    /**
     * Loads and shows the ad of a widget at width x height (dp).
     */
    public void showAd(int width, int height, boolean showCloseIcon, String widgetId) {
        this.widgetId = widgetId;
        // Converts dp to pixels by density and truncates the result. For example, 50 dp at density
        // 2.75 is 137.5, which becomes 137 px.
        float density = getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams params = getLayoutParams();
        // Existing layout params are reused so their type and other settings are kept. Plain
        // ViewGroup params are created only when none are set.
        if (params != null) {
            params.width = (int) (width * density);
            params.height = (int) (height * density);
            setLayoutParams(params);
        } else {
            setLayoutParams(new ViewGroup.LayoutParams((int) (width * density), (int) (height * density)));
        }
        closeView.setVisibility(showCloseIcon ? VISIBLE : GONE);
        loadAd();
    }

    public void loadAd() {
        // Any request still in flight is cancelled before a new one starts.
        if (request != null) {
            request.cancel();
        }
        AdConfigLoader config = AdSdk.getInstance().getAppConfig();
        // Without an app config, both appKey and the signing secret are null.
        String appSecret = config != null ? config.getAppSecret() : null;
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appKey", config != null ? config.getAppKey() : null);
        // The advertiser id is sent under both deviceId and advertiserId.
        params.put("deviceId", SdkState.getInstance().advertiserId);
        params.put("advertiserId", SdkState.getInstance().advertiserId);
        params.putAll(AdRequester.deviceParams());
        params.put("sdkVersion", SDK_VERSION);
        // widgetId is sent only when it is non-empty.
        if (!TextUtils.isEmpty(widgetId)) {
            params.put("widgetId", widgetId);
        }
        // The signature is computed over every parameter added so far and is put in last, so it is
        // not part of its own input.
        params.put("signature", AdRequester.sign(params, appSecret));
        // The converter reads the ad from the reply's "data" field.
        request = AdRequester.postForm(LOAD_AD_URL, params, new JsonConverter<>(InteractiveAd.class, "data"),
                new AdRequestCallback<InteractiveAd>() {
                    @Override
                    public void onSuccess(InteractiveAd model) {
                        // Clearing request in both callbacks marks that nothing is in flight, so a
                        // later cancel skips it.
                        request = null;
                        onAdLoaded(model);
                    }

                    @Override
                    public void onError(int code, String message, String json) {
                        request = null;
                        Log.w(TAG, "load failed: " + code + ", " + message);
                    }
                });
    }

    public final void onAdLoaded(final InteractiveAd loaded) {
        // An ad without an image is dropped, and whatever ad is already shown stays.
        if (TextUtils.isEmpty(loaded.image)) {
            Log.w(TAG, "ad without image");
            return;
        }
        AdLoader.getInstance().load(getContext(), loaded.image, new AdLoader.AdLoadListener() {
            @Override
            public void onSuccess(String url, String path) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    Log.w(TAG, "image not decodable: " + url);
                    return;
                }
                // The new ad replaces the old one only after its image has decoded, so a failed
                // download or decode leaves the previous ad and image in place.
                ad = loaded;
                // Reset so the new ad's impression is sent even if the previous ad's impression
                // already was.
                impressionSent = false;
                imageView.setImageBitmap(bitmap);
                onAdShown();
            }

            @Override
            public void onFailure(String message) {
                Log.w(TAG, "image download failed: " + message);
            }
        });
    }

    public final void onAdShown() {
        // Sends the impression only after an ad exists, and once per loaded ad.
        if (ad == null || impressionSent) {
            return;
        }
        impressionSent = true;
        TrackingReporter.getInstance().track(new String[]{ad.impl});
    }

    public final void onAdClicked() {
        if (ad == null) {
            return;
        }
        TrackingReporter.getInstance().track(new String[]{ad.click});
        // openByType uses openType to choose how the landing or store URL is opened.
        AdMediationSdk.openByType(getContext(), ad.landing, ad.marketUrl, ad.openType);
    }

    public boolean hasAd() {
        return ad != null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A later showAd or loadAd starts a fresh request after this cancel.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }
}
