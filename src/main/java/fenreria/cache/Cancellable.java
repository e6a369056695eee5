/*
 * Handle returned by RequestLoader calls; RequestItem.cancel invokes it to stop a started request.
 */
package fenreria.cache;

/**
 * 可取消
 */
public interface Cancellable {
    void cancel();
}
