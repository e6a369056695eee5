/*
 * Writes error and warning messages to the Android log under one fixed tag, joining the caller's
 * tag and the message with a hyphen, so every entry from these methods can be filtered by that
 * single tag.
 */
package fenreria.video;

import android.util.Log;

/**
 * Simple logging utility class.
 */
public class AppLog {

    /**
     * Every Log call here uses this tag, and the caller's tag only appears inside the text, e.g.
     * logError("Net", "timeout") logs "Net-timeout" under this tag.
     */
    private static final String TAG = "VAST";

    public static void logError(String tag, String message) {
        Log.e(TAG, tag + "-" + message);
    }

    public static void logErrorWithThrowable(String tag, String message, Throwable throwable) {
        Log.e(TAG, tag + "-" + message, throwable);
    }

    // The line is built but not printed
    public static void logDebug(String tag, String message) {
        // The parts are joined with a colon, where every other method uses a hyphen.
        String line = tag + ": " + message;
    }

    public static void logWarning(String tag, String message) {
        Log.w(TAG, tag + "-" + message);
    }

    public static void logWarningWithThrowable(String tag, String message, Throwable throwable) {
        Log.w(TAG, tag + "-" + message, throwable);
    }

    // The line is built but not printed
    public static void logVerbose(String tag, String message) {
        String line = tag + "-" + message;
    }
}
