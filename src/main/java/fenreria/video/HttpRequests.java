/*
 * Builds RxJava SingleOnSubscribe sources for three kinds of request: one with a byte body, one
 * with form parameters and one that downloads a stream. Each does its work only when subscribed.
 * It configures an HttpRequest.RequestBuilder and adds a User-Agent header reduced to ASCII when
 * the SDK context and the agent string are both available. It then registers cancellation and runs
 * the request on the subscribing thread. Results and errors reach the emitter only while it is not
 * disposed; an error that arrives after disposal is printed instead.
 */
package fenreria.video;

import android.content.Context;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import fenreria.init.AdSdk;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Cancellable;

/**
 * Http 请求工具类
 */
public class HttpRequests {

    /**
     * 以 data 的字节作为请求体执行请求。
     */
    public static SingleOnSubscribe<HttpRequest.HttpResult<String>> postText(final String url, final String data) {
        return new SingleOnSubscribe<HttpRequest.HttpResult<String>>() {
            @Override
            public void subscribe(SingleEmitter<HttpRequest.HttpResult<String>> emitter) {
                // data.getBytes() encodes the text with the platform default charset.
                HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder(url)
                        .setBody(data.getBytes());

                // 加入 UA 头
                Context context = AdSdk.getInstance().getContext();
                // With no context or no agent string, the header is left out and the request still
                // runs.
                if (context != null) {
                    String ua = UserAgents.getUserAgent(context);
                    if (ua != null) {
                        builder.addHeader("User-Agent", sanitizeUserAgent(ua));
                    }
                }

                final HttpRequest request = builder.build();

                // Disposing the Single calls cancel on this request while it runs.
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        request.cancel();
                    }
                });

                try {
                    HttpRequest.HttpResult<String> result = request.executeBody();
                    // Checking isDisposed keeps results away from a subscriber that has already
                    // gone.
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(result);
                    }
                } catch (Exception e) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    } else {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * 以参数表执行请求。
     *
     * @param url        请求地址。
     * @param parameters 参数。
     * @return 请求结果。
     */
    public static SingleOnSubscribe<HttpRequest.HttpResult<String>> postForm(final String url, final Map<String, String> parameters) {
        return new SingleOnSubscribe<HttpRequest.HttpResult<String>>() {
            @Override
            public void subscribe(SingleEmitter<HttpRequest.HttpResult<String>> emitter) throws UnsupportedEncodingException {
                HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder(url);

                // A null map sends no parameters. Otherwise the entries are flattened into
                // alternating key and value slots in map iteration order. A map iterating a=1 then
                // b=2 becomes [a, 1, b, 2].
                if (parameters != null) {
                    String[] params = new String[parameters.size() * 2];
                    int i = 0;
                    for (Map.Entry<String, String> entry : parameters.entrySet()) {
                        params[i] = entry.getKey();
                        params[i + 1] = entry.getValue();
                        i = i + 2;
                    }
                    builder.setParams(params);
                }

                // 加入 UA 头
                Context context = AdSdk.getInstance().getContext();
                if (context != null) {
                    String ua = UserAgents.getUserAgent(context);
                    if (ua != null) {
                        builder.addHeader("User-Agent", sanitizeUserAgent(ua));
                    }
                }

                final HttpRequest request = builder.build();

                // 用于请求被取消的通知。
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        request.cancel();
                    }
                });

                try {
                    // Runs through executeForm, which uses the params set above rather than a
                    // body.
                    HttpRequest.HttpResult<String> result = request.executeForm();
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(result);
                    }
                } catch (Exception e) {
                    // 请求执行出错。
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    } else {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Header values are kept to ASCII by mapping every other character to '?'.
     */
    public static String sanitizeUserAgent(String userAgent) {
        return stripNonAscii(userAgent);
    }
    /**
     * 下载文件流
     * @param uri 文件流的 URI
     * @return 文件流
     */
    public static SingleOnSubscribe<HttpRequest.HttpResult<InputStream>> downloadStream(final String uri) {
        return new SingleOnSubscribe<HttpRequest.HttpResult<InputStream>>() {
            @Override
            public void subscribe(SingleEmitter<HttpRequest.HttpResult<InputStream>> emitter) {
                // Only downloads set their own timeout; the other two requests use whatever the
                // builder applies by default.
                HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder(uri)
                        .setTimeout(601000);

                // 加入 UA 头
                Context context = AdSdk.getInstance().getContext();
                if (context != null) {
                    String ua = UserAgents.getUserAgent(context);
                    if (ua != null) {
                        builder.addHeader("User-Agent", sanitizeUserAgent(ua));
                    }
                }

                final HttpRequest request = builder.build();

                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        request.cancel();
                    }
                });

                try {
                    // The stream is handed to the subscriber unread.
                    HttpRequest.HttpResult<InputStream> result = request.executeStream();
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(result);
                    }
                } catch (Exception e) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    } else {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    public static String stripNonAscii(String text) {
        if (text == null) {
            return null;
        }
        // Replaces each character above 0x7F with '?', so "Agent é" becomes "Agent ?". ASCII text
        // passes unchanged and null stays null.
        return text.replaceAll("[^\\x00-\\x7F]", "?");
    }

}
