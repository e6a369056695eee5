/*
 * Exposes handlers that JavaScript in a web page can call through the bridge framework, each
 * registered under its JsBridgeMethod name with permission 0. Each handler reads its arguments
 * from the request params and answers through the request's JsCall with either a success or an
 * error of code -1. The four link-opening handlers share one pattern: return without sending any
 * response when no Activity is attached, reject an empty url parameter, then pass the link to a
 * launcher and report the outcome.
 */
package fenreria.video;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.lang.reflect.Method;

import fenreria.init.UrlOpener;
import app.jsbridge.JsBridgeMethod;
import app.jsbridge.JsCall;
import app.jsbridge.JsRequestData;
import app.jsbridge.JsResponse;
import app.jsbridge.JsTarget;
import com.google.gson.JsonObject;

public class JsbBridge extends JsTarget {

    @JsBridgeMethod(name = "getSupportJsb", permission = 0)
    public void listJsbMethods(JsRequestData data) {
        JsonObject jsonObject = new JsonObject();
        StringBuilder sb = new StringBuilder();
        // getMethods returns public methods including inherited ones, so annotated public methods
        // of a superclass are listed too; their order is unspecified, so the list has no fixed
        // order.
        Method[] methods = getClass().getMethods();
        for (Method method : methods) {
            JsBridgeMethod annotation = method.getAnnotation(JsBridgeMethod.class);
            if (annotation != null) {
                String name = annotation.name();
                // Commas go only between names, so two methods give "a,b" with no trailing comma.
                if (sb.length() > 0) sb.append(",");
                sb.append(name);
            }
        }
        jsonObject.addProperty("jsbList", sb.toString());
        data.getJsCall().sendResponse(JsResponse.success(jsonObject));
    }

    @JsBridgeMethod(name = "openChromeTab", permission = 0)
    public void openChromeTab(JsRequestData data) {
        Activity activity = data.getActivity();
        if (activity == null) {
            return;
        }
        String url = ParamUtils.getString(data.getParams(), "url", null);
        if (TextUtils.isEmpty(url)) {
            data.getJsCall().sendResponse(JsResponse.error(-1, "url is empty."));
            return;
        }
        // Only http and https links reach the custom tab; any other scheme gets the error response
        // and nothing is launched.
        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
            CustomTabsLauncher.getInstance(activity).launchUrl(activity, url);
            // Success is reported as soon as launchUrl returns, without waiting for the tab to
            // load.
            data.getJsCall().sendResponse(JsResponse.success(null));
        } else {
            data.getJsCall().sendResponse(JsResponse.error(-1, "open error."));
        }
    }

    @JsBridgeMethod(name = "openDeeplink", permission = 0)
    public void openDeeplink(JsRequestData data) {
        Activity activity = data.getActivity();
        if (activity == null) {
            return;
        }
        String uri = ParamUtils.getString(data.getParams(), "url", null);
        if (TextUtils.isEmpty(uri)) {
            data.getJsCall().sendResponse(JsResponse.error(-1, "url is empty."));
            return;
        }
        // The same string is passed as both link arguments, with -1 as the last argument; only the
        // returned boolean decides which response is sent.
        boolean success = UrlOpener.openDeeplink(activity, uri, uri, -1);
        data.getJsCall().sendResponse(success ?
                JsResponse.success(null) :
                JsResponse.error(-1, "open error."));
    }

    @JsBridgeMethod(name = "openMarket", permission = 0)
    public void openMarket(JsRequestData data) {
        Activity activity = data.getActivity();
        if (activity == null) {
            return;
        }
        String uri = ParamUtils.getString(data.getParams(), "url", null);
        if (TextUtils.isEmpty(uri)) {
            data.getJsCall().sendResponse(JsResponse.error(-1, "url is empty."));
            return;
        }
        // Unlike openChromeTab, no scheme check is made here, so UrlOpener alone decides whether
        // the link can be opened.
        boolean success = UrlOpener.openMarket(activity, uri, uri);
        data.getJsCall().sendResponse(success ?
                JsResponse.success(null) :
                JsResponse.error(-1, "open error."));

    }

    @JsBridgeMethod(name = "openUrlOutSide", permission = 0)
    public void openUrlOutSide(JsRequestData data) {
        Activity activity = data.getActivity();
        if (activity == null) {
            return;
        }
        String uri = ParamUtils.getString(data.getParams(), "url", null);
        if (TextUtils.isEmpty(uri)) {
            data.getJsCall().sendResponse(JsResponse.error(-1, "url is empty."));
            return;
        }
        // The false flag is passed through as given, and the boolean result chooses between the
        // success and error responses.
        boolean success = UrlOpener.openOutside(activity, uri, false);
        data.getJsCall().sendResponse(success ?
                JsResponse.success(null) :
                JsResponse.error(-1, "open error."));
    }

}
