/*
 * Re-exports TimeUnit.SECONDS and formats a second count as HH:MM:SS.
 */
package app.scene;

import java.util.concurrent.TimeUnit;

public class TimeUnit2 {
    public static final TimeUnit SECONDS = TimeUnit.SECONDS;

    public static String SecondToHHMMSS(long seconds) {
        // For example, 3725 gives 01:02:05. Hours are not wrapped, so 360000 gives 100:00:00.
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
