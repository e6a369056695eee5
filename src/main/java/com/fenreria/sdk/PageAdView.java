/*
 * An AdWebView page that, once its views are bound, registers a JavaScript bridge named "xblocal"
 * whose handler is closeHandler, and records the URL it starts loading. The bridge's "close"
 * method answers the page's call with a success response and an empty JSON object, then calls
 * onMarketOpened on actionListener. Both steps happen only when a listener is set.
 */
package com.fenreria.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;

import fenreria.video.JsbBridge;
import app.jsbridge.JsBridgeMethod;
import app.jsbridge.JsRequestData;
import app.jsbridge.JsResponse;
import app.jsbridge.JsTarget;

public class PageAdView extends AdWebView {

    public PageAdView(Context context) {
        super(context);
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        super.onResult(requestCode, resultCode, data);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void bindViews(Activity activity, View contentView, ProgressBar progressBar) {
        super.bindViews(activity, contentView, progressBar);

        // Runs after the base binding, so the bridge is added on top of whatever bindViews sets
        // up.
        addBridge("xblocal", closeHandler);
    }

    @Override
    public void startLoad(String url) {
        super.startLoad(url);
        // Assigned after super.startLoad returns, so during the base load call startOriginUrl
        // still holds its previous value.
        this.startOriginUrl=url;

    }

    /**
     * Adds no methods; it gives callers a listener type named under PageAdView with the same
     * contract as the base one.
     */
    public static abstract class ActionListener implements AdWebView.ActionListener {
     
    }

    /**
     * Final, so the same handler instance is registered each time bindViews runs.
     */
    public final JsTarget closeHandler = new JsbBridge() {
        @JsBridgeMethod(name = "close", permission = 0L)
        public void onClose(JsRequestData requestData) {
            // With no listener set, the JavaScript call gets no response at all.
            if (actionListener != null) {
                JsResponse response = JsResponse.success(new JsonObject());
                requestData.getJsCall().respond(response);
                // The page receives its response before the listener is notified.
                actionListener.onMarketOpened();
            }
        }
    };
}
