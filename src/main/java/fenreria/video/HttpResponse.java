/*
 * Wraps the outcome of an HTTP request (status code, header map and a body stream) and exposes it
 * through accessors. Callers read the body either as the raw stream or as a byte array, and then
 * call close. getCode, getBody and disconnect are aliases that forward to getStatusCode, getStream
 * and close. Every method that touches the body first checks it for null, so a bodiless result
 * yields null, 0 or a no-op instead of failing.
 */
package fenreria.video;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class HttpResponse {

    public final HttpRequest.HttpResult<InputStream> result;

    public HttpResponse(HttpRequest.HttpResult<InputStream> result) {
        this.result = result;
    }

    public InputStream getStream() {
        return result.body;
    }

    public byte[] getBytes() throws IOException {
        // Returns null rather than an empty array when the result has no body.
        return result.body != null ? IoUtils.readBytes(result.body) : null;
    }

    public void close() {
        // An IOException from closing is printed and swallowed, so callers never see a close
        // failure.
        if (result.body != null) {
            try {
                result.body.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public int getStatusCode() {
        return result.code;
    }

    public int getAvailableBytes() {
        if (result.body == null) {
            return 0;
        }
        // available() only estimates how many bytes can be read without blocking, so this is not
        // the full body length; an IOException also yields 0.
        try {
            return result.body.available();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public Map<String, List<String>> getHeaders() {
        return result.headers;
    }

    // the names the offline cache's classes call

    public int getCode() {
        return getStatusCode();
    }

    public InputStream getBody() {
        return getStream();
    }

    // the Content-Length header, -1 when the length is unknown
    public long getContentLength() {
        if (result.headers != null) {
            for (Map.Entry<String, List<String>> entry : result.headers.entrySet()) {
                // The header name is matched ignoring case and only the first value is used. For
                // example, "content-length: 1024" gives 1024.
                if ("Content-Length".equalsIgnoreCase(entry.getKey()) && entry.getValue() != null && !entry.getValue().isEmpty()) {
                    try {
                        return Long.parseLong(entry.getValue().get(0));
                    } catch (NumberFormatException e) {
                        // A non-numeric value ends the search at once with -1, and any later
                        // matching entry is not examined.
                        return -1;
                    }
                }
            }
        }
        return -1;
    }

    public void disconnect() {
        close();
    }
}
