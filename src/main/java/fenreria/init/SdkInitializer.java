/*
 * Drives SDK startup. It records device info, then on an io thread reads the stored advertiser ID,
 * seeds the user ID if none exists, queries the advertising-ID client and persists the result.
 * Back on the main thread it marks itself initialized and asks SdkLoader for the first config. It
 * also registers event-upload hooks, which build a signed upload URL and common parameters from
 * the loaded config. A lifecycle listener retries the config load on foreground and resets retries
 * on background. When SdkLoader reports a config, onInitialized logs the unit lists and notifies
 * the SdkListener.
 */
package fenreria.init;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import fenreria.video.PrefStore;
import fenreria.video.CustomTabsLauncher;
import fenreria.video.AdEvent;
import fenreria.video.EventBus;
import fenreria.video.RandomUtil;
import fenreria.video.Crypto;
import fenreria.video.AdConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * SDK 初始化器
 */
public class SdkInitializer implements SdkLoader.InitCallback {

    public final Application application;
    public final SdkLoader loader;
    public final SdkListener listener;
    /**
     * Set to true on the main thread after the advertising-ID step finishes; it gates foreground
     * retries and scheduleLoad.
     */
    public boolean initialized = false;

    public SdkInitializer(Application application, AdConfigLoader configLoader, SdkListener listener) {
        this.application = application;
        this.listener = listener;
        // SdkLoader receives this instance as its InitCallback, so config success flows back to
        // onInitialized.
        this.loader = new SdkLoader(application, configLoader, this);
    }

    public static void logBuildInfo(Context applicationContext) {
        // Called at the end of fetchAdvertisingId, so the logged advertiser ID is the freshly
        // resolved one.
        Log.i("FenreRia", "[FenreRia SDK]" + "\n"
                + "======Build Info======" + "\n"
                + "Version: " + "0.22.2" + "\n"
                + "Time: " + "2023-03-30 11:16:00" + "\n"
                + "Commit: " + "3e28440" + "\n"
                + "======Device Info======" + "\n"
                + "OS: " + Build.VERSION.RELEASE  + " (API " + Build.VERSION.SDK_INT + ")" + "\n"
                + "Manufacturer: " + Build.MANUFACTURER + "\n"
                + "Model: " + Build.MODEL + "\n"
                + "GAID: " + SdkState.getInstance().advertiserId
        );
    }

    public static void fetchAdvertisingId(Context applicationContext, ObservableEmitter<Boolean> emitter) {
        // Runs on an io thread through setupDeviceInfo and blocks on the ID query. It first
        // publishes the cached ID, possibly null, so readers have a value while the live lookup
        // runs.
        SdkState.getInstance().advertiserId = PrefStore.getString(applicationContext, "advertiser_id", null);
        // Only when no user ID is stored does it read DialogHelper's copy, and it saves that copy
        // only if it is non-null.
        if (TextUtils.isEmpty(JsonSerializerFactory.getUserId(applicationContext))) {
            String userId = DialogHelper.readUserId(applicationContext);
            if (userId != null) {
                JsonSerializerFactory.saveUserId(applicationContext, userId);
            }
        }
        AdvertisingIdClient.Info adInfo = null;
        // Any exception from the lookup is printed and leaves adInfo null.
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback order is the live ID when the lookup succeeded, otherwise the stored value,
        // defaulting to empty.
        String advertiserId = PrefStore.getString(applicationContext, "advertiser_id", "");
        if (adInfo != null) {
            advertiserId = adInfo.getId();
        }

        SdkState.getInstance().advertiserId = advertiserId;
        PrefStore.putString(applicationContext, "advertiser_id", advertiserId);
        logBuildInfo(applicationContext);

        // Emits true whenever this point is reached, so onInitSuccess runs even if the ID lookup
        // failed.
        emitter.onNext(true);
        emitter.onComplete();
    }

    private void onInitSuccess(Boolean isSuccess) {
        // Runs on the main thread and ignores the Boolean argument. initialized is set before
        // loadConfig so the first config request follows directly.
        CustomTabsLauncher.initInstance(application);
        initialized = true;
        loader.loadConfig();
    }

    public static String concatHash(String message, String key) {
        // The signature is the hash of the message with the key appended; sign delegates here.
        return Crypto.hash(message + key);
    }

    public static String sign(String message, String key) {
        return concatHash(message, key);
    }

    public static void logInitSuccess(Context ctx) {
        // Prints the stored user ID and each non-null unit-ID array from SdkState.styleWids. A
        // null styleWids prints only the headers.
        StringBuilder builder = new StringBuilder();
        builder.append("[FenreRia SDK]")
                .append("\n")
                .append("========== INITIALIZATION SUCCESS ==========")
                .append("\n")
                .append("======User Info======")
                .append("\n")
                .append("UserId: ")
                .append(JsonSerializerFactory.getUserId(ctx));

        builder.append("\n")
                .append("======Unit Info======");
        if (SdkState.getInstance().styleWids != null) {
            if (SdkState.getInstance().styleWids.getInteractives() != null) {
                builder.append("\n")
                    .append("Interactives: ")
                    .append(Arrays.toString(SdkState.getInstance().styleWids.getInteractives()));
            }

            if (SdkState.getInstance().styleWids.getPopupBanners() != null) {
                builder.append("\n")
                        .append("PopupBanners: ")
                        .append(Arrays.toString(SdkState.getInstance().styleWids.getPopupBanners()));
            }
            if (SdkState.getInstance().styleWids.getLandingPages() != null) {
                builder.append("\n")
                        .append("LandingPages: ")
                        .append(Arrays.toString(SdkState.getInstance().styleWids.getLandingPages()));
            }
            if (SdkState.getInstance().styleWids.getRewards() != null) {
                builder.append("\n")
                        .append("Rewards: ")
                        .append(Arrays.toString(SdkState.getInstance().styleWids.getRewards()));
            }
            if (SdkState.getInstance().styleWids.getInterstitials() != null) {
                builder.append("\n")
                        .append("Interstitials: ")
                        .append(Arrays.toString(SdkState.getInstance().styleWids.getInterstitials()));
            }
            if (SdkState.getInstance().styleWids.getNatives() != null) {
                builder.append("\n")
                        .append("Natives: ")
                        .append(Arrays.toString(SdkState.getInstance().styleWids.getNatives()));
            }
            if (SdkState.getInstance().styleWids.getBanners() != null) {
                builder.append("\n")
                        .append("Banners: ")
                        .append(Arrays.toString(SdkState.getInstance().styleWids.getBanners()));
            }
            if (SdkState.getInstance().styleWids.getMrecs() != null) {
                builder.append("\n")
                        .append("MRECs: ")
                        .append(Arrays.toString(SdkState.getInstance().styleWids.getMrecs()));
            }
            if (SdkState.getInstance().styleWids.getSplashs() != null) {
                builder.append("\n")
                        .append("Splashs: ")
                        .append(Arrays.toString(SdkState.getInstance().styleWids.getSplashs()));
            }
        }
        Log.i("FenreRia", builder.toString());
    }

    @Override
    public void onInitialized() {
        // SdkLoader calls this after it has copied the response into SdkState, so the logged unit
        // lists reflect that response.
        logInitSuccess(application);
        listener.onSuccess();
    }

    /**
     * 启动初始化流程
     */
    public void start(AppLifecycle appLifecycle) {
        // Device setup starts the asynchronous ID-then-config chain, and the event hooks are
        // registered before any config arrives, so upload URLs resolve to null until then.
        setupDeviceInfo();
        registerEventListener();

        appLifecycle.addListener(new AppLifecycleListener() {
            @Override
            public void onForeground() {
                // Before the ID step completes, foreground does nothing; onInitSuccess triggers
                // the first loadConfig itself.
                if (!initialized) {
                    return;
                }
                // Once a config exists, returning to the foreground does not reload it.
                if (!loader.hasConfig()) {
                    // After a background reset retryCount is 0, so the delay is 0 and loadConfig
                    // runs immediately; loadConfig still skips if a request is already in flight.
                    loader.scheduleRetry();
                }
            }

            @Override
            public void onBackground() {
                loader.resetRetry();
            }
        });
    }

    /**
     * 设备信息初始化
     */
    public final void setupDeviceInfo() {
        SdkState.getInstance().sdkVersion = "0.22.2";
        // The OS version has the form android_ followed by the release string.
        SdkState.getInstance().osVersion = "android_" + Build.VERSION.RELEASE;
        Context applicationContext = application.getApplicationContext();
        // The lookup runs on the io scheduler and its result is delivered on the main thread,
        // where onInitSuccess touches loader state.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                fetchAdvertisingId(applicationContext, emitter);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        onInitSuccess(aBoolean);
                    }
                });
    }

    /**
     * 事件监听注册
     */
    public final void registerEventListener() {
        // EventBus queries these hooks when events occur, so they read whatever config SdkLoader
        // holds at that time.
        EventBus.init(application, new EventBus.EventListener() {

            @Override
            public boolean shouldUpload(AdEvent event) {
                // Every event is accepted for upload, and getHeaders supplies no extra headers.
                return true;
            }

            @Override
            public Map<String, String> getHeaders(String eventName) {
                return null;
            }

            @Override
            public String getUploadUrl(String args) {
                AdConfig config = loader.getConfig();
                // Without a loaded config or its log-info block, no upload URL is produced.
                if (config == null || config.getEasyLogInfo() == null) {
                    return null;
                }

                String scheme = config.getEasyLogInfo().getScheme();
                String host = config.getEasyLogInfo().getHost();
                String path = config.getEasyLogInfo().getPath();
                String signKey = config.getEasyLogInfo().getSignKey();
                // A log host set in the MediationAds options replaces the configured host; scheme,
                // path and sign key still come from config.
                String overrideHost = MediationAds.getInstance().getOptions().getLogHost();
                if (overrideHost != null) {
                    host = overrideHost;
                }
                // All four parts must be non-empty, and the host is checked after the override.
                if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host) || TextUtils.isEmpty(path) || TextUtils.isEmpty(signKey)) {
                    return null;
                }

                String url = null;
                // A malformed URL is swallowed and becomes a null result.
                try {
                    url = new URL(scheme, host, path).toString();
                } catch (Exception e) {
                }
                if (url == null) {
                    return null;
                }

                // With non-null args, a sign query parameter carrying sign(args, signKey) is
                // appended; null args return the bare URL.
                return args != null ? url + "?sign=" + sign(args, signKey) : url;
            }

            @Override
            public Map<String, Object> getCommonParams() {
                // Built fresh on each call, so the random six-character nonce and the requestMs
                // timestamp differ per upload. key and publisherName are added only when a config
                // is present.
                Map<String, Object> map = new HashMap<>();
                AdConfig config = loader.getConfig();
                if (config != null) {
                    if (config.getEasyLogInfo() != null) {
                        map.put("key", config.getEasyLogInfo().getKey());
                    }

                    map.put("publisherName", config.getPublisherName());
                }
                map.put("noce", RandomUtil.randomString(6));
                map.put("requestMs", System.currentTimeMillis());
                map.put("uid", JsonSerializerFactory.getUserId(application));

                return map;
            }

            @Override
            public String getAppKey() {
                return AdSdk.getInstance().getAppKey();
            }
        });
    }

    /**
     * 开始加载数据
     */
    public void scheduleLoad() {
        // Ignored before the ID step finishes, since onInitSuccess starts the first load itself.
        if (!initialized) {
            return;
        }
        loader.scheduleDelayedLoad();
    }

    public void attach(AppLifecycle appLifecycle) {
        // Same as start.
        start(appLifecycle);
    }

    public void cancel() {
        // Stops any pending retry timer and cancels the in-flight config request. Clearing request
        // afterwards lets a later loadConfig start a new request.
        loader.resetRetry();
        if (loader.request != null) {
            loader.request.cancel();
            loader.request = null;
        }
    }
}
