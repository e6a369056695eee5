/*
 * Immutable bundle for one parsed bridge request: the activity, WebView, page URL, method name and
 * JSON params. It also holds a JsCall built from the view, URL and callback name, so a handler can
 * reply to the page that sent the request.
 */
package app.jsbridge;

import android.app.Activity;
import android.webkit.WebView;

import com.google.gson.JsonObject;

public class JsRequestData {
    public final Activity activity;
    public final JsCall jsCall;
    public final String methodName;
    public final JsonObject params;
    public final String url;
    public final WebView webView;

    public JsRequestData(Activity activity, WebView webView, String url, String methodName, String callback,
                         JsonObject params) {
        this.activity = activity;
        this.webView = webView;
        this.url = url;
        this.methodName = methodName;
        this.params = params;
        // The JsCall keeps only a weak reference to the view, while this object holds the view
        // strongly for as long as the request is alive.
        jsCall = new JsCall(this.webView, url, callback);
    }

    public Activity getActivity() {
        return activity;
    }

    public JsCall getJsCall() {
        return jsCall;
    }

    public String getMethodName() {
        return methodName;
    }

    public JsonObject getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public String toString() {
        return "JSRequestData(activity=" + getActivity() + ", webView=" + getWebView() + ", url=" + getUrl() + ", methodName=" + getMethodName() + ", params=" + getParams() + ", jsCall=" + getJsCall() + ")";
    }
}
