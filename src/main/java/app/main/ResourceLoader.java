/*
 * Reads the whole resource at a URL into memory. The stream is closed even on failure, and I/O
 * errors propagate to the caller.
 */
package app.main;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ResourceLoader {
    public static byte[] readBytes(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
