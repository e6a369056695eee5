/*
 * Builds the SingleOnSubscribe sources that perform blocking HTTP calls through Http: a streaming
 * GET, a GET with query parameters and a POST with a body. Each source creates its Http object on
 * subscription and registers http.cancel() as the emitter's cancellable, so disposing the Single
 * aborts the call. It then emits the result or the exception. Results are emitted only while the
 * subscriber is still attached; an exception raised after disposal is printed instead of
 * delivered.
 */
package com.fenreria.sdk.core.net.base;

import com.fenreria.sdk.core.net.http.Http;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Cancellable;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public class HttpObservables {

    public static SingleOnSubscribe<Http.HttpResult<InputStream>> getStream(final String url) {
        return new SingleOnSubscribe<Http.HttpResult<InputStream>>() {
            @Override
            public void subscribe(SingleEmitter<Http.HttpResult<InputStream>> observer) {
                // Only the stream request sets a timeout here, passing 301 * 1000 to timeout();
                // the other builders keep Http's default.
                final Http http = new Http.HttpBuilder(url).timeout(301 * 1000).build();
                observer.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        http.cancel();
                    }
                });
                try {
                    Http.HttpResult<InputStream> result = http.getStreamExt();
                    // The disposal check matters most for errors: RxJava 2 routes an onError that
                    // arrives after disposal to the global undeliverable-error handler, which by
                    // default rethrows it on the current thread.
                    if (!observer.isDisposed()) {
                        observer.onSuccess(result);
                    }
                } catch (Exception e) {
                    if (!observer.isDisposed()) {
                        observer.onError(e);
                    } else {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    public static SingleOnSubscribe<Http.HttpResult<String>> getString(final String url, final Map<String, String> queryMap) {
        return new SingleOnSubscribe<Http.HttpResult<String>>() {
            @Override
            public void subscribe(SingleEmitter<Http.HttpResult<String>> observer) throws UnsupportedEncodingException {
                Http.HttpBuilder builder = new Http.HttpBuilder(url);
                if (queryMap != null) {
                    // Flattens the map into alternating key/value slots in the map's iteration
                    // order, so {a=1, b=2} becomes ["a","1","b","2"]; a null map adds no query at
                    // all.
                    String[] queryStrings = new String[queryMap.size() * 2];
                    int idx = 0;
                    for (Map.Entry<String, String> entry : queryMap.entrySet()) {
                        queryStrings[idx * 2] = entry.getKey();
                        queryStrings[idx * 2 + 1] = entry.getValue();
                        idx++;
                    }
                    // Any exception thrown while building the query leaves subscribe before the
                    // cancellable is set, and Single.create turns it into an error for the
                    // subscriber.
                    builder.appendqueryString(queryStrings);
                }
                final Http http = builder.build();
                observer.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        http.cancel();
                    }
                });
                try {
                    Http.HttpResult<String> result = http.getExt();
                    if (!observer.isDisposed()) {
                        observer.onSuccess(result);
                    }
                } catch (Exception e) {
                    if (!observer.isDisposed()) {
                        observer.onError(e);
                    } else {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    public static SingleOnSubscribe<Http.HttpResult<String>> post(final String url, final String jsonBody) {
        return new SingleOnSubscribe<Http.HttpResult<String>>() {
            @Override
            public void subscribe(SingleEmitter<Http.HttpResult<String>> observer) {
                Http.HttpBuilder builder = new Http.HttpBuilder(url);
                // getBytes() encodes with the platform default charset; a null body throws
                // NullPointerException here, which Single.create delivers as an error.
                Http http = builder.body(jsonBody.getBytes()).build();
                observer.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        http.cancel();
                    }
                });

                try {
                    Http.HttpResult<String> result = http.postExt();
                    if (!observer.isDisposed()) {
                        observer.onSuccess(result);
                    }
                } catch (Exception e) {
                    if (!observer.isDisposed()) {
                        observer.onError(e);
                    } else {
                        e.printStackTrace();
                    }

                }
            }
        };
    }
}
