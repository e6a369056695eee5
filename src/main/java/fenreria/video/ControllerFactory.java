/*
 * Builds a new Controller bound to the given Android context on every call.
 */
package fenreria.video;

import android.content.Context;

public class ControllerFactory {
    public static Controller createController(Context context) {
        return new Controller(context);
    }
}
