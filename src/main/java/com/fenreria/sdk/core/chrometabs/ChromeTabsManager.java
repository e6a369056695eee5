/*
 * Picks a browser package that offers a Custom Tabs service, binds to it once per process, and
 * then uses the connected client to warm up, pre-load URLs and open them. The static instance
 * binds in its constructor, and binding completes asynchronously through onServiceConnected, which
 * stores the client and the warmup result. Every mayLaunch method needs both a client and a
 * successful warmup; until then it only retries the bind, and the URLs it was given are dropped.
 * mainUrl and otherUrls are shared across calls, so each pre-load sends whatever the latest calls
 * left in both fields.
 */
package com.fenreria.sdk.core.chrometabs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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

import internal.sdk.core.support.CustomTabsHelper;
import internal.sdk.core.support.customtabs.ServiceConnectionCallback;
import internal.sdk.core.support.customtabs.TabsServiceConnection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/*
* Chrome tabs connect and manager
* */
public class ChromeTabsManager implements ServiceConnectionCallback {

    private static final String TAG = "ChromeTabsManager";

    /**
     * Shared singleton, created on the first getInstance or initialize call; the Context passed
     * later is ignored once it exists.
     */
    public static ChromeTabsManager instance;

    /**
     * Non-null while a bind is in progress or has succeeded; together with customTabsClient it
     * stops a second bind.
     */
    public CustomTabsServiceConnection connection;

    /**
     * Secondary pre-load URLs, one Bundle per URL, kept from the last call that set them and sent
     * with every later mayLaunchSession.
     */
    public List<Bundle> otherUrls = null;
    public Uri mainUrl;

    public CustomTabsClient customTabsClient;
    public CustomTabsSession session;

    /**
     * Result of warmup when the service connected; the mayLaunch methods refuse to pre-load while
     * this is false.
     */
    public boolean warmedUp;

    public String packageNameToBind;

    /**
     * Creates the session lazily from the connected client and reuses it after that. Clearing it
     * whenever the client is null means a session from a lost connection is never reused, and a
     * fresh one is made after reconnecting.
     */
    public final CustomTabsSession getSession() {
        if (customTabsClient == null) {
            session = null;
        } else if (session == null) {
            session = customTabsClient.newSession(new giftTabsNavigationcallback());
            new WeakReference<>(session);
        }
        return session;
    }

    public ChromeTabsManager(Context context) {
        bindCustomTabsService(context);
    }

    public static ChromeTabsManager getInstance(Context context) {
        if (instance == null) {
            initialize(context);
        }
        return instance;
    }

    public static void initialize(Context context) {
        if (instance != null) {
            return;
        }
        instance = new ChromeTabsManager(context);
    }

    /**
     * Chooses the package once and caches it in the static CustomTabsHelper.packageNameToUse, so
     * later calls skip the queries. If no package qualifies the cache stays null, and the next
     * call repeats the whole search.
     */
    public final void bindCustomTabsService(Context context) {
        String packageName = CustomTabsHelper.packageNameToUse;
        if (packageName == null) {
            PackageManager packageManager = context.getPackageManager();
            // A generic web URL is used only to ask which activities can view web links.
            Intent activityIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.example.com"));
            boolean hasSpecializedHandler = false;
            // The user's default handler for web links, if one is set, is preferred later when
            // there are several candidates.
            ResolveInfo defaultHandlerInfo = packageManager.resolveActivity(activityIntent, 0);
            String defaultHandlerPackage;
            if (defaultHandlerInfo != null) {
                defaultHandlerPackage = defaultHandlerInfo.activityInfo.packageName;
            } else {
                defaultHandlerPackage = null;
            }
            // Collect the browsers that also provide a custom tabs service
            List<ResolveInfo> resolvedActivities = packageManager.queryIntentActivities(activityIntent, 0);
            List<String> customTabsPackages = new ArrayList<>();
            for (ResolveInfo resolveInfo : resolvedActivities) {
                Intent serviceIntent = new Intent();
                serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
                serviceIntent.setPackage(resolveInfo.activityInfo.packageName);
                if (packageManager.resolveService(serviceIntent, 0) != null) {
                    customTabsPackages.add(resolveInfo.activityInfo.packageName);
                }
            }
            // With several candidates, the default browser wins only if it supports Custom Tabs
            // and no specialized handler was found. Otherwise a fixed list of package names is
            // tried in order, and if none is installed the cache stays null.
            pickPackage:
            {
                if (customTabsPackages.isEmpty()) {
                    CustomTabsHelper.packageNameToUse = null;
                } else if (customTabsPackages.size() == 1) {
                    CustomTabsHelper.packageNameToUse = customTabsPackages.get(0);
                } else {
                    if (!TextUtils.isEmpty(defaultHandlerPackage)) {
                        try {
                            // GET_RESOLVED_FILTER fills ResolveInfo.filter, which the loop below
                            // needs in order to inspect data authorities and paths.
                            List<ResolveInfo> handlers = context.getPackageManager()
                                    .queryIntentActivities(activityIntent, PackageManager.GET_RESOLVED_FILTER);
                            if (handlers != null && handlers.size() != 0) {
                                for (ResolveInfo handler : handlers) {
                                    IntentFilter filter = handler.filter;
                                    // A handler counts as specialized only when its filter
                                    // declares both data authorities and data paths, meaning it
                                    // targets specific sites rather than all web links.
                                    if (filter == null || filter.countDataAuthorities() == 0
                                            || filter.countDataPaths() == 0 || handler.activityInfo == null) {
                                        continue;
                                    }
                                    hasSpecializedHandler = true;
                                    break;
                                }
                            }
                        } catch (RuntimeException e) {
                            Log.e("CustomTabsHelper", "Runtime exception while getting specialized handlers");
                        }
                        if (!hasSpecializedHandler && customTabsPackages.contains(defaultHandlerPackage)) {
                            CustomTabsHelper.packageNameToUse = defaultHandlerPackage;
                            break pickPackage;
                        }
                    }
                    if (customTabsPackages.contains("com.android.chrome")) {
                        CustomTabsHelper.packageNameToUse = "com.android.chrome";
                    } else if (customTabsPackages.contains("com.chrome.beta")) {
                        CustomTabsHelper.packageNameToUse = "com.chrome.beta";
                    } else if (customTabsPackages.contains("com.chrome.dev")) {
                        CustomTabsHelper.packageNameToUse = "com.chrome.dev";
                    } else if (customTabsPackages.contains("com.google.android.apps.chrome")) {
                        CustomTabsHelper.packageNameToUse = "com.google.android.apps.chrome";
                    }
                }
            }
            packageName = CustomTabsHelper.packageNameToUse;
        }
        packageNameToBind = packageName;
        String message = "chrome tabs services mPackageNameToBind=" + packageNameToBind;
        // Binds only when nothing is connected or pending and a package was found; the application
        // context keeps the connection from holding an Activity.
        if (customTabsClient == null && connection == null && !TextUtils.isEmpty(packageNameToBind)) {
            connection = new TabsServiceConnection(this);
            boolean ok = CustomTabsClient.bindCustomTabsService(context.getApplicationContext(), packageNameToBind, connection);
            // A failed bind resets connection so that a later call can try again.
            if (!ok) {
                connection = null;
            }
        }
    }

    /**
     * When no session exists yet (no client), getSession returns null and the intent is built
     * without one. The URL is trimmed before parsing, and a missing browser is reported with a
     * short toast instead of an exception.
     */
    public void launchUrl(Context activity, String url) {
        try {
            final CustomTabsSession session = getSession();
            final CustomTabsIntent intent = new CustomTabsIntent.Builder(session).build();
            intent.launchUrl(activity, Uri.parse(url.trim()));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Sorry, we couldn't find any browser app", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets only mainUrl; any otherUrls left from an earlier call are still sent along.
     */
    public void mayLaunchMainUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (customTabsClient == null || !warmedUp) {
            bindCustomTabsService(context);
        } else {
            this.mainUrl = Uri.parse(url.trim());
            mayLaunchSession();
        }
    }

    /**
     * Replaces otherUrls but keeps mainUrl from an earlier call, which may still be null.
     */
    public void mayLaunchMinorUrl(Context context, List<String> urls) {
        if (urls == null || urls.size() == 0) {
            return;
        }
        if (customTabsClient == null || !warmedUp) {
            bindCustomTabsService(context);
        } else {
            if (otherUrls == null) {
                otherUrls = new ArrayList<>();
            } else {
                otherUrls.clear();
            }
            for (String u : urls) {
                Bundle bundle = new Bundle();
                // This key is the Custom Tabs extra that carries each secondary URL inside its
                // Bundle.
                bundle.putParcelable("android.support.customtabs.otherurls.URL", Uri.parse(u.trim()));
                otherUrls.add(bundle);
            }
            mayLaunchSession();
        }
    }

    /**
     * The first URL becomes mainUrl and the rest become otherUrls. For example, [a, b, c] gives
     * mainUrl a and otherUrls [b, c]; a single URL sets otherUrls to null, so no stale secondary
     * URLs remain.
     */
    public void feesMayLaunchUrl(Context context, List<String> urls) {
        if (urls == null || urls.size() == 0) {
            return;
        }
        if (customTabsClient == null || !warmedUp) {
            bindCustomTabsService(context);
        } else {
            this.mainUrl = Uri.parse(urls.get(0).trim());
            if (urls.size() > 1) {
                if (otherUrls == null) {
                    otherUrls = new ArrayList<>();
                } else {
                    otherUrls.clear();
                }
                for (int i = 1; i < urls.size(); i++) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("android.support.customtabs.otherurls.URL", Uri.parse(urls.get(i).trim()));
                    otherUrls.add(bundle);
                }
            } else {
                otherUrls = null;
            }
            mayLaunchSession();
        }
    }

    /**
     * Sends the current shared mainUrl and otherUrls through the session; nothing is sent when
     * there is no client.
     */
    public final void mayLaunchSession() {
        CustomTabsSession session = getSession();
        if (customTabsClient != null && session != null) {
            session.mayLaunchUrl(mainUrl, null, otherUrls);
        }
    }

    /**
     * Called when the bind completes; warming up here is what lets the mayLaunch methods start
     * pre-loading.
     */
    @Override
    public void onServiceConnected(CustomTabsClient client) {
        customTabsClient = client;
        if (customTabsClient != null) {
            warmedUp = customTabsClient.warmup(0L);
        }
    }

    /**
     * Only the client is cleared, and connection, warmedUp and session are left as they are.
     * Because connection stays set, a later bindCustomTabsService call does not start a new bind.
     */
    @Override
    public void onServiceDisconnected() {
        customTabsClient = null;
    }

    /**
     * Attached to every session created in getSession; it only logs navigation event codes.
     */
    public static class giftTabsNavigationcallback extends CustomTabsCallback {
        @Override
        public void onNavigationEvent(int navigationEvent, Bundle extras) {
            Log.w(TAG, "onNavigationEvent: Code = " + navigationEvent);
        }
    }
}
