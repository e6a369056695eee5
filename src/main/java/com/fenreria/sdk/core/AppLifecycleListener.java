/*
 * Callback pair for the app's foreground and background transitions.
 */
package com.fenreria.sdk.core;

public interface AppLifecycleListener {
    void onForeground();

    void onBackground();
}
