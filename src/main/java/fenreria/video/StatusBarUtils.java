/*
 * Reads the status bar height and switches status bar icons between light and dark.
 * setStatusBarDarkMode picks a route by device. Xiaomi before Android N gets a MIUI window flag
 * set by reflection, and Flyme gets a Meizu layout flag set by reflection. Android M and later get
 * the standard light-status-bar visibility flag. Each route returns whether it applied the change,
 * and reflection failures return false rather than throwing.
 */
package fenreria.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        Resources res = context.getResources();

        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return res.getDimensionPixelSize(resourceId);
        }

        // Fallback in dp when the system dimension is missing, scaled and rounded up: 25 dp at
        // density 1.5 gives 37.5, then 38 px.
        int defValue = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 24 : 25;

        DisplayMetrics metrics = res.getDisplayMetrics();
        result = (int) Math.ceil(defValue * metrics.density);
        return result;
    }

    public static boolean setStatusBarDarkMode(final Activity activity, boolean on) {
        // Xiaomi is checked first, so a Xiaomi device on N or later takes the Flyme or standard
        // route.
        if (DeviceRomUtils.isXiaomi() && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return setMiuiStatusBarDarkMode(activity, on);
        } else if (DeviceRomUtils.isFlyme()) {
            return setMeizuStatusBarDarkMode(activity.getWindow(), on);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0+
            View view = activity.getWindow().getDecorView();
            int oldFlags = view.getSystemUiVisibility();
            // Only the light-status-bar bit changes and other visibility flags are kept; on sets
            // the bit, which gives dark icons.
            int newFlags = on ? (oldFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) : (oldFlags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            view.setSystemUiVisibility(newFlags);
            return true;
        }

        return false;
    }

    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean on) {
        Window window = activity.getWindow();
        if (window != null) {
            Class cls = window.getClass();
            try {
                Class layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(layoutParamsClass);
                Method method = cls.getMethod("setExtraFlags", int.class, int.class);
                if (on) {
                    // setExtraFlags takes a value, then a mask: passing the flag as both sets it,
                    // and passing 0 clears it.
                    method.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    method.invoke(window, 0, darkModeFlag);
                }
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (on) {
                            // Replaces all visibility flags rather than adding to them; a failure
                            // here is ignored, and the method still returns true.
                            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        } else {
                            activity.getWindow().getDecorView().setSystemUiVisibility(0);
                        }
                    }
                } catch (Exception e) {
                }

                return true;
            } catch (Exception e) {
            }
        }

        return false;
    }

    public static boolean setMeizuStatusBarDarkMode(Window window, boolean on) {
        if (window != null) {
            try {
                WindowManager.LayoutParams params = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The dark bit is a static field, read with a null target; meizuFlags is read from
                // this window's params.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(params);
                if (on) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(params, value);
                // The edited params are written back so the window applies the new flag.
                window.setAttributes(params);
                return true;
            } catch (Exception e) {

            }
        }
        return false;
    }
}
