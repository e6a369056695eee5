/*
 * Caches one user agent string per process in a static field, filled on first request.
 */
package fenreria.video;

import android.content.Context;
import android.webkit.WebSettings;

public class UserAgents {
    public static String userAgent;

    // the WebView's default user agent, else the system's http agent
    public static String getUserAgent(Context context) {
        // Later calls return the cached value, whatever context they pass.
        if (userAgent == null) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                // A null property is not cached, so the next call tries WebSettings again.
                userAgent = System.getProperty("http.agent");
            }
        }
        return userAgent;
    }
}
