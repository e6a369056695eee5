/*
 * Exposes JsBridge under this package's name, passing target and request handler through
 * unchanged.
 */
package lib.ads.core.common.web.bridge;

import app.jsbridge.JsBridge;
import app.jsbridge.JsRequestHandler;
import app.jsbridge.JsTarget;

public class JsBridgeHandler extends JsBridge {

    public JsBridgeHandler(JsTarget target, JsRequestHandler parser) {
        super(target, parser);
    }
}
