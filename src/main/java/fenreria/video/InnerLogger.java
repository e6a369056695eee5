package fenreria.video;

public class InnerLogger {

    public static void logDebug(String TAG, String message) {
        AppLog.logDebug("INNER-" + TAG, message);
    }

    public static void logDebugWithError(String TAG, String message, Throwable throwable) {
        AppLog.logErrorWithThrowable("INNER-" + TAG, message, throwable);
    }

    public static void logInfo(String TAG, String message) {
        AppLog.logError("INNER-" + TAG, message);
    }

    public static void logInfoWithError(String TAG, String message, Throwable throwable) {
        AppLog.logWarningWithThrowable("INNER-" + TAG, message, throwable);
    }

    public static void logWarning(String TAG, String message) {
        AppLog.logVerbose("INNER-" + TAG, message);
    }

    public static void logError(String TAG, String message) {
        AppLog.logWarning("INNER-" + TAG, message);
    }

}
