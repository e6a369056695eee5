/*
 * Holds a key and a map of named timestamps; reset clears the map but keeps the key.
 */
package app.video;

import java.util.HashMap;
import java.util.Map;

public class VideoTracker {
    public final String key;
    public final Map<String, Long> timestamps = new HashMap<>();

    public VideoTracker(String key) {
        this.key = key;
    }

    public void reset() {
        timestamps.clear();
    }
}
