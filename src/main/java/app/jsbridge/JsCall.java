/*
 * Carries the callback identity of one bridge request and delivers a response to the page. It does
 * this by loading a javascript: URL that calls the named callback with a JSON string. The WebView
 * is held weakly, and a response is dropped when the callback name is empty, when the view is
 * gone, or when the page has moved to another host or path since the request.
 */
package app.jsbridge;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import com.google.gson.JsonObject;

public class JsCall {
    public final WeakReference<WebView> webViewRef;
    public final String url;
    public final String callbackName;

    public JsCall(WebView webView, String url, String callbackName) {
        this.webViewRef = new WeakReference<>(webView);
        this.url = url;
        this.callbackName = callbackName;
    }

    // Treated as changed unless both URLs parse and share host and path.
    public static boolean isUrlChanged(String url, String newUrl) {
        URL originUrl;
        URL currentUrl;

        try {
            originUrl = new URL(url);
        } catch (MalformedURLException e) {
            originUrl = null;
        }
        try {
            currentUrl = new URL(newUrl);
        } catch (MalformedURLException e2) {
            currentUrl = null;
        }

        if (originUrl != null && currentUrl != null) {
            if (!TextUtils.equals(originUrl.getHost(), currentUrl.getHost())) {
                return true;
            }

            return !TextUtils.equals(originUrl.getPath(), currentUrl.getPath());
        } else {
            return true;
        }
    }

    public void sendResponse(JsResponse jsResponse) {
        String tag = "JsCall";

        if (TextUtils.isEmpty(this.callbackName)) {
            Log.e(tag, "callback is empty.");
            return;
        }

        // The payload uses the keys ret, msg and params; for error responses params becomes JSON
        // null.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ret", jsResponse.getCode());
        jsonObject.addProperty("msg", jsResponse.getMsg());
        jsonObject.add("params", jsResponse.getData());

        // Escaped so the JSON survives inside a single-quoted JavaScript string literal.
        String responseString = jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'");

        // Example: callback cb with payload {"ret":0} becomes javascript:cb('{"ret":0}').
        String script = String.format(Locale.ENGLISH, "javascript:%s('%s')", this.callbackName, responseString);

        WebView webView = this.webViewRef.get();
        if (webView == null) {
            Log.e(tag, "webView is null.");
            return;
        }

        String url = webView.getUrl();
        // Comparing against the URL recorded when the request was made keeps a late response from
        // reaching a different page.
        if (isUrlChanged(this.url, url)) {
            Log.e(tag, String.format("ur changed, url: %s , current: %s", this.url, url));
            return;
        }

        webView.loadUrl(script);
    }

    public void respond(JsResponse jsResponse) {
        sendResponse(jsResponse);
    }
}
