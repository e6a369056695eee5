/*
 * Replaces a request URL's host with one from CustomHostConfig.hostMap, or returns null when no
 * map, no usable entry or a disabling publisher flag exists.
 */
package com.fenreria.sdk.core;

import android.util.Log;

import sdk.core.internal.config.CustomHostConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class InnerContext {
    public static String getCustomHost(String reqUrl) {
        Map<String, String> hostMap = CustomHostConfig.hostMap;
        if (hostMap != null) {
            // A publisher flag whose JSON form is 0 turns the mapping off.
            if (Config.publisherFlag != null && "0".equals(Config.publisherFlag.toString())) {
                Log.e(Config.TAG, "invalid publisher, don't use custom host");
                return null;
            }

            String reqHost = null;
            try {
                reqHost = new URL(reqUrl).getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            if (reqHost != null) {
                String host = hostMap.get(reqHost);

                // The mapped host must contain a dot that is not its first character: "a.b"
                // passes, while ".b" or "ab" is rejected.
                if (host != null && host.contains(".")
                        && !host.startsWith(".")) {
                    return host;
                }
            }
        }
        return null;
    }
}
