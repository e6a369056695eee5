/*
 * Contract that turns a raw bridge message and its page context into request data, and throws when
 * the message cannot be parsed.
 */
package app.jsbridge;

import android.app.Activity;
import android.webkit.WebView;

public interface JsRequestHandler {
    JsRequestData parseRequest(Activity activity, WebView webView, String url, String postMessage)
            throws com.fenreria.sdk.core.webview.jsbridge.JsRequestParseException;
}
