/*
 * Receives a request's outcome: a parsed success, an error, or a failure with code and message.
 */
package com.fenreria.sdk.core.net.base;

public interface RequestCallback<T> {
    void onSuccessed(T result);

    void onError();

    void onFailed(int errorCode, String errMsg, String content);
}
