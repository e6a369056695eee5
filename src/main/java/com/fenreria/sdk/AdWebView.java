/*
 * Wraps a WebView for showing ad pages. bindViews attaches an activity, a placeholder and a
 * progress bar, and builds an internal WebViewClient, WebChromeClient and DownloadListener; after
 * that, startLoad loads a target URL. Clients passed to setWebViewClient and setWebChromeClient
 * are only stored as delegates, and the internal clients forward callbacks to them and to an
 * ActionListener while the view is not destroyed. Shared fields (currentUrl, errorUrl, targetUrl,
 * notified, loading) tie the page callbacks and invalidate together to decide when a page is
 * visible, finished or failed; on failure the placeholder is shown and the page is blanked.
 * JavaScript calls in through named JsBridge objects, notifyJs calls page functions, and file
 * chooser requests go through the activity's result mechanism into onResult.
 */
package com.fenreria.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import fenreria.video.AppWebViewClient;
import fenreria.video.UrlUtils;
import fenreria.video.WebLevelManager;
import fenreria.init.UrlOpener;
import app.activityresult.ActivityResultCallback;
import app.activityresult.ActivityResultStarter;
import lib.ads.core.common.web.bridge.JsBridgeHandler;
import app.jsbridge.JsRequestParser;
import app.jsbridge.JsTarget;

/**
 * Implements ActivityResultCallback so the picker result started in openPicker comes back to
 * onResult; it is also passed as the listener when the internal AppWebViewClient is built.
 */
public class AdWebView extends WebView implements AppWebViewClient.ClientListener, ActivityResultCallback {
    public static final String TAG = AdWebView.class.getSimpleName();

    /**
     * Caller's client captured by the overridden setWebViewClient. Its answer wins in
     * shouldOverrideUrlLoading and shouldInterceptRequest, and it receives the other page
     * callbacks second-hand.
     */
    public WebViewClient delegateClient;
    /**
     * Caller's chrome client captured by the overridden setWebChromeClient; only onProgressChanged
     * and onReceivedTitle are forwarded to it.
     */
    public WebChromeClient chromeDelegate;

    /**
     * Weak so the view does not keep the activity alive. The bridge, picker and download handler
     * return early when it has been cleared.
     */
    public WeakReference<Activity> activityRef;
    public ProgressBar progressBar;
    /**
     * Null until setupWebView runs. startLoad refuses to load while it is null, and loadUrl
     * dereferences it, so bindViews must come before any loading.
     */
    public AppWebViewClient internalClient;

    public String currentUrl; // url from onPageStarted, might be redirected
    public String errorUrl; // bad network or bad url
    public String startOriginUrl; // original url when start loading
    /**
     * URL given to startLoad. Callbacks compare against it to compute isBaseUrl, so a redirected
     * URL reports false.
     */
    public String targetUrl;

    public View placeholderView;
    /**
     * Level that WebLevelManager returned for targetUrl when startLoad ran.
     */
    public long startWebLevel;
    /**
     * True once onPageVisible has fired for the current load. onPageStarted resets it, and both
     * invalidate and onPageCommitVisible check it, so the listener hears it at most once per load.
     */
    public boolean notified = false;
    /**
     * Set first in destroy. Delegate forwarding and bridge requests check it, so they do nothing
     * after destruction.
     */
    public boolean destroyed = false;
    /**
     * Set by onPageStarted and cleared by onPageFinished or by the first visible redraw in
     * invalidate; the notify helpers stay silent while it is true.
     */
    public boolean loading = false;

    /**
     * Set to true when the target URL finishes and never reset here, so afterwards
     * shouldOverrideUrlLoading stops reporting onRedirect.
     */
    public boolean currentNews = false;
    /**
     * Read only in setupWebView, so it must be marked before the first bindViews for the client to
     * ignore the cache.
     */
    public boolean pendingReload = false;
    public ValueCallback<Uri> uriCallback;
    /**
     * Stored by onShowFileChooser and answered once in onResult, then cleared.
     */
    public ValueCallback<Uri[]> uriArrayCallback;

    /**
     * Callbacks to the host; isBaseUrl tells whether the URL involved matches targetUrl. If
     * onShouldOverrideUrl returns true, the URL gets no further handling.
     */
    public interface ActionListener {
        void onPageVisible(boolean isBaseUrl);
        void onTitleReceived(String title);
        void onLoadFinished(boolean isBaseUrl);
        void onStartedLoading(boolean isBaseUrl);
        void onRedirect();
        void onError(boolean isBaseUrl, int errorCode, String description, String failingUrl);
        boolean onShouldOverrideUrl(WebView webView, String url);
        void onMarketOpened();
    }

    public ActionListener actionListener;

    /**
     * One parser shared by every bridge created in addBridge.
     */
    public final JsRequestParser requestParser = new JsRequestParser();
    /**
     * Bridge objects keyed by their JavaScript name, kept so destroy can unregister each one;
     * adding the same name again replaces the entry.
     */
    public final Map<String, JsBridge> javascriptInterfaces = new HashMap<>();
    public AdWebView(Context context) {
        super(wrapContext(context));
    }

    /**
     * Only on API 21 and 22 does the WebView get a context created from an empty Configuration;
     * other versions get the given context unchanged.
     */
    public static Context wrapContext(Context context) {
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.LOLLIPOP && version < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }

    @Override
    public void destroy() {
        // Set before anything else so that bridge runnables and client callbacks already queued
        // see it and skip their work.
        destroyed = true;
        if (activityRef != null) {
            activityRef.clear();
        }
        if (internalClient != null) {
            internalClient.clearContext();
        }
        progressBar = null;
        placeholderView = null;
        actionListener = null;
        // Each name is unregistered before the map is cleared; the loop only reads the map, so
        // removing interfaces does not disturb the iteration.
        for (String name : javascriptInterfaces.keySet()) {
            removeJavascriptInterface(name);
        }
        javascriptInterfaces.clear();
        delegateClient = null;
        super.destroy();
    }

    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public String getStartOriginUrl() {
        return startOriginUrl;
    }

    public long getStartWebLevel() {
        return startWebLevel;
    }

    /**
     * Both views start hidden; the page callbacks later show the progress bar when a page starts
     * and the placeholder on error. setupWebView runs only on the first call, so later calls
     * rebind the views and activity but keep the existing clients.
     */
    public void bindViews(Activity activity, View placeholderView, ProgressBar progressBar) {
        this.activityRef = new WeakReference<>(activity);
        this.placeholderView = placeholderView;
        this.progressBar = progressBar;
        if (this.placeholderView != null) {
            this.placeholderView.setVisibility(View.GONE);
        }
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
        }
        if (internalClient == null) {
            setupWebView();
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        if (destroyed) return;
        String url = getUrl();
        boolean notCrashPage = getContentHeight() > 20;
        if (url != null && notCrashPage && UrlUtils.isSameUrl(url, currentUrl) && errorUrl == null) {
            if (!notified) {
                loading = false;
                boolean isBaseUrl = UrlUtils.isSameUrl(url, targetUrl);
                if (actionListener != null) actionListener.onPageVisible(isBaseUrl);
            }
            if (UrlUtils.isSameUrl(url, errorUrl) && getVisibility() == VISIBLE) {
                loadUrl("javascript:document.body.innerHTML=''");
                setVisibility(GONE);
            }
            if (progressBar != null && getVisibility() == VISIBLE) {
                progressBar.setVisibility(GONE);
            }
            notified = true;
        }
    }

    /**
     * Without a client it only logs and returns. Otherwise the URL becomes both startOriginUrl and
     * targetUrl, and the web level is looked up before the load starts.
     */
    public void startLoad(String url) {
        if (internalClient == null) {
            Log.e(TAG, "startLoad, WebViewClient not initialized.");
            return;
        }
        startOriginUrl = url;
        targetUrl = url;
        startWebLevel = WebLevelManager.getInstance().getWebLevel(targetUrl);
        String message = "startLoad: " + targetUrl + " level: " + startWebLevel;

        loadUrl(targetUrl);
    }

    /**
     * The page reaches the target as window[name].jsbridge(requestString); all bridges share
     * requestParser.
     */
    public void addBridge(String name, JsTarget target) {
        JsBridgeHandler bridge = new JsBridgeHandler(target, requestParser);
        JsBridge jsBridge = new JsBridge(bridge, this);
        javascriptInterfaces.put(name, jsBridge);

        addJavascriptInterface(jsBridge, name);
    }

    /**
     * Holds the view weakly so the JavaScript side does not keep a destroyed view alive.
     */
    public static class JsBridge {
        public final WeakReference<AdWebView> ownerRef;
        public final JsBridgeHandler handler;

        public JsBridge(JsBridgeHandler handler, AdWebView webView) {
            this.handler = handler;
            this.ownerRef = new WeakReference<>(webView);
        }

        @JavascriptInterface
        public void jsbridge(final String request) {
            final AdWebView webView = ownerRef.get();
            if (webView == null) return;
            Activity activity = webView.activityRef != null ? webView.activityRef.get() : null;
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the UI thread because destroy may run between posting and
                    // running.
                    if (!webView.destroyed && handler != null) {
                        String url = webView.getUrl();
                        handler.handleRequest(activity, webView, url, request);
                    }
                }
            });
        }
    }

    @Override
    public void loadUrl(String url) {
        internalClient.recordPageStart(url);
        super.loadUrl(url);
    }

    /**
     * Lifecycle events reach the page only while no load is in progress; each becomes a call with
     * no arguments, such as vnnative.onbackground().
     */
    public void notifyBackground() {
        if (!isLoading()) {
            notifyJs("vnnative.onbackground");
        }
    }

    public void notifyForeground() {
        if (!isLoading()) {
            notifyJs("vnnative.onforeground");
        }
    }

    public void notifyAppear() {
        if (!isLoading()) {
            notifyJs("vnnative.onappear");
        }
    }

    public void notifyDisappear() {
        if (!isLoading()) {
            notifyJs("vnnative.ondisappear");
        }
    }

    /**
     * Builds method(arg1,arg2,...) from JS literals. For example, notifyJs("f", "it's", 3, new
     * int[]{1,2}) produces f('it\'s',3,[1,2]).
     */
    public void notifyJs(String method, Object... args) {
        StringBuilder sb = new StringBuilder();
        sb.append(method).append("(");
        int len = args.length;
        for (int i = 0; i < len; i ++) {
            if (i > 0) sb.append(",");
            sb.append(toJsLiteral(args[i]));
        }
        sb.append(")");

        String script = sb.toString();
        // evaluateJavascript exists from API 19. Older versions run the script as a javascript:
        // URL, which also passes through recordPageStart.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String message = "evaluateJavascript: " + script;
            evaluateJavascript(script, null);
        } else {
            String message = "excuteJavascript: javascript:" + script;
            loadUrl("javascript:" + script);
        }
    }

    /**
     * Strings become single-quoted literals and arrays of any element type become bracketed lists.
     * Everything else goes through String.valueOf, so numbers and booleans come out bare and null
     * prints as null.
     */
    public static String toJsLiteral(Object value) {
        if (value instanceof String) {
            // escape so the value stays inside the single-quoted JS string literal
            String escaped = ((String) value).replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            return "'" + escaped + "'";
        } else if (value instanceof Object[]
                || value instanceof boolean[] || value instanceof byte[]
                || value instanceof char[] || value instanceof short[]
                || value instanceof int[] || value instanceof long[]
                || value instanceof float[] || value instanceof double[]) {
            return arrayToString(value);
        }
        return String.valueOf(value);
    }

    /**
     * Reads elements by reflection so that primitive arrays work too. Each element is boxed and
     * passed back to toJsLiteral, so nested arrays recurse; new Object[]{"a", new int[]{1}} gives
     * ['a',[1]].
     */
    public static String arrayToString(Object value) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        int len = Array.getLength(value);
        for (int i = 0; i < len; i ++) {
            if (i > 0) sb.append(",");
            sb.append(toJsLiteral(Array.get(value, i)));
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Needs activityRef to have been set by bindViews. Request code 101 is the one onResult
     * matches. If the activity cannot start results or starting throws, onResult runs directly
     * with a cancelled result so the stored callback still receives null.
     */
    public final void openPicker(String acceptType, boolean capture) {
        Activity activity = activityRef.get();
        if (activity == null) return;
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType(acceptType);
        try {
            if (activity instanceof ActivityResultStarter) {
                ((ActivityResultStarter) activity).startForResult(pickIntent, 101, this);
            } else {
                onResult(101, Activity.RESULT_CANCELED, null);
            }
        } catch (Exception e) {
            onResult(101, Activity.RESULT_CANCELED, null);
            return;
        }
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent intent) {
        String message = "onActivityResult, requestCode: " + requestCode + " , resultCode: " + resultCode;
        if (requestCode == 101) {
            Uri uri = null;
            if (intent != null && resultCode == Activity.RESULT_OK) {
                uri = intent.getData();
            }
            if (uriCallback != null) {
                uriCallback.onReceiveValue(uri);
                uriCallback = null;
            }
            if (uriArrayCallback != null) {
                uriArrayCallback.onReceiveValue(uri != null ? new Uri[] {uri} : null);
                uriArrayCallback = null;
            }
        }
    }

    public void markPendingReload() {
        pendingReload = true;
    }

    public void setOnActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        this.chromeDelegate = client;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        this.delegateClient = client;
    }

    /**
     * Reads activityRef, so bindViews must already have set it. Builds the internal client, whose
     * callbacks update the shared state, forward to delegateClient and report to actionListener;
     * then applies the settings and installs the three internal handlers.
     */
    public final void setupWebView() {
        final Activity activity = activityRef.get();
        this.internalClient = new AppWebViewClient(activity, this) {
            @Override
            public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                String message = "onPageStarted: " + url;
                if (!destroyed && delegateClient != null) delegateClient.onPageStarted(view, url, favicon);

                // Each page start clears the recorded error, shows the view and progress bar, and
                // resets notified and loading so that visibility is detected again.
                if (!destroyed) {
                    currentUrl = url;
                    errorUrl = null;

                    if (placeholderView != null) placeholderView.setVisibility(View.GONE);
                    if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);
                    notified = false;
                    loading = true;

                    boolean isBaseUrl = UrlUtils.isSameUrl(url, targetUrl);
                    if (actionListener != null) actionListener.onStartedLoading(isBaseUrl);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                String message = "onPageFinished:" + url;
                if (!destroyed && delegateClient != null) delegateClient.onPageFinished(view, url);
                if (!destroyed) {
                    loading = false;
                    boolean isBaseUrl = UrlUtils.isSameUrl(url, targetUrl);
                    if (actionListener != null) actionListener.onLoadFinished(isBaseUrl);

                    if (isBaseUrl) {
                        currentNews = true;
                    }
                    String statusMessage = "isCurrentNews: " + isBaseUrl + " , isLoading: " + isLoading();
                    // The bar is set to GONE here, whereas onProgressChanged only makes it
                    // INVISIBLE at 100.
                    if (progressBar != null) progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

                String message = "onLoadResource: " + url;
                if (!destroyed && delegateClient != null) delegateClient.onLoadResource(view, url);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);

                // The delegate receives this callback only on API 23 and above.
                if (!destroyed && delegateClient != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    delegateClient.onPageCommitVisible(view, url);

                if (!destroyed) {
                    boolean isBaseUrl = UrlUtils.isSameUrl(url, targetUrl);
                    // Shares notified with invalidate, so onPageVisible fires once per load,
                    // whichever path comes first; unlike invalidate, this path leaves loading
                    // unchanged.
                    if (!notified && actionListener != null) {
                        actionListener.onPageVisible(isBaseUrl);
                    }
                    notified = true;
                }
                String message = "onPageCommitVisible: " + url;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Checks run in a fixed order: delegate client, listener, market link, then the
                // base client. The first one to claim the URL wins.
                if (!destroyed && delegateClient != null && delegateClient.shouldOverrideUrlLoading(view, url)) {
                    return true;
                }
                if (actionListener != null && actionListener.onShouldOverrideUrl(view, url)) {
                    return true;
                }
                Pattern pattern = Pattern.compile("^market://details?\\S+$");
                if (pattern.matcher(url).find()) {
                    UrlOpener.openInPackage(activityRef != null ? activityRef.get() : null, "com.android.vending", url);
                    if (actionListener != null) actionListener.onMarketOpened();
                    return true;
                }
                // onRedirect fires only when the base client handled the URL and the target page
                // has not yet finished loading.
                boolean redirect = super.shouldOverrideUrlLoading(view, url);
                if (redirect && !currentNews) {
                    if (actionListener != null) { actionListener.onRedirect(); }
                }
                // URLs that are not http or https are never loaded in the view even when the base
                // client declines them; for example, tel:123 returns true here.
                if (!URLUtil.isNetworkUrl(url)) {
                    return true;
                }
                return redirect;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (!destroyed && delegateClient != null) {
                    WebResourceResponse response = delegateClient.shouldInterceptRequest(view, url);
                    if (response != null) return response;
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (!destroyed && delegateClient != null) {
                    WebResourceResponse response = delegateClient.shouldInterceptRequest(view, request);
                    if (response != null) return response;
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                if (!destroyed && delegateClient != null) delegateClient.onReceivedError(view, errorCode, description, failingUrl);
                // The legacy callback treats any failing URL as a page failure and reports it to
                // the listener before recording it.
                if (!destroyed && failingUrl != null) {
                    if (actionListener != null) {
                        boolean isBaseUrl = UrlUtils.isSameUrl(failingUrl, targetUrl);
                        actionListener.onError(isBaseUrl, errorCode, description, failingUrl);
                    }

                    // While errorUrl is set, invalidate cannot report visibility; the next
                    // onPageStarted clears it.
                    errorUrl = failingUrl;

                    if (placeholderView != null) placeholderView.setVisibility(View.VISIBLE);
                    if (progressBar != null) progressBar.setVisibility(View.GONE);
                    // The page body is emptied and the view hidden so that the placeholder shows
                    // instead of the error content.
                    view.loadUrl("javascript:document.body.innerHTML=''");
                    view.setVisibility(GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                String message = "onReceivedError:" + error.getErrorCode() + " description:" + error.getDescription();

                if (!destroyed && delegateClient != null) delegateClient.onReceivedError(view, request, error);
                String url = request.getUrl().toString();

                // Only errors for the URL onPageStarted reported count, so a failed subresource
                // leaves the page alone.
                if (!destroyed && UrlUtils.isSameUrl(url, currentUrl)) {
                    boolean isBaseUrl = UrlUtils.isSameUrl(url, targetUrl);
                    if (actionListener != null) {
                        actionListener.onError(isBaseUrl, error.getErrorCode(), error.getDescription().toString(), url);
                    }
                    errorUrl = url;

                    if (placeholderView != null) placeholderView.setVisibility(View.VISIBLE);
                    if (progressBar != null) progressBar.setVisibility(View.GONE);
                    view.loadUrl("javascript:document.body.innerHTML=''");
                    view.setVisibility(GONE);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // HTTP errors reach only the delegate, and only on API 23 and above; they set no
                // errorUrl and never reach the listener.
                if (!destroyed && delegateClient != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    delegateClient.onReceivedHttpError(view, request, errorResponse);
            }
        };
        WebSettings settings = getSettings();
        // JavaScript must be enabled for the bridge calls and for notifyJs scripts to run.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAppCacheMaxSize(10L);
        // Keeps page text at 100 percent regardless of the system font scale.
        settings.setTextZoom(100);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets page media start playing without a user gesture.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        // super is called because the overridden setters would only store these handlers as
        // delegates.
        super.setWebViewClient(internalClient);
        super.setWebChromeClient(chromeClient);
        super.setDownloadListener(downloadListener);
        // Honoured only here, so a later markPendingReload has no effect on this client.
        if (pendingReload) {
            internalClient.setIgnoreCache();
        }
        setBackgroundColor(Color.TRANSPARENT);
    }

    public final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar follows the progress and becomes INVISIBLE at 100, keeping its layout space.
            // It is updated even when no delegate is set, and destroy nulls the bar so that later
            // calls skip it.
            super.onProgressChanged(view, newProgress);
            String message = "onProgressChanged:" + newProgress;
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress == 100 ? View.INVISIBLE : View.VISIBLE);
            }

            if (!destroyed && chromeDelegate != null) chromeDelegate.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            String url = view.getUrl();
            // Titles that contain the URL, such as a title equal to the address itself, are
            // ignored by both the listener and the delegate.
            if (url != null && title != null && !title.contains(url)) {
                String message = "onReceivedTitle:" + url;
                if (!destroyed) {
                    // A title that arrives for the recorded error URL blanks and hides the page
                    // again, keeping the error content out of view.
                    if (UrlUtils.isSameUrl(url, errorUrl)) {
                        view.loadUrl("javascript:document.body.innerHTML=''");
                        view.setVisibility(View.GONE);
                    }

                    if (actionListener != null) actionListener.onTitleReceived(title);
                }
                if (!destroyed && chromeDelegate != null) chromeDelegate.onReceivedTitle(view, title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            String message = "onShowFileChooser, acceptType:" + Arrays.toString(fileChooserParams.getAcceptTypes()) +
                    ", capture: " + fileChooserParams.isCaptureEnabled();
            uriArrayCallback = filePathCallback;
            String acceptType = "*/*";
            if (fileChooserParams.getAcceptTypes().length > 0) {
                acceptType = fileChooserParams.getAcceptTypes()[0];
            }
            openPicker(acceptType, fileChooserParams.isCaptureEnabled());
            return true;
        }
    };

    public final DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            String message = "onDownloadStart: " + url;

            // Downloads are handed to whatever activity handles ACTION_VIEW for the URL; if none
            // can, the exception is swallowed and nothing happens.
            Activity context = activityRef != null ? activityRef.get() : null;
            if (context == null) return;
            if (!destroyed) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception ignored) {

                }
            }
        }
    };

    public boolean isLoading() {
        return loading;
    }
}
