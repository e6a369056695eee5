/*
 * Runs HTTP requests for the SDK as RxJava Singles and reports the outcome through a
 * ResultCallback built from the caller's parser and callback. Each entry point builds a Single
 * from HttpObservables, runs it on the pooled HTTP scheduler and moves to the Android main thread.
 * There, a 200 response's body goes to handleData, while a non-200 result or a thrown error goes
 * to handleResult. The variant taking an app secret first computes a signature over the query
 * parameters and adds it to the query before the request is made. Each method returns the
 * subscription wrapped as an HttpRequest.
 */
package com.fenreria.sdk.core.net.base;

import com.fenreria.sdk.core.net.http.Http;

import sdk.impl.core.internal.net.support.RxHttpRequest;
import sdk.impl.core.internal.net.support.ResultCallback;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.security.DigestException;
import java.util.HashMap;
import java.util.Map;

public class BaseRequest {

    /**
     * Copies params into a new map, adds the secret under "appSecret" and signs the copy, so the
     * caller's map does not receive the secret. A DigestException becomes a plain Exception with
     * message "signature error", which Single.create delivers to the subscriber's error path.
     */
    public static Single<String> signParams(Map<String, String> params, String appSecret) {
        return Single.create(emitter -> {
            try {
                HashMap<String, String> signMap = new HashMap<>();
                for (String key : params.keySet()) {
                    signMap.put(key, params.get(key));
                }
                signMap.put("appSecret", appSecret);
                String signature = sdk.impl.core.internal.Signer.sign(signMap);
                emitter.onSuccess(signature);
            } catch (DigestException e) {
                throw new Exception("signature error");
            }
        });
    }

    /**
     * The request starts when subscribe is called, before this method returns; the returned handle
     * wraps that subscription's Disposable.
     */
    public static <T> HttpRequest getContent(String url, Map<String, String> queryMap, ResultParse<T> resultParse, RequestCallback<T> callback) {
        ResultCallback<T> resultCallback = new ResultCallback<T>(resultParse, callback);

        Disposable disposable = Single.create(HttpObservables.getString(url, queryMap))
                .subscribeOn(HttpSchedulers.http())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    Http.HttpResult<String> result = o;
                    // A non-200 result is passed whole with a null error, and a thrown error with
                    // a null result, so handleResult can tell the two cases apart by which
                    // argument is null.
                    if (result.code == 200) {
                        String content = result.data;
                        resultCallback.handleData(content);
                    } else {
                        resultCallback.handleResult(result, null);
                    }
                }, error -> resultCallback.handleResult(null, error));
        return new RxHttpRequest(disposable);
    }

    public static <T> HttpRequest getContent(String url, Map<String, String> queryMap, String appSecret, ResultParse<T> resultParse, RequestCallback<T> callback) {
        final ResultCallback<T> resultCallback = new ResultCallback<T>(resultParse, callback);

        Disposable disposable = signParams(queryMap, appSecret)
                .subscribeOn(Schedulers.computation())
                .flatMap(o -> {
                    String signature = o;
                    // Writes the signature into the caller's queryMap, so the map passed in gains
                    // a "signature" entry that remains after the call.
                    queryMap.put("signature", signature);
                    return Single.create(HttpObservables.getString(url, queryMap));
                })
                .subscribeOn(HttpSchedulers.http())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    Http.HttpResult<String> result = o;
                    if (result.code == 200) {
                        String content = result.data;
                        resultCallback.handleData(content);
                    } else {
                        resultCallback.handleResult(result, null);
                    }
                }, error -> resultCallback.handleResult(null, error));
        return new RxHttpRequest(disposable);
    }

    public static <T> HttpRequest postContent(String url, String body, ResultParse<T> resultParse, RequestCallback<T> callback) {
        final ResultCallback<T> resultCallback = new ResultCallback<T>(resultParse, callback);

        Disposable disposable = Single.create(HttpObservables.post(url, body))
                .subscribeOn(HttpSchedulers.http())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    Http.HttpResult<String> result = o;
                    if (result.code == 200) {
                        String content = result.data;
                        resultCallback.handleData(content);
                    } else {
                        resultCallback.handleResult(result, null);

                    }
                }, error -> {
                    resultCallback.handleResult(null, error);
                });

        return new RxHttpRequest(disposable);
    }
}
