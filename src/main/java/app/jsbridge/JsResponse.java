/*
 * Response value with a code, a message and optional JSON data. Success uses code 0 with an empty
 * message, and errors carry a code chosen by the caller and no data.
 */
package app.jsbridge;

import com.google.gson.JsonObject;

public class JsResponse {
    public int code;
    public String msg;
    public JsonObject data;

    public JsResponse(int code, String msg, JsonObject data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static JsResponse success(JsonObject data) {
        return new JsResponse(0, "", data);
    }

    public static JsResponse error(int code, String msg) {
        return new JsResponse(code, msg, null);
    }

    public String getMsg() {
        return msg;
    }

    public JsonObject getData() {
        return this.data;
    }

    public int getCode() {
        return code;
    }
}
