package fenreria.video;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * {@link WebResourceHelper} under the name {@link AppWebViewClient} calls: serves a page's HTML and resources
 * from the offline page cache.
 */
public class OfflineInterceptor {

    public static WebResourceResponse interceptRequest(WebView webView, String url, String htmlUrl, boolean enableCache) {
        return WebResourceHelper.interceptWebViewRequest(webView, url, htmlUrl, enableCache);
    }
}
