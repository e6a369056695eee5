/*
 * Callback receiving a parsed model on success, or an error code, message and raw JSON.
 */
package fenreria.video;

public interface AdRequestCallback<T> {
    void onSuccess(T model);

    void onError(int code, String message, String json);
}
