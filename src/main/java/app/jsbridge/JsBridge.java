/*
 * Routes JavaScript bridge requests from a WebView to annotated handler methods on a target
 * object. The constructor scans the target's class chain once and fills two maps keyed by
 * annotation name. handleRequest then parses the raw message through the injected handler, checks
 * the method's permission level against the page URL, and invokes the matching method reflectively
 * with the parsed request. Each failure after parsing sends an error response through the
 * request's JsCall and returns false, while a parse failure returns false with no reply.
 */
package app.jsbridge;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import fenreria.video.WebLevelManager;

public class JsBridge {
    public static final String TAG = "b";

    public final JsRequestHandler parser;
    public final JsTarget target;

    public final Map<String, Method> methodsByName = new HashMap<>();
    public final Map<String, Long> permissionsByName = new HashMap<>();

    public JsBridge(JsTarget target, JsRequestHandler parser) {
        this.target = target;
        this.parser = parser;

        scanMethods();
    }

    public final void scanMethods() {
        Class<?> clazz = target.getClass();

        // Starts at the concrete class, moves upward, and stops before Object.
        while (clazz != null && clazz != Object.class) {
            registerMethods(clazz);
            clazz = clazz.getSuperclass();
        }
    }

    public final void registerMethods(Class<?> clazz) {
        for (Method method : clazz.getMethods()) {
            JsBridgeMethod annotation = method.getAnnotation(JsBridgeMethod.class);
            if (annotation != null) {
                String name = annotation.name();
                long permission = annotation.permission();

                // A method whose annotation has an empty name stays unregistered.
                if (TextUtils.isEmpty(name)) {
                    continue;
                }

                // getMethods also returns inherited public methods, so the superclass passes see
                // many of the same methods again. Keeping only the first entry binds each name to
                // the first match, which is found on the most-derived class.
                if (!methodsByName.containsKey(name)) {
                    // handlers may be declared in anonymous classes
                    method.setAccessible(true);
                    methodsByName.put(name, method);
                    permissionsByName.put(name, permission);
                }
            }
        }
    }

    public boolean handleRequest(Activity activity, WebView webView, String url, String postMessage) {
        JsRequestData requestData;

        try {
            requestData = parser.parseRequest(activity, webView, url, postMessage);
        } catch (com.fenreria.sdk.core.webview.jsbridge.JsRequestParseException e) {
            e.printStackTrace();
            return false;
        }

        String requestDescription = "jsRequestData: " + requestData;

        String methodName = requestData.getMethodName();

        // Unregistered names are checked at the default level 0xFF, so a page without that level
        // gets error 20 rather than 10.
        Long methodPermission = permissionsByName.get(methodName);
        if (methodPermission == null) {
            methodPermission = 0xFFL;
        }

        boolean hasPermission = WebLevelManager.getInstance().hasVisitPermission(url, methodPermission);
        String.format("%s, handle, permission: %s", url, hasPermission);

        JsResponse jsResponse;

        if (!hasPermission) {
            jsResponse = JsResponse.error(20, "no permission access method, need: " + methodPermission);
            requestData.getJsCall().sendResponse(jsResponse);

            return false;
        }

        Method method = methodsByName.get(methodName);

        if (method == null) {
            jsResponse = JsResponse.error(10, "method not found.");
            Log.w(TAG, "not found method: " + methodName);

            requestData.getJsCall().sendResponse(jsResponse);
            return false;
        }

        try {
            // Handlers receive the parsed request as their only argument. Exceptions thrown inside
            // a handler arrive wrapped by invoke, so the cause's message is preferred for error
            // 11.
            method.invoke(target, requestData);
        } catch (Exception e) {
            e.printStackTrace();
            jsResponse = JsResponse.error(11, e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
            requestData.getJsCall().sendResponse(jsResponse);
            return false;
        }

        return true;
    }
}
