package fenreria.video;

import android.text.TextUtils;

import k.h.h.k_2;
import k.h.h.m_2;
import k.h.h.n_2;

public class ResponseHandler<T> {
    public final ResultParser<T> converter;
    public final AdRequestCallback<T> callback;

    public ResponseHandler(ResultParser<T> converter, AdRequestCallback<T> callback) {
        this.converter = converter;
        this.callback = callback;
    }

    public void onResponse(final String json) {
        try {
            k_2 element = new n_2().a(json);
            m_2 root = element.f();
            int ret = -1000;
            if (root.u("code")) {
                ret = root.t("code").d();
            } else if (root.u("ret")) {
                ret = root.t("ret").d();
            }
            if (ret == 0) {
                if (callback != null) {
                    T data = converter.parse(element);
                    callback.onSuccess(data);
                }
            } else {
                String errorMessage = null;
                try {
                    if (root.u("user_msg")) {
                        errorMessage = root.t("user_msg").i();
                    }
                    if (TextUtils.isEmpty(errorMessage) && root.u("message")) {
                        errorMessage = root.t("message").i();
                    }
                    if (TextUtils.isEmpty(errorMessage) && root.u("msg")) {
                        errorMessage = root.t("msg").i();
                    }
                    if (TextUtils.isEmpty(errorMessage) && root.u("error")) {
                        errorMessage = root.t("error").i();
                    }
                } catch (Exception e) {
                }
                if (callback != null) {
                    callback.onError(ret, errorMessage, json);
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(-1000, "Gửi yêu cầu thất bại", json);
            }
        }
    }

    public void onFailure(HttpRequest.HttpResult<String> result, Throwable Throwable) {
        if (callback != null) {
            int statusCode = result != null ? result.statusCode : -1;
            String response = result != null ? result.body : null;
            if (statusCode >= 400 && statusCode < 500) {
                callback.onError(-1005, "", response);
                return;
            }
            if (statusCode >= 500 && statusCode < 600) {
                callback.onError(-1002, "", response);
                return;
            }
            if (Throwable != null && Throwable.getMessage() != null
                    && Throwable.getMessage().toLowerCase().contains("timeout")) {
                callback.onError(-1003, "", response);
                return;
            }

            callback.onError(-1001, Throwable != null ? Throwable.getMessage() : "", response);
        }
    }
}
