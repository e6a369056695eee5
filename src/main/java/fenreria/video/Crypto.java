/*
 * Turns text into hex digests through the JDK's MessageDigest; hash is the SHA-1 shortcut over
 * digest.
 */
package fenreria.video;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Crypto {

    // SHA-1, lower-case hex
    public static String hash(String text) {
        return digest("SHA-1", text);
    }

    // the digest of the UTF-8 text, lower-case hex
    public static String digest(String algorithm, String text) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] output = md.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : output) {
                // Masking to 0..255 and padding to two digits gives exactly two characters per
                // byte, so SHA-1's 20 bytes become 40 characters and byte 0x0a prints as 0a.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name surfaces as an unchecked exception, so callers need no
            // throws clause.
            throw new IllegalStateException(e);
        }
    }
}
