/*
 * Reads a stream to its end into memory and decodes bytes by charset name; the caller opens and
 * closes the stream.
 */
package fenreria.video;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IoUtils {

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 only at end of stream; each chunk is copied with its actual count n, so
        // a short last read adds no stale buffer bytes.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static String readString(InputStream in, String charset) throws IOException {
        return bytesToString(readBytes(in), charset);
    }

    public static String bytesToString(byte[] bytes, String charset) throws IOException {
        // An unknown charset name throws UnsupportedEncodingException, which is an IOException.
        return new String(bytes, charset);
    }
}
