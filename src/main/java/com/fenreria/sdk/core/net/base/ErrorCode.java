/*
 * Negative error codes from -1000 to -1005 for JSON parse, request, server, connect timeout,
 * cancellation and client failures.
 */
package com.fenreria.sdk.core.net.base;

public interface ErrorCode {
    /**
     * json解析失败
     */
    int JSON_PARSE_ERROR = -1000;
    /**
     * 请求错误
     */
    int REQUEST_ERROR = -1001;
    /**
     * 服务器失败
     */
    int SERVER_ERROR = -1002;
    /**
     * 连接超时
     */
    int CONNECT_TIMEOUT = -1003;
    /**
     * 请求被取消
     */
    int REQUEST_CANCELED = -1004;
    /**
     * 客户端失败
     */
    int CLIENT_ERROR = -1005;
}
