/*
 * Thin wrappers over Android Log that prefix every tag with "FenreRia-" and return Log's result.
 */
package fenreria.init;

import android.util.Log;

public class AdLog {

    public static int logError(String tag, String msg) {
        return Log.e("FenreRia-" + tag, msg);
    }

    public static int log(String tag, String msg) {
        return Log.i("FenreRia-" + tag, msg);
    }
}
