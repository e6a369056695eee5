/*
 * Fails fast with a bare NullPointerException, otherwise returns the argument unchanged.
 */
package fenreria.video;

public class Checks {

    public static <T> T notNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
