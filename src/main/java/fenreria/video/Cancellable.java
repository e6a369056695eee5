/*
 * Contract for work that a caller can cancel.
 */
package fenreria.video;

public interface Cancellable {
    void cancel();
}
