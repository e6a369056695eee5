package fenreria.video;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static String getFileExtension(String url) {
        String path = url;
        try {
            URL urlObj = new URL(url);
            path = urlObj.getPath();
        } catch (MalformedURLException e) {
            // ignore
        }
        return path.lastIndexOf(".") == -1
                ? ""
                : path.substring(path.lastIndexOf(".")).toLowerCase();
    }

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
