/*
 * Supplies a WebView with locally held content in place of a network request. For the page URL
 * itself it first waits briefly for a stream being prepared in OfflineCache, or else reads the
 * page through OfflineManager when caching is enabled. Any other URL is looked up through
 * OfflineManager as an offline resource of that page. The stream is wrapped in a
 * WebResourceResponse whose headers come from saved response headers or from the stream. Its MIME
 * type comes from the URL extension, then the Content-Type header, then text/html for the page; a
 * null result means no local content was found.
 */
package fenreria.video;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WebResourceHelper {

    public static WebResourceResponse interceptWebViewRequest(WebView webView, String inputUrl, String htmlUrl, boolean enableCache) {
        Map<String, String> headers = new HashMap<>();
        // Lookups use the WebView's context, and the request headers start as an empty map.
        return interceptRequest(webView.getContext(), inputUrl, htmlUrl, headers, enableCache);
    }

    public static WebResourceResponse interceptRequest(Context context, String inputUrl, String htmlUrl, Map<String, String> headers, boolean enableCache) {
        InputStream stream = null;

        // Description is built but not printed
        String requestInfo = "interceptRequest, htmlUrl: " + htmlUrl + ", url: " + inputUrl;
        if (UrlUtils.isSameUrl(inputUrl, htmlUrl)) {
            // ready is read once here, before the lock is taken, and is not checked again inside
            // it.
            Boolean ready = OfflineCache.getInstance().isReady(htmlUrl);
            Object lock = OfflineCache.getInstance().getLock(htmlUrl);
            // If either value is null there is no prepared entry for this page, so the cached-read
            // branch runs instead.
            if (ready != null && lock != null) {
                long start = System.currentTimeMillis();
                synchronized (lock) {
                    if (ready == false) {
                        try {
                            // Waits at most 3000 ms for a notify on this lock; after a timeout or
                            // an interrupt it goes on and takes whatever stream is there, which
                            // may be null.
                            lock.wait(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Taking the stream removes the entry, so a later request for this page finds no
                // entry and goes to the enableCache branch.
                stream = OfflineCache.getInstance().takeStream(htmlUrl);
                long used = System.currentTimeMillis() - start;
                String prepareInfo = "OfflineResource get prepared InputStream: " + (stream != null) + ", used: " + used + "ms";
            } else {
                if (enableCache) {
                    // With enableCache false the stream stays null and the method returns null.
                    stream = OfflineManager.getInstance(context).readHtml(inputUrl, headers, enableCache);
                }
            }
        } else {
            // A sub-resource is looked up together with the page URL it belongs to.
            stream = OfflineManager.getInstance(context).loadOfflineResource(htmlUrl, inputUrl);
        }

        if (stream == null) {
            return null;
        }

        // Generate response headers
        Map<String, String> responseHeaders = new HashMap<>();
        // Headers saved for this URL take priority; only when there are none are headers taken
        // from a BufferedSourceStream.
        Map<String, List<String>> savedHeaders = OfflineManager.getInstance(context).getResponseHeaders(inputUrl);
        if (savedHeaders == null) {
            if (stream instanceof OfflineCacheManager.BufferedSourceStream) {
                savedHeaders = ((OfflineCacheManager.BufferedSourceStream)stream).getHeaders();
            }
        }
        if (savedHeaders != null) {
            Set<Map.Entry<String, List<String>>> entries = savedHeaders.entrySet();
            for (Map.Entry<String, List<String>> entry : entries) {
                String key = entry.getKey();
                List<String> value = entry.getValue();
                if (value == null) {
                    continue;
                }
                // Only the first value of each header is kept; an empty list gives "" and a null
                // list skips that header.
                responseHeaders.put(key, value.size() > 0 ? value.get(0) : "");
            }
        }

        // Compute mimeType
        String ext = android.webkit.MimeTypeMap.getFileExtensionFromUrl(inputUrl);
        // The extension lookup comes first, e.g. a URL ending in ".png" gives image/png from the
        // platform map.
        String mimeType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);

        if (TextUtils.isEmpty(mimeType)) {
            Set<Map.Entry<String, String>> set = responseHeaders.entrySet();
            for (Map.Entry<String, String> entry : set) {
                if ("Content-Type".equalsIgnoreCase(entry.getKey())) {
                    mimeType = entry.getValue();
                    if (mimeType != null && mimeType.contains(";")) {
                        // Parameters after the first ';' are dropped, e.g. "text/html;
                        // charset=utf-8" becomes "text/html"; if what remains still contains
                        // charset, the type is discarded.
                        mimeType = mimeType.substring(0, mimeType.indexOf(";"));
                        if (mimeType.contains("charset")) {
                            mimeType = null;
                        }
                    }
                    // Stops at the first key equal to Content-Type in any letter case; if several
                    // keys differ only in case, HashMap order decides which is used.
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(mimeType) && UrlUtils.isSameUrl(inputUrl, htmlUrl)) {
            // Only the page itself gets the text/html fallback, so another resource can end up
            // with a null or empty type.
            mimeType = "text/html";
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String responseInfo = "WebResourceResponse, mimetype: " + mimeType + ", responseHeaders: " + responseHeaders;
            // From API 21 the response carries status 200, a reason phrase and the headers; the
            // older constructor takes only type, encoding and stream, so headers are dropped
            // there.
            return new WebResourceResponse(mimeType, "utf-8", HttpURLConnection.HTTP_OK, "ok", responseHeaders, stream);
        } else {
            return new WebResourceResponse(mimeType, "utf-8", stream);
        }
    }

}
