/*
 * Makes one HTTP call with HttpURLConnection, set up through RequestBuilder. executeStream opens
 * the connection and applies the timeouts and headers. It uses POST when there is a raw body or
 * form parameters and GET otherwise, and it returns the status, the headers and an open body
 * stream. execute reads that stream into a UTF-8 string and then disconnects. The connection is
 * kept in a volatile field so cancel can disconnect it from another thread, and a canceled request
 * refuses to start.
 */
package fenreria.video;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request on HttpURLConnection: GET without a body, POST with a body or form parameters.
 */
public class HttpRequest {
    public final String url;
    public final Map<String, String> headers;
    public final byte[] body;
    public final String[] params;
    public final int timeout;
    /**
     * Set by executeStream and read by cancel, which may run on another thread.
     */
    public volatile HttpURLConnection connection;
    /**
     * Once set, it stays true. Because execute calls cancel when it finishes, a second execute on
     * the same request throws "canceled".
     */
    public volatile boolean canceled;

    public HttpRequest(RequestBuilder builder) {
        this.url = builder.url;
        this.headers = builder.headers;
        this.body = builder.body;
        this.params = builder.params;
        this.timeout = builder.timeout;
    }

    // the callers read the status under two names: code and statusCode
    public static class HttpResult<T> {
        /**
         * Holds the same value as statusCode; both are set together.
         */
        public int code;
        public int statusCode;
        public T body;
        public Map<String, List<String>> headers;
    }

    public static class RequestBuilder {
        public final String url;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body;
        public String[] params;
        /**
         * 15 seconds by default, used as both the connect timeout and the read timeout.
         */
        public int timeout = 15000;

        public RequestBuilder(String url) {
            this.url = url;
        }

        public RequestBuilder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public RequestBuilder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public RequestBuilder setBody(byte[] body) {
            this.body = body;
            return this;
        }

        // name, value, name, value ...
        public RequestBuilder setParams(String[] params) {
            // A trailing name with no value is dropped by formEncode.
            this.params = params;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }

    public HttpResult<String> execute() throws IOException {
        HttpResult<InputStream> stream = executeStream();
        HttpResult<String> result = new HttpResult<>();
        result.code = stream.code;
        result.statusCode = stream.statusCode;
        result.headers = stream.headers;
        try (InputStream in = stream.body) {
            // A null body stream gives a null body; try-with-resources closes the stream once it
            // has been read.
            result.body = in != null ? new String(IoUtils.readBytes(in), StandardCharsets.UTF_8) : null;
        } finally {
            // Disconnects even when reading fails.
            cancel();
        }
        return result;
    }

    // a request with a body (setBody)
    public HttpResult<String> executeBody() throws IOException {
        // Both this and executeForm run execute. Whether the request carries a body or a form is
        // decided by the fields set on the builder.
        return execute();
    }

    // a request with form parameters (setParams)
    public HttpResult<String> executeForm() throws IOException {
        return execute();
    }

    public HttpResult<InputStream> executeStream() throws IOException {
        // Checked before connecting, so a request canceled before it starts never opens a
        // connection.
        if (canceled) {
            throw new IOException("canceled");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        connection = conn;
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setInstanceFollowRedirects(true);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            conn.setRequestProperty(entry.getKey(), entry.getValue());
        }
        byte[] payload = body;
        // A raw body takes precedence: params are encoded only when body is null.
        if (payload == null && params != null) {
            payload = formEncode(params).getBytes(StandardCharsets.UTF_8);
            // A Content-Type the caller set is kept.
            if (!headers.containsKey("Content-Type")) {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }
        }
        if (payload != null) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // The body length is known in advance, so the request body is streamed without
            // buffering.
            conn.setFixedLengthStreamingMode(payload.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(payload);
            }
        } else {
            conn.setRequestMethod("GET");
        }
        HttpResult<InputStream> result = new HttpResult<>();
        result.code = conn.getResponseCode();
        result.statusCode = result.code;
        result.headers = conn.getHeaderFields();
        // Statuses of 400 and above read the error stream, because getInputStream throws for them.
        // getErrorStream may return null.
        result.body = result.code >= HttpURLConnection.HTTP_BAD_REQUEST ? conn.getErrorStream() : conn.getInputStream();
        return result;
    }

    public void cancel() {
        canceled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * ["a","x","b","y"] gives "a=x&b=y". ["a","1 2","b"] gives "a=1+2", and the unpaired "b" is
     * dropped.
     */
    public static String formEncode(String[] params) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(params[i])).append('=').append(encode(params[i + 1]));
        }
        return sb.toString();
    }

    public static String encode(String value) {
        try {
            // A null value is encoded as an empty string, and a space becomes "+".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
