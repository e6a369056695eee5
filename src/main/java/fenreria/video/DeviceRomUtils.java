/*
 * Detects Flyme and Xiaomi builds from Build fields, computing each answer once and caching it in
 * a public static Boolean.
 */
package fenreria.video;

import android.os.Build;
import android.text.TextUtils;

public class DeviceRomUtils {
    /**
     * Null means not yet checked; concurrent first calls may both compute, but they store the same
     * result.
     */
    public static Boolean flymeCache = null;
    public static Boolean xiaomiCache = null;

    public static boolean isFlyme() {
        if (flymeCache == null) {
            String displayId = Build.DISPLAY;
            if (displayId != null && displayId.toLowerCase().contains("flyme")) {
                flymeCache = true;
            } else {
                flymeCache = false;
            }
        }
        return flymeCache;
    }

    public static boolean isXiaomi() {
        if (xiaomiCache == null) {
            String manufacturer = Build.MANUFACTURER;
            // A null manufacturer stays null, and TextUtils.equals then yields false.
            if (manufacturer != null) {
                manufacturer = manufacturer.toLowerCase();
            }
            xiaomiCache = TextUtils.equals(manufacturer, "xiaomi");
        }

        return xiaomiCache;
    }
}
