/*
 * Reads and writes strings and integers in one private SharedPreferences file. Each call fetches
 * the preferences through getPrefs with the fixed file name. Writes use apply(), which updates
 * memory at once and writes to disk asynchronously, so a put is seen by a following get before it
 * is on disk.
 */
package fenreria.video;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Simple SharedPreferences store.
 */
public class PrefStore {

    private static final String PREFS_NAME = "com.fenreria.sdk_preferences";


    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static SharedPreferences getPrefs(Context context) {
        // MODE_PRIVATE limits the file to this app; every helper shares this one file, so keys
        // must be unique across all callers.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString2(Context context, String key, String defValue) {
        return getString(context, key, defValue);
    }

    public static void putString2(Context context, String key, String value) {
        putString(context, key, value);
    }
}
