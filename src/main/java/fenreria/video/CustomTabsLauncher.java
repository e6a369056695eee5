/*
 * Binds to a browser's Custom Tabs service through one shared instance, then uses it to pre-load
 * and open URLs. The constructor looks up the browser package through BrowserPackages and binds at
 * once. The connection object gets this launcher as its callback, so onServiceConnected stores the
 * client and asks it to warm up. A session is created lazily from the client and reset whenever
 * the client is gone. openUrl only pre-loads a URL when the client is connected and warmed up,
 * while launchUrl actually shows the page and works with or without a session.
 */
package fenreria.video;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import java.util.List;

public class CustomTabsLauncher implements TabsConnectionCallback {
    public static final String logTag = "z";
    public static CustomTabsLauncher instance;
    public CustomTabsClient client;
    public boolean warmedUp;
    public String packageName;
    public CustomTabsServiceConnection serviceConnection;
    public CustomTabsSession session;
    public List<Bundle> likelyBundles = null;
    public Uri pendingUri;

    public CustomTabsLauncher(Context context) {
        resolvePackageName(context);
    }

    /**
     * The first call creates the instance with the given context; later calls return that instance
     * and ignore their context.
     */
    public static CustomTabsLauncher getInstance(Context context) {
        if (instance == null) {
            initInstance(context);
        }
        return instance;
    }

    public static String getLogTag() {
        return logTag;
    }

    public static void initInstance(Context context) {
        if (instance != null) {
            return;
        }
        instance = new CustomTabsLauncher(context);
    }

    @Override
    public void onServiceDisconnected() {
        client = null;
    }

    /**
     * warmedUp keeps the result of warmup, and openUrl pre-loads only when it is true.
     */
    @Override
    public void onServiceConnected(CustomTabsClient customTabsClient) {
        client = customTabsClient;
        if (client != null) {
            warmedUp = client.warmup(0L);
        }
    }

    /**
     * Does nothing when a client is already connected or no browser package was found. A failed
     * bind clears serviceConnection, so no dead connection is kept.
     */
    public final void bindService(Context context) {
        if (client != null) {
            return;
        }
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        serviceConnection = new TabsServiceConnection(this);
        if (!CustomTabsClient.bindCustomTabsService(context.getApplicationContext(), packageName, serviceConnection)) {
            serviceConnection = null;
        }
    }

    /**
     * The session is null while no client is connected, and the builder then opens the page
     * without one. url must be non-null because it is trimmed before parsing.
     */
    public void launchUrl(Context context, String url) {
        try {
            CustomTabsSession session = getSession();
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(session);
            CustomTabsIntent intent = builder.build();
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.launchUrl(context, Uri.parse(url.trim()));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Sorry, we couldn't find any browser app", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Never opens the page. When the client is connected and warmed up, it saves the URL and hints
     * it through mayLaunch. Otherwise it resolves the package again and rebinds, and the URL from
     * this call is not kept.
     */
    public void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (client != null && warmedUp) {
            pendingUri = Uri.parse(url.trim());
            mayLaunch();
        } else {
            resolvePackageName(context);
        }
    }

    /**
     * Clearing the cached session while the client is null means a reconnect builds a new session
     * from the new client and does not reuse the old one.
     */
    public final CustomTabsSession getSession() {
        if (client == null) {
            session = null;
        } else if (session == null) {
            Checks.notNull(session = client.newSession(new NavigationCallback()));
        }
        return session;
    }

    /**
     * Hints pendingUri to the browser, with likelyBundles as extra candidates (null unless set
     * elsewhere). It is skipped when there is no client or session.
     */
    public final void mayLaunch() {
        CustomTabsSession session = getSession();
        if (client != null && session != null) {
            session.mayLaunchUrl(pendingUri, null, likelyBundles);
        }
    }

    /**
     * Rebinding happens only when no client is connected, because bindService returns early
     * otherwise.
     */
    public final void resolvePackageName(Context context) {
        packageName = BrowserPackages.getPackageNameToBind(context);
        new StringBuilder().append("chrome tabs services mPackageNameToBind=").append(packageName).toString();
        bindService(context);
    }

    /**
     * Logs each navigation event code at warning level under the class log tag.
     */
    public static class NavigationCallback extends CustomTabsCallback {
        @Override
        public void onNavigationEvent(int navigationEvent, Bundle extras) {
            Log.w(logTag, String.format("onNavigationEvent: Code = %s", new Object[]{navigationEvent}));
        }
    }
}
