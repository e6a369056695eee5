package app.jsbridge;

import android.app.Activity;
import android.webkit.WebView;

import k.h.h.m_2;
import k.h.h.n_2;

public class JsRequestParser implements JsRequestHandler {
    @Override
    public JsRequestData parseRequest(Activity activity, WebView webView, String url, String message)
            throws com.fenreria.sdk.core.webview.jsbridge.JsRequestParseException {

        try {
            m_2 jsonObject = new n_2().a(message).f();
            String methodName = jsonObject.t("method").i();
            m_2 params = jsonObject.t("params").f();
            String callback = null;
            if (jsonObject.u("callback")) {
                callback = jsonObject.t("callback").i();
            }

            return new JsRequestData(activity, webView, url, methodName, callback, params);
        } catch (Exception e) {
            throw new com.fenreria.sdk.core.webview.jsbridge.JsRequestParseException();
        }
    }
}
