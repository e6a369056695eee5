/*
 * Handle a caller keeps for a started request so it can cancel it.
 */
package com.fenreria.sdk.core.net.base;

public interface HttpRequest {
    void cancel();
}
