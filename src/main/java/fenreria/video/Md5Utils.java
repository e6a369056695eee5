/*
 * Small string helpers: one extracts a lowercase file extension from a URL, and the other
 * delegates to Crypto.digest with the MD5 algorithm name.
 */
package fenreria.video;

import java.net.MalformedURLException;
import java.net.URL;

public class Md5Utils {

    public static String getFileExtension(String url) {
        String path = url;
        try {
            path = new URL(url).getPath();
        } catch (MalformedURLException e) {
            // ignore
        }
        return path.lastIndexOf(".") == -1
                ? ""
                : path.substring(path.lastIndexOf(".")).toLowerCase();
    }

    public static String md5(String text) {
        return Crypto.digest("MD5", text);
    }
}
