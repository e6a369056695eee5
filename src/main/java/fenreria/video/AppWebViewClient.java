/*
 * Routes WebView resource requests and link navigation. Resource requests are answered from an
 * offline cache when OfflineManager reports one for the URL. Link clicks are checked against
 * WebLevelManager permissions and then may be handed to other apps. The Context is held through a
 * WeakReference, so once it is gone or cleared both callbacks fall back to the default
 * WebViewClient behaviour. pageStartUrl, normalizedUrl and ignoreCache are shared state:
 * onPageStarted and recordPageStart set the URLs, and hasOfflineCache and shouldInterceptRequest
 * read them.
 */
package fenreria.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.List;

public class AppWebViewClient extends WebViewClient {
    public static final String TAG = AppWebViewClient.class.getSimpleName();

    public final WeakReference<Context> contextRef;

    /**
     * URL of the page being loaded, overwritten on every onPageStarted; while it is null,
     * hasOfflineCache reports no cache.
     */
    public String pageStartUrl;
    public boolean ignoreCache = false;
    /**
     * Query-stripped form of the first URL given to recordPageStart; it is set once and never
     * reset.
     */
    public String normalizedUrl;

    public AppWebViewClient(Context context, ClientListener listener) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * After this, contextRef.get() returns null, so the intercept and override callbacks defer to
     * the superclass.
     */
    public void clearContext() {
        contextRef.clear();
    }

    public final boolean openExternalUrl(Context context, WebView webView, String url) {
        if (handleCustomScheme(context, webView, url)) {
            return true;
        }
        if (URLUtil.isNetworkUrl(url)) {
            return false;
        }
        if (handleIntentUrl(context, webView, url)) {
            return true;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e("AppWebViewClient", "aycisowxd", e);
            return false;
        }
    }

    /**
     * Returns true without consulting the store when the query-stripped URL equals normalizedUrl.
     * Otherwise it asks OfflineManager with the full URL, and only while a Context is still
     * available.
     */
    public final boolean hasOfflineCache(String url) {
        if (pageStartUrl == null) {
            return false;
        }
        String targetUrl = UrlUtils.stripQuery(url);
        if (UrlUtils.isSameUrl(normalizedUrl, targetUrl)) {
            return true;
        }
        Context context = contextRef.get();
        if (context != null) {
            boolean hasCache = OfflineManager.getInstance(context).hasCache(url);
            String.format("isEnableCacheIntercept, hasCache: %s", hasCache);
            return hasCache;
        }
        return false;
    }

    /**
     * Sets a flag that is passed to OfflineInterceptor on every later intercept; nothing here
     * clears it.
     */
    public void setIgnoreCache() {
        ignoreCache = true;
    }

    /**
     * Only the first call takes effect, because normalizedUrl is assigned once and guards the
     * block.
     */
    public void recordPageStart(String url) {
        if (normalizedUrl == null) {
            normalizedUrl = UrlUtils.stripQuery(url);
            WebLevelManager.getInstance().getWebLevel(normalizedUrl);
            pageStartUrl = url;
        }
    }

    public interface ClientListener {
    }


    public final boolean handleCustomScheme(Context context, WebView webView, String url) {
        return false;

    }

    public final boolean handleIntentUrl(Context context, WebView webView, String url) {
        if (!url.startsWith("intent://")) {
            return false;
        }
        String.format("shouldOverrideIntentUrl: %s", url);
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            String fallbackUrl = intent.getStringExtra("browser_fallback_url");

            // Only let browsable activities handle the intent, never an explicit target.
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            // setSelector exists only from API 15, hence the version check before clearing the
            // selector as well.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setSelector(null);
            }
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
            if (list.size() > 0) {
                // A negative request code means no result is delivered back to the Activity.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityIfNeeded(intent, -1);
                } else {
                    context.startActivity(intent);
                }
                return true;
            } else if (!TextUtils.isEmpty(fallbackUrl)) {
                String.format("resolve intent fallback_url: %s", fallbackUrl);
                if (URLUtil.isNetworkUrl(fallbackUrl)) {
                    webView.loadUrl(fallbackUrl);
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityIfNeeded(intent, -1);
                    } else {
                        context.startActivity(intent);
                    }
                }
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Can't resolve intent://", e);
        }
        return false;
    }

    /**
     * Unlike recordPageStart, this updates pageStartUrl on every navigation.
     */
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        Log.i(TAG, "onPageStarted:" + url);
        pageStartUrl = url;
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        Context context = contextRef.get();
        if (context == null) {
            return super.shouldInterceptRequest(webView, url);
        }
        String.format("shouldInterceptRequest: %s, pageStartUrl: %s", url, pageStartUrl);
        if (!hasOfflineCache(url)) {
            return super.shouldInterceptRequest(webView, url);
        }
        WebResourceResponse webResourceResponse = OfflineInterceptor.interceptRequest(webView, url, pageStartUrl, ignoreCache);
        return webResourceResponse != null ? webResourceResponse : super.shouldInterceptRequest(webView, url);
    }

    /**
     * The web level comes from the page currently shown, not from the target URL. Returning true
     * without loading anything blocks navigation when permission is refused.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Context context = contextRef.get();
        if (context == null) {
            return super.shouldOverrideUrlLoading(webView, url);
        }
        String pageUrl = webView.getUrl();
        long webLevel = WebLevelManager.getInstance().getWebLevel(pageUrl);
        boolean hasLocalPermission = WebLevelManager.getInstance().checkLocalPermission(webLevel, url);
        String.format("%s, loading: %s, webLevel: %s, permission: %s", pageUrl, url, webLevel, hasLocalPermission);

        if (!hasLocalPermission) {
            return true;
        }
        return openExternalUrl(context, webView, url);
    }
}
