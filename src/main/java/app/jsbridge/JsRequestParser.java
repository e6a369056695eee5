/*
 * Parses a bridge message as a JSON object with a required string method, a required object params
 * and an optional string callback.
 */
package app.jsbridge;

import android.app.Activity;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsRequestParser implements JsRequestHandler {
    @Override
    public JsRequestData parseRequest(Activity activity, WebView webView, String url, String message)
            throws com.fenreria.sdk.core.webview.jsbridge.JsRequestParseException {

        // Any failure here becomes a single parse exception, such as malformed JSON, a missing
        // method or params, or a wrong type. When callback is absent it stays null, and replies
        // are later dropped.
        try {
            JsonObject jsonObject = JsonParser.parseString(message).getAsJsonObject();
            String methodName = jsonObject.get("method").getAsString();
            JsonObject params = jsonObject.get("params").getAsJsonObject();
            String callback = null;
            if (jsonObject.has("callback")) {
                callback = jsonObject.get("callback").getAsString();
            }

            return new JsRequestData(activity, webView, url, methodName, callback, params);
        } catch (Exception e) {
            throw new com.fenreria.sdk.core.webview.jsbridge.JsRequestParseException();
        }
    }
}
