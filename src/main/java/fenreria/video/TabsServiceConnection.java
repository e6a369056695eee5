/*
 * Builds the parent CustomTabsConnection from a TabsConnectionCallback, adding no behavior.
 */
package fenreria.video;

public class TabsServiceConnection extends CustomTabsConnection {

    public TabsServiceConnection(TabsConnectionCallback callback) {
        super(callback);
    }
}
