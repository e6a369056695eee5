package app.jsbridge;

import k.h.h.m_2;

public class JsResponse {
    public int code;
    public String msg;
    public m_2 data;

    public JsResponse(int code, String msg, m_2 data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static JsResponse success(m_2 data) {
        return new JsResponse(0, "", data);
    }

    public static JsResponse error(int code, String msg) {
        return new JsResponse(code, msg, null);
    }

    public String getMsg() {
        return msg;
    }

    public m_2 getData() {
        return this.data;
    }

    public int getCode() {
        return code;
    }
}
