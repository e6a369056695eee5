/*
 * Initialization callback; onSuccess is an alias that only calls onInitialized.
 */
package fenreria.init;

public interface SdkListener {

    void onInitialized();

    default void onSuccess() {
        onInitialized();
    }
}
