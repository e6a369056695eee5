/*
 * Prefixes each tag with "INNER-" and forwards the message to AppLog. The levels do not follow the
 * method names: logInfo goes to logError, logWarning to logVerbose, logError to logWarning,
 * logDebugWithError to logErrorWithThrowable, and logInfoWithError to logWarningWithThrowable.
 */
package fenreria.video;

public class InnerLogger {

    public static void logDebug(String tag, String message) {
        AppLog.logDebug("INNER-" + tag, message);
    }

    public static void logDebugWithError(String tag, String message, Throwable throwable) {
        AppLog.logErrorWithThrowable("INNER-" + tag, message, throwable);
    }

    public static void logInfo(String tag, String message) {
        AppLog.logError("INNER-" + tag, message);
    }

    public static void logInfoWithError(String tag, String message, Throwable throwable) {
        AppLog.logWarningWithThrowable("INNER-" + tag, message, throwable);
    }

    public static void logWarning(String tag, String message) {
        AppLog.logVerbose("INNER-" + tag, message);
    }

    public static void logError(String tag, String message) {
        AppLog.logWarning("INNER-" + tag, message);
    }

}
