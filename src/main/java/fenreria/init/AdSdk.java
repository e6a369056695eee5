/*
 * Process-wide singleton that runs SDK startup and hands out the application, config and lifecycle
 * tracker. init stores its inputs once, registers an AppLifecycle tracker and creates an
 * SdkInitializer. When that initializer completes, it marks the SDK ready, applies a pending
 * custom user id and starts the offline cache, then runs the init callback and every queued
 * listener on the main thread. Listeners added before that point wait in pendingCallbacks;
 * listeners added afterwards run at once. Each move to the background persists and uploads pending
 * events.
 */
package fenreria.init;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.LinkedList;
import java.util.List;

import fenreria.video.EventBus;
import fenreria.video.OfflineManager;

public class AdSdk {
    /**
     * Both fields hold shared singletons, so getConfig returns the same SdkState that other
     * classes read and fill.
     */
    private final static SdkState config = SdkState.getInstance();
    private final static HostManager hostManager = HostManager.getInstance();

    private Application application;
    private SdkInitializer loader;
    private AppLifecycle activityTracker;
    private AdConfigLoader appConfig;
    private final List<SdkListener> pendingCallbacks = new LinkedList<>();
    private SdkListener initCallback;

    private String customUserId;
    private boolean customUserIdSet;
    private boolean initialized;

    private AdSdk() {
    }

    /**
     * Runs when the last started activity stops: pending events are persisted first, then
     * uploaded.
     */
    private AppLifecycleListener trackerListener = new AppLifecycleListener() {
        @Override
        public void onForeground() {

        }

        @Override
        public void onBackground() {
            EventBus.persistPending();
            EventBus.startUpload();
        }
    };


    /**
     * Lazy holder: the instance is created on the first getInstance call, and class initialisation
     * makes that creation happen only once.
     */
    private static final class Holder {
        private static final AdSdk instance = new AdSdk();

        public static AdSdk getInstance() {
            return instance;
        }

    }

    public static AdSdk getInstance() {
        return Holder.getInstance();
    }

    public static SdkState getConfig() {
        return config;
    }

    /**
     * Locks on the class so two concurrent calls cannot both run setup. A second call logs an
     * error, ignores its application and config, and only runs or queues its listener.
     */
    public static void init(Application application, AdConfigLoader config, SdkListener listener) {
        synchronized (AdSdk.class) {
            if (getInstance().application != null) {
                AdLog.logError("FenreRia", "don't repeat initialize!");
                getInstance().whenInitialized(listener);
                return;
            }
            getInstance().setup(application, config, listener);
        }
    }

    public final void setup(Application application, AdConfigLoader config, SdkListener initCallback) {
        this.application = application;
        this.appConfig = config;
        this.initCallback = initCallback;
        // A user id set before init is written to UidStore here and then cleared, so it is not
        // applied a second time.
        if (!TextUtils.isEmpty(customUserId)) {
            UidStore.setUid(application, customUserId);
            customUserId = null;
        }
        activityTracker = new AppLifecycle(application);
        application.registerActivityLifecycleCallbacks(activityTracker);
        activityTracker.addListener(trackerListener);
        loader = new SdkInitializer(application, appConfig, new SdkListener() {

            @Override
            public void onInitialized() {
                initialized = true;
                // Gson prints a numeric 1 as "1" but a JSON string as "\"1\"", so only a numeric
                // flag of 1 with no custom user id logs this warning; startup continues either
                // way.
                if (getConfig().publisherFlag != null && "1".equals(getConfig().publisherFlag.toString()) && !customUserIdSet) {
                    AdLog.logError("FenreRia", "Please setCustomUserId.");
                }
                if (!TextUtils.isEmpty(customUserId)) {
                    UidStore.setUid(application, customUserId);
                    customUserId = null;
                }
                OfflineManager.getInstance(application.getApplicationContext()).startFreeCache();
                // Flushing is posted to the main looper, so queued listeners run on the main
                // thread whichever thread reports completion.
                new Handler(Looper.getMainLooper()).post(() -> {
                    flushPendingCallbacks();
                });
            }
        });
        loader.attach(activityTracker);
    }


    public static boolean isInitialized() {
        return getInstance().isReady();
    }

    public final boolean isReady() {
        return this.initialized;
    }

    /**
     * Passing the init callback itself clears initCallback so the flush won't call it a second
     * time. The listener is called now if the SDK is ready, or queued until flushPendingCallbacks
     * runs.
     */
    public void whenInitialized(SdkListener listener) {
        if (listener == initCallback) {
            initCallback = null;
        }
        if (isInitialized()) {
            listener.onInitialized();
        } else {
            pendingCallbacks.add(listener);
        }
    }

    /**
     * Runs initCallback first, then queued listeners in the order they were added. Looping over a
     * copy lets a listener add or remove listeners without breaking the loop.
     */
    private void flushPendingCallbacks() {
        if (initCallback != null) {
            initCallback.onInitialized();
            initCallback = null;
        }

        SdkListener[] listeners = pendingCallbacks.toArray(new SdkListener[0]);
        for (SdkListener l : listeners) {
            l.onInitialized();
            pendingCallbacks.remove(l);
        }
    }

    @Nullable
    public AppLifecycle getActivityTracker() {
        return activityTracker;
    }

    private String processName;

    /**
     * Caches the name after the first lookup: API 28+ asks Application, older versions read /proc.
     * A null result is not cached, so the read repeats on the next call.
     */
    public String getProcessName() {
        if (processName == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
            } else {
                processName = readProcessName();
            }
        }
        return processName;
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline; trim also strips NUL characters at the ends.
     * Any failure, including an empty file, prints the trace and returns null.
     */
    public static String readProcessName() {
        try {
            int pid = android.os.Process.myPid();
            File commFile = new File("/proc/" + pid + "/cmdline");
            BufferedReader br;
            br = new BufferedReader(new FileReader(commFile));
            String processName = br.readLine().trim();
            br.close();
            return processName;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }


    @Nullable
    public Application getApplication() {
        return application;
    }

    @Nullable
    public Context getAppContext() {
        if (application != null) {
            return application.getApplicationContext();
        } else {
            return null;
        }
    }

    public AdConfigLoader getAppConfig() {
        return appConfig;
    }

    public void removeCallback(SdkListener listener) {
        this.pendingCallbacks.remove(listener);
    }

    /**
     * Both this method and initialize do nothing once initialisation has finished, or before setup
     * has created a loader.
     */
    public void stopLoading() {
        if (!initialized && loader != null) {
            loader.cancel();
        }
    }

    public void initialize() {
        if (!initialized && loader != null) {
            loader.scheduleLoad();
        }
    }

    /**
     * addListener and removeListener are aliases for whenInitialized and removeCallback.
     */
    public void addListener(SdkListener listener) {
        whenInitialized(listener);
    }

    public void removeListener(SdkListener listener) {
        removeCallback(listener);
    }

    @Nullable
    public Context getContext() {
        return getAppContext();
    }

    @Nullable
    public AppLifecycle getAppLifecycle() {
        return getActivityTracker();
    }

    /**
     * Both return null until init has supplied a config.
     */
    public String getAppKey() {
        return appConfig != null ? appConfig.getAppKey() : null;
    }

    public String getAppSecret() {
        return appConfig != null ? appConfig.getAppSecret() : null;
    }
}
