/*
 * Receives foreground and background transitions, which AppLifecycle delivers to each listener it
 * has registered.
 */
package fenreria.init;

public interface AppLifecycleListener {

    void onForeground();

    void onBackground();
}
