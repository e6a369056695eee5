/*
 * Wraps the given Custom Tabs session in a weak reference held only in a local variable.
 */
package fenreria.video;

import androidx.browser.customtabs.CustomTabsSession;

import java.lang.ref.WeakReference;

public class SessionHolder {
    public static void holdSession(CustomTabsSession customTabsSession) {
        WeakReference<CustomTabsSession> tabsSessionWeakReference = new WeakReference<>(customTabsSession);
    }
}
