/*
 * Extends Throwable directly, so catch blocks for Exception do not catch it.
 */
package fenreria.video;

public class OfflineException extends Throwable {
    public OfflineException(int code, String message) {
        super(message);
    }
}
