/*
 * Forwards Custom Tabs service connect and disconnect events to a listener held through a weak
 * reference, so this connection does not keep the listener alive.
 */
package fenreria.video;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

public class CustomTabsConnection extends CustomTabsServiceConnection {

    /**
     * Each callback reads this again; once the listener has been collected, get() returns null and
     * the event is dropped silently.
     */
    public WeakReference<CustomTabsListener> callbackRef;

    public CustomTabsConnection(CustomTabsListener callback) {
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        CustomTabsListener callback = callbackRef.get();
        if (callback != null) {
            callback.onConnected(client);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        CustomTabsListener callback = callbackRef.get();
        if (callback != null) {
            callback.onDisconnected();
        }
    }
}
