/*
 * Callback pair reporting when a Custom Tabs client becomes available or is lost.
 */
package fenreria.video;

import androidx.browser.customtabs.CustomTabsClient;

public interface CustomTabsListener {
    void onConnected(CustomTabsClient client);

    void onDisconnected();
}
