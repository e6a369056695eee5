/*
 * Formats byte counts in 1024-based units with one decimal: 1536 gives 1.5 KB, 1023 stays 1023 B.
 */
package fenreria.video;

import java.util.Locale;

public class FileSizes {

    public static String format(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.ENGLISH, "%.1f KB", bytes / 1024.0);
        }
        return String.format(Locale.ENGLISH, "%.1f MB", bytes / (1024.0 * 1024.0));
    }
}
