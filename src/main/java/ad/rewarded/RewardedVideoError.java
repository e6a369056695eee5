/*
 * Rewarded-video error that carries a numeric code and a message, with fixed constants in the 5000
 * range for failures detected locally.
 */
package ad.rewarded;

import fenreria.init.AdError;

public class RewardedVideoError implements AdError {
    /**
     * Each constant is a single shared instance, but a wrapped error is a new object, so match
     * errors by code rather than by identity.
     */
    public static final RewardedVideoError NOT_INITIALIZED = new RewardedVideoError(5001, "Sdk not initialized.");
    public static final RewardedVideoError LOAD_TIMEOUT = new RewardedVideoError(5002, "Load timeout.");
    public static final RewardedVideoError LAUNCH_FAILED = new RewardedVideoError(5004, "Launch player failed.");
    public static final RewardedVideoError BUSY = new RewardedVideoError(5005, "Ad is not ready.");
    public static final RewardedVideoError LOAD_BLOCKED = new RewardedVideoError(5006, "Load is not allowed.");

    public final int code;
    public final String message;

    public RewardedVideoError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public RewardedVideoError(AdError error) {
        // Copies the code and message of another AdError. A null error becomes code 5000 with a
        // null message.
        this(error != null ? error.getErrorCode() : 5000, error != null ? error.getErrorMessage() : null);
    }

    @Override
    public int getErrorCode() {
        return code;
    }

    @Override
    public String getErrorMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "code: " + code + ", message: " + message;
    }
}
