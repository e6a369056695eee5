/*
 * A checked exception whose message is always the same, for JS bridge requests.
 */
package com.fenreria.sdk.core.webview.jsbridge;

public class JsRequestParseException extends Exception {

    public JsRequestParseException() {
        super("invalid js bridge request");
    }
}
