/*
 * Turns a raw HTTP response into an AdRequestCallback call. onResponse reads a result code from
 * "code", or else from "ret". When the code is 0 it parses the element with the ResultParser;
 * otherwise it reports the code with the first non-empty message field. onFailure maps transport
 * failures to fixed negative codes.
 */
package fenreria.video;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;

public class ResponseHandler<T> {
    public final ResultParser<T> converter;
    public final AdRequestCallback<T> callback;

    public ResponseHandler(ResultParser<T> converter, AdRequestCallback<T> callback) {
        this.converter = converter;
        this.callback = callback;
    }

    public void onResponse(final String json) {
        boolean delivered = false;
        try {
            JsonElement element = JsonParser.parseString(json);
            JsonObject root = element.getAsJsonObject();
            // -1000 stays when neither field exists, which sends the response down the error path.
            int ret = -1000;
            if (root.has("code")) {
                ret = root.get("code").getAsInt();
            } else if (root.has("ret")) {
                ret = root.get("ret").getAsInt();
            }
            if (ret == 0) {
                if (callback != null) {
                    T data = converter.parse(element);
                    // Set before onSuccess so an exception thrown by the callback itself is not
                    // reported again as an error; an exception in parse still is.
                    delivered = true;
                    callback.onSuccess(data);
                }
            } else {
                String errorMessage = null;
                try {
                    if (root.has("user_msg")) {
                        errorMessage = root.get("user_msg").getAsString();
                    }
                    // Message fields are tried in the order user_msg, message, msg, error; a value
                    // that is not a string stops the search and keeps whatever was found before
                    // it.
                    if (TextUtils.isEmpty(errorMessage) && root.has("message")) {
                        errorMessage = root.get("message").getAsString();
                    }
                    if (TextUtils.isEmpty(errorMessage) && root.has("msg")) {
                        errorMessage = root.get("msg").getAsString();
                    }
                    if (TextUtils.isEmpty(errorMessage) && root.has("error")) {
                        errorMessage = root.get("error").getAsString();
                    }
                } catch (Exception e) {
                }
                if (callback != null) {
                    callback.onError(ret, errorMessage, json);
                }
            }
        } catch (Exception e) {
            if (callback != null && !delivered) {
                // Unparseable JSON, a root that is not an object, or a code that is not a number
                // all end here with -1000 and a fixed message.
                callback.onError(-1000, "Gửi yêu cầu thất bại", json);
            }
        }
    }

    public void onFailure(HttpRequest.HttpResult<String> result, Throwable throwable) {
        if (callback != null) {
            // A null result gives status -1, which skips both status ranges and reaches the
            // timeout and generic checks.
            int statusCode = result != null ? result.statusCode : -1;
            String response = result != null ? result.body : null;
            // 4xx gives -1005 and 5xx gives -1002; a throwable message containing "timeout" gives
            // -1003, and anything else gives -1001 with that message.
            if (statusCode >= HttpURLConnection.HTTP_BAD_REQUEST && statusCode < HttpURLConnection.HTTP_INTERNAL_ERROR) {
                callback.onError(-1005, "", response);
                return;
            }
            if (statusCode >= HttpURLConnection.HTTP_INTERNAL_ERROR && statusCode < 600) {
                callback.onError(-1002, "", response);
                return;
            }
            if (throwable != null && throwable.getMessage() != null
                    && throwable.getMessage().toLowerCase().contains("timeout")) {
                callback.onError(-1003, "", response);
                return;
            }

            callback.onError(-1001, throwable != null ? throwable.getMessage() : "", response);
        }
    }
}
