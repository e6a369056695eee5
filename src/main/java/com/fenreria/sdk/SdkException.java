/*
 * Carries an ErrorCode resolved from an int plus optional detail text; getMessage gives the code's
 * description, followed by a colon and the text when the text is not null.
 */
package com.fenreria.sdk;

import androidx.annotation.NonNull;

import java.io.IOException;

import ads.sdk.core.ErrorCode;

/**
 * SdkException代表所有Sdk内部产生的异常。
 */
public class SdkException extends IOException {

    public final String message;
    @NonNull
    public final ErrorCode errorCode;

    public SdkException(int ec, String msg) {
        errorCode = ErrorCode.fromCode(ec);
        this.message = msg;
    }

    @Override
    public String getMessage() {
        if (message == null) {
            return errorCode.getDescription();
        }
        return errorCode.getDescription() + ": " + message;
    }
}
