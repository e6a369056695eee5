/*
 * A one-method interface that lets its holder cancel the work it refers to.
 */
package fenreria.video;

public interface AdRequestHandle {
    void cancel();
}
