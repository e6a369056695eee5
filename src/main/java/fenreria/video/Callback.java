/*
 * Reports an outcome either as a value through onResult or as nothing through onEmpty.
 */
package fenreria.video;

public interface Callback<T> {
    void onResult(T data);

    void onEmpty();
}
