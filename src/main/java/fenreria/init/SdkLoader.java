/*
 * Fetches the SDK config from the server and retries on failure. loadConfig keeps at most one
 * request in flight. On success it stores the config, copies its settings into SdkState, stops
 * retries and the connectivity receiver, and calls InitCallback. On failure it raises retryCount,
 * schedules a retry with quadratic back-off, and registers a connectivity receiver that retries at
 * once when the network returns while the app is in the foreground. timer holds the single pending
 * retry, and while it is set, retryNow and scheduleDelayedLoad do nothing.
 */
package fenreria.init;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import fenreria.video.AdRequestHandle;
import fenreria.video.AdEvent;
import fenreria.video.EventBus;
import fenreria.video.AdRequestCallback;
import fenreria.video.AdConfig;
import fenreria.video.AdRequester;
import fenreria.video.NetworkUtil;
import fenreria.video.InitResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * SDK 配置加载器
 */
@SuppressWarnings("deprecation")
public class SdkLoader {
    public final Context context;
    public final AdConfigLoader configLoader;
    public final InitCallback callback;
    /**
     * Non-null while a config request is in flight; both callbacks clear it so the next loadConfig
     * can proceed.
     */
    public AdRequestHandle request;
    public Disposable timer;

    /**
     * Only a successful response sets it, and this class never clears it, so hasConfig stays true
     * afterwards.
     */
    public AdConfig config;
    /**
     * Count of failed config requests since the last reset; scheduleRetry derives its delay from
     * it.
     */
    public int retryCount = 0;
    /**
     * Guards receiverRegistered so registering and unregistering cannot double up.
     */
    public final Object lock = new Object();
    public boolean receiverRegistered = false;

    public SdkLoader(Context context, AdConfigLoader configLoader, InitCallback callback) {
        this.context = context;
        this.configLoader = configLoader;
        this.callback = callback;
    }

    public AdConfig getConfig() {
        return config;
    }

    public boolean hasConfig() {
        return config != null;
    }

    public final boolean hasRequest() {
        return request != null;
    }

    public interface InitCallback {
        void onInitialized();
    }

    public void loadConfig() {
        // Overlapping triggers collapse into the one request already in flight.
        if (hasRequest()) {
            return;
        }
        request = AdRequester.requestConfig(configLoader.getAppKey(), configLoader.getAppSecret(), SdkState.getInstance().advertiserId, new AdRequestCallback<AdConfig>() {
            @Override
            public void onSuccess(AdConfig response) {
                request = null;
                config = response;
                resetRetry();
                unregisterReceiver();
                // Persists the uid returned by the server as the user ID.
                JsonSerializerFactory.saveUserId(context, response.getUid());

                // SdkState is filled before onInitialized, so the callback's logging and later
                // expiry checks in LoadedAd see the new values.
                SdkState.getInstance().publisherFlag = response.getPublisherFlag();
                SdkState.getInstance().interstitialSkipTime = response.getInterstitialSkipTime();
                SdkState.getInstance().adExpireTime = response.getAdExpireTime();
                SdkState.getInstance().styleWids = response.getStyleWids();
                SdkState.getInstance().featureConfig = response.getFeatureConfig();
                SdkState.getInstance().apiHost = response.getApiHost();

                callback.onInitialized();

                EventBus.post(new AdEvent[]{new InitResponse(true, 0, null, null)});
            }

            @Override
            public void onError(int code, String err, String msg) {
                AdLog.log("FenreRia", "init failed: " + code + ", " + msg);

                // On the third consecutive failure retryCount becomes 3, so the retry waits 10 * 9
                // = 90 seconds.
                request = null;
                retryCount++;
                scheduleRetry();
                // Registration is skipped when already registered, so repeated failures register
                // the receiver only once.
                registerReceiver();

                EventBus.post(new AdEvent[]{new InitResponse(false, code, err, msg)});
            }
        });
    }

    public final void unregisterReceiver() {
        synchronized (lock) {
            // Unregistering only when registered avoids the IllegalArgumentException Android
            // throws for a receiver it does not know.
            if (receiverRegistered) {
                context.unregisterReceiver(receiver);
                receiverRegistered = false;
            }
        }
    }

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE") && NetworkUtil.isConnected(ctx)) {
                AppLifecycle appLifecycle = AdSdk.getInstance().getAppLifecycle();
                // Retries only in the foreground, while there is still no config and no request in
                // flight.
                if (appLifecycle != null && appLifecycle.isForeground() && !hasConfig() && !hasRequest()) {
                    retryNow();
                }
            }
        }
    };

    public final void registerReceiver() {
        synchronized (lock) {
            if (receiverRegistered) {
                return;
            }
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(receiver, filter);
        }
    }

    public final synchronized void retryNow() {
        // Serialized on this instance; it does nothing when a config exists or a request is
        // running.
        if (hasConfig() || hasRequest()) {
            return;
        }
        // A retry that is already scheduled is left to fire rather than restarted.
        if (timer != null) {
            return;
        }
        // Resetting the count to 0 makes scheduleRetry load immediately instead of waiting out the
        // back-off.
        resetRetry();
        scheduleRetry();
    }

    public void scheduleRetry() {
        if (timer != null) {
            // The earlier pending retry is replaced so only one timer exists.
            timer.dispose();
        }
        // The delay is 10 times retryCount squared, in seconds: 0 loads now, 1 waits 10, 2 waits
        // 40, 4 waits 160.
        int delaySeconds = 10 * (int) Math.pow(retryCount, 2);
        String msg = "start register timer, delay: " + delaySeconds + " seconds.";
        if (delaySeconds > 0) {
            timer = Observable.timer(delaySeconds, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long l) {
                    // Cleared before loadConfig so the fired timer no longer blocks retryNow.
                    timer = null;
                    loadConfig();
                }
            });
        } else {
            loadConfig();
        }
    }

    public void resetRetry() {
        // Zeroing the count restarts the back-off from an immediate attempt.
        retryCount = 0;
        if (timer != null) {
            timer.dispose();
            timer = null;
        }
    }

    /**
     * 在主线程延迟 200ms 后尝试加载配置
     */
    public void scheduleDelayedLoad() {
        // Skips when a config exists, a request is running or a retry is pending.
        if (hasConfig() || hasRequest() || timer != null) {
            return;
        }
        // After 200 ms on the main looper, retryNow rechecks the same conditions and then loads
        // with a reset back-off.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                retryNow();
            }
        }, 200);
    }
}
