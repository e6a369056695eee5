/*
 * Implementers write only onServiceConnected and onServiceDisconnected; the default methods
 * forward the listener's calls to them.
 */
package fenreria.video;

import androidx.browser.customtabs.CustomTabsClient;

/**
 * {@link CustomTabsListener} under the names {@link CustomTabsLauncher} implements.
 */
public interface TabsConnectionCallback extends CustomTabsListener {
    void onServiceConnected(CustomTabsClient client);

    void onServiceDisconnected();

    /**
     * Overriding onConnected itself would bypass onServiceConnected.
     */
    @Override
    default void onConnected(CustomTabsClient client) {
        onServiceConnected(client);
    }

    @Override
    default void onDisconnected() {
        onServiceDisconnected();
    }
}
