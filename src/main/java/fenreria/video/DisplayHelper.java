/*
 * Decides whether the activity's screen reserves space for a navigation bar, or uses gesture
 * navigation. From API 17 it compares the display's real size with its usable size. Below that it
 * infers a bar when there is neither a hardware menu key nor a back key. The gesture-aware check
 * first reads system settings on two manufacturers and otherwise falls back to the size
 * comparison.
 */
package fenreria.video;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

/**
 * Utility class for help get the display status.
 */
public class DisplayHelper {

    /**
     * Check if current device hasNavigationBar
     */
    public static boolean hasNavigationBar(Activity activity) {
        final boolean hasNavBar;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = activity.getWindowManager().getDefaultDisplay();

            Point realDisplaySize = new Point();
            Point usableDisplayBounds = new Point();
            display.getSize(usableDisplayBounds);
            display.getRealSize(realDisplaySize);
            // A difference in either dimension counts as a bar, e.g. a real size of 1080x2340
            // against a usable size of 1080x2214 gives true because the heights differ.
            hasNavBar = realDisplaySize.y != usableDisplayBounds.y || realDisplaySize.x != usableDisplayBounds.x;
        } else {
            boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            // Without the API 17 size queries, a device with neither a permanent menu key nor a
            // back key is assumed to draw an on-screen bar.
            hasNavBar = !hasMenuKey && !hasBackKey;
        }
        return hasNavBar;
    }

    /**
     * Check if current device hasNavigationBar or hasGestures.
     */
    public static boolean hasNavigationBarOrGestures(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer == null) {
                manufacturer = "";
            }
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                // On this manufacturer a non-zero value, with 0 used when the setting is absent,
                // returns false at once, before the size check runs.
                if (Settings.Global.getInt(activity.getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
                    return false;
                }
            }
            if ("vivo".equalsIgnoreCase(manufacturer)) {
                // On this manufacturer a non-zero value returns true even when the sizes match;
                // otherwise control falls through to hasNavigationBar.
                if (Settings.Secure.getInt(activity.getContentResolver(), "navigation_gesture_on", 0) != 0) {
                    return true;
                }
            }
        }
        return hasNavigationBar(activity);
    }
}
