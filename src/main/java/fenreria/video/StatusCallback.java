/*
 * Single-method callback that receives an integer status.
 */
package fenreria.video;

public interface StatusCallback {
    void onStatus(int status);
}
