/*
 * Immutable error value passed to load listeners, pairing a numeric code with a message; both
 * message getters return the same text.
 */
package fenreria.cache;

import fenreria.init.AdError;

/**
 * 场景：
 * 1、接口加载广告提示错误内容
 */
public class AdErrorImpl implements AdError {
    public final String message;
    public final int errorCode;
    public AdErrorImpl(int code, String msg) {
        this.errorCode = code;
        this.message = msg;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getErrorMessage() {
        return message;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        // For code 3 and message "timeout" this yields "code: 3, message: timeout".
        return "code: " + errorCode + ", message: " + message;
    }
}
