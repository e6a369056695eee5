/*
 * Downloads ad HTML and resources as conditional HTTP GETs. When CacheUtils reports a cached copy
 * of the URL, it reads the headers that OfflineStore kept for that URL and turns the stored
 * Last-Modified and ETag values into If-Modified-Since and If-None-Match. It adds the caller's
 * headers, leaving out User-Agent and null keys, and always forces Cache-Control max-age=0. The
 * HTML and resource paths differ only in the flag passed to getCachedPath and in their log text,
 * and the fetch and execute aliases delegate to them.
 */
package fenreria.video;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;

public class HttpClient {

    /**
     * The log tag used for download failures.
     */
    private static final String TAG = "OfflineFetcher";

    /**
     * The source of the response headers stored per URL, which supply the revalidation values.
     */
    public final OfflineStore offlineStore;

    public HttpClient(OfflineStore offlineStore) {
        this.offlineStore = offlineStore;
    }

    /**
     * Returns a wrapper around the response stream, or null on any exception. Status codes such as
     * 304 are not interpreted here.
     */
    public HttpResponse downloadHtml(Context context, String adUrl, Map<String, String> headers, long timeout) {
        // Validators are only sent when a cached file exists, so a URL with stored headers but no
        // cached file gets a full, unconditional download.
        String targetFilePath = CacheUtils.getCachedPath(context, adUrl, true);
        Map<String, List<String>> historyHeaders = offlineStore.readHeaders(adUrl);
        String lastModifiedStr = null;
        String etag = null;
        if (targetFilePath != null && historyHeaders != null) {
            for (Map.Entry<String, List<String>> entry : historyHeaders.entrySet()) {
                String key = entry.getKey();
                List<String> valueList = entry.getValue();
                // Skips headers that have no values, so an empty list cannot raise
                // IndexOutOfBoundsException from get(0).
                if (valueList == null || valueList.size() == 0) {
                    continue;
                }
                // The match ignores case and takes the first value only; if the map holds the same
                // name in two casings, the one iterated last wins.
                if (key.equalsIgnoreCase("Last-Modified")) {
                    lastModifiedStr = valueList.get(0);
                } else if (key.equalsIgnoreCase("ETag")) {
                    etag = valueList.get(0);
                }
            }
        }

        // The long timeout is cast to int, so values above Integer.MAX_VALUE wrap around.
        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder(adUrl)
                .setTimeout((int) timeout);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Drops User-Agent from the caller's headers, and drops null keys, which
                // equalsIgnoreCase would otherwise dereference.
                if (null == header.getKey()
                        || header.getKey().equalsIgnoreCase("User-Agent")) {
                    continue;
                }
                requestBuilder.addHeader(header.getKey(), header.getValue());
            }
        }
        // Sent only when a cached copy exists, letting the server answer 304 instead of resending
        // the body.
        if (lastModifiedStr != null) {
            requestBuilder.addHeader("If-Modified-Since", lastModifiedStr);
        }
        if (etag != null) {
            requestBuilder.addHeader("If-None-Match", etag);
        }
        // Added last and unconditionally, asking any intermediate caches to revalidate instead of
        // serving a stale copy.
        requestBuilder.addHeader("Cache-Control", "max-age=0");
        long startTime = System.currentTimeMillis();
        HttpRequest httpRequest = requestBuilder.build();
        try {
            HttpResponse response = new HttpResponse(httpRequest.executeStream());
            String message = "download html: " + UrlUtils.stripQuery(adUrl) + ", response code: "
                    + response.getStatusCode() + ", used: " + ((System.currentTimeMillis() - startTime) / 1000f) + "s";
            return response;
        } catch (Exception e) {
            Log.e(TAG, "download html: " + UrlUtils.stripQuery(adUrl) + " error , used: "
                    + ((System.currentTimeMillis() - startTime) / 1000f) + "s\n"
                    + e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Same conditional-GET flow as downloadHtml, but asks CacheUtils for the resource cache path
     * (flag false).
     */
    public HttpResponse downloadResource(Context context, String adUrl, Map<String, String> headers, long timeout) {
        String targetFilePath = CacheUtils.getCachedPath(context, adUrl, false);
        Map<String, List<String>> historyHeaders = offlineStore.readHeaders(adUrl);
        String lastModifiedStr = null;
        String etag = null;
        if (targetFilePath != null && historyHeaders != null) {
            for (Map.Entry<String, List<String>> entry : historyHeaders.entrySet()) {
                String key = entry.getKey();
                List<String> valueList = entry.getValue();
                if (valueList == null || valueList.size() == 0) {
                    continue;
                }
                if (key.equalsIgnoreCase("Last-Modified")) {
                    lastModifiedStr = valueList.get(0);
                } else if (key.equalsIgnoreCase("ETag")) {
                    etag = valueList.get(0);
                }
            }
        }

        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder(adUrl)
                .setTimeout((int) timeout);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (null == header.getKey()
                        || header.getKey().equalsIgnoreCase("User-Agent")) {
                    continue;
                }
                requestBuilder.addHeader(header.getKey(), header.getValue());
            }
        }
        if (lastModifiedStr != null) {
            requestBuilder.addHeader("If-Modified-Since", lastModifiedStr);
        }
        if (etag != null) {
            requestBuilder.addHeader("If-None-Match", etag);
        }
        requestBuilder.addHeader("Cache-Control", "max-age=0");
        long startTime = System.currentTimeMillis();
        HttpRequest httpRequest = requestBuilder.build();
        try {
            HttpResponse response = new HttpResponse(httpRequest.executeStream());
            String message = "download resource: " + UrlUtils.stripQuery(adUrl) + ", response code: "
                    + response.getStatusCode() + ", used: " + ((System.currentTimeMillis() - startTime) / 1000f) + "s";
            return response;
        } catch (Exception e) {
            Log.e(TAG, "download resource: " + UrlUtils.stripQuery(adUrl) + " error , used: "
                    + ((System.currentTimeMillis() - startTime) / 1000f) + "s\n"
                    + e.getLocalizedMessage());
            return null;
        }
    }

    // the names the offline cache's classes call

    public HttpResponse fetchHtml(Context context, String adUrl, Map<String, String> headers, long timeout) {
        // Alias for downloadHtml, with the same arguments and null-on-failure result.
        return downloadHtml(context, adUrl, headers, timeout);
    }

    public HttpResponse execute(Context context, String adUrl, Map<String, String> headers, long timeout) {
        // Another HTML alias; it does not reach the resource path.
        return downloadHtml(context, adUrl, headers, timeout);
    }

    public HttpResponse fetchResource(Context context, String adUrl, Map<String, String> headers, long timeout) {
        // Alias for downloadResource.
        return downloadResource(context, adUrl, headers, timeout);
    }
}
